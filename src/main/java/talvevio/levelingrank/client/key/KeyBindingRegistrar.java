package talvevio.levelingrank.client.key;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Registers custom key bindings for the mod.
 */
@EventBusSubscriber(modid = "levelingrank", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class KeyBindingRegistrar {

    /**
     * Register key bindings with NeoForge.
     * 
     * @param event The register key mappings event
     */
    @SubscribeEvent
    public static void registerBindings(RegisterKeyMappingsEvent event) {
        // The KeyMapping is created on this first Lazy.get(). Registering it here puts it in the
        // Controls screen under CATEGORY.
        event.register(ModKeyBindings.OPEN_CHALLENGE_OVERVIEW.get());
    }
}
