// Stand-in of FML's ModConfig: one registered config file of a mod, kept under <game>/config/<file name>.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(IConfigSpec spec, ModContainer container, String fileName) {
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public IConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    /** Stand-in. */
    public void load(boolean reload) {
        // Every config goes under config/ here, while NeoForge keeps server configs in each
        // world's serverconfig folder.
        spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
        container.getEventBus().post(reload ? new ModConfigEvent.Reloading(this) : new ModConfigEvent.Loading(this));
    }
}
