// Stand-in of FML's ModContainer: the loaded mod, its mod bus and its registered configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private static ModContainer current;
    private final String modId;
    private final IEventBus bus;
    private final List<ModConfig> configs = new ArrayList<>();

    /** Stand-in. */
    public ModContainer(String modId, IEventBus bus) {
        this.modId = modId;
        this.bus = bus;
        current = this;
    }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return bus; }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        // The type is dropped in this stub, unlike FML, which keeps it on the ModConfig.
        configs.add(new ModConfig(spec, this, fileName));
    }

    /** Stand-in. */
    public List<ModConfig> configs() { return configs; }

    /** Stand-in. */
    public static ModContainer current() { return current; }

}
