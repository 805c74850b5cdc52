// Stand-in of FML's ModConfig: one registered config file of a mod, kept under <game>/config/<file name>.
package net.neoforged.fml.config;

import java.nio.file.Path;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public IConfigSpec getSpec() { return spec; }

    public String getModId() { return container.getModId(); }

    public String getFileName() { return fileName; }

    public Path getFullPath() { return FMLPaths.CONFIGDIR.get().resolve(fileName); }

    /** Stand-in: loads the file and posts ModConfigEvent.Loading (or Reloading) on the mod's bus. */
    public void load(boolean reload) {
        spec.load(getFullPath());
        container.getEventBus().post(reload ? new ModConfigEvent.Reloading(this) : new ModConfigEvent.Loading(this));
    }
}
