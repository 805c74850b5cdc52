// Stand-in of Minecraft's RegistryAccess: every registry of the stand-in is built in, so this just hands them out.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new Frozen() {};

    interface Frozen extends RegistryAccess {}
}
