// Stand-in of FML's ModList: the only mod loaded is the one standin.Game found.
package net.neoforged.fml;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) {
        return ModContainer.current() != null && ModContainer.current().getModId().equals(modId);
    }
}
