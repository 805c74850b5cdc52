// Stand-in of NeoForge's RegisterGuiLayersEvent: the mod's HUD layers in draw order (bottom first).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    public void registerBelowAll(ResourceLocation id, LayeredDraw.Layer layer) {
        // A repeated id keeps its earlier layer, now moved to the bottom, where NeoForge throws
        // instead.
        Map<ResourceLocation, LayeredDraw.Layer> m = new LinkedHashMap<>(Map.of(id, layer));
        m.putAll(layers);
        layers = m;
    }

    /** Stand-in. */
    public Map<ResourceLocation, LayeredDraw.Layer> layers() { return layers; }
}
