/*
 * Makes the configuration station menu open a ConfigurationStationScreen on the client, built from
 * the menu, the player's inventory and the title.
 */
package talvevio.levelingrank.client;

import talvevio.levelingrank.configurationstation.client.screen.ConfigurationStationScreen;
import talvevio.levelingrank.registry.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Limited to the client so a dedicated server never loads the screen class.
 */
@EventBusSubscriber(modid = "levelingrank", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ClientEvents {
    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.CONFIGURATION_STATION.get(), (menu, inventory, title) ->
                new ConfigurationStationScreen(menu, inventory, title));
    }
}
