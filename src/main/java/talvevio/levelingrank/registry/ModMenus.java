/*
 * Registers the configuration station's menu type under "levelingrank" through a deferred register
 * that register(eventBus) attaches to the mod event bus.
 */
package talvevio.levelingrank.registry;

import talvevio.levelingrank.configurationstation.menu.ConfigurationStationMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "levelingrank");

    /**
     * IMenuTypeExtension.create wraps a factory that takes a window id, the player inventory and
     * the extra buffer sent when the menu opens. ConfigurationStationMenu::new must match that
     * three-argument form.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ConfigurationStationMenu>> CONFIGURATION_STATION =
            MENUS.register("configuration_station", () ->
                    IMenuTypeExtension.create(ConfigurationStationMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
