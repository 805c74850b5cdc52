// Stand-in of Minecraft's HolderLookup: only the Provider type that save/load code passes along.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Access to registries during (de)serialization; every registry here is built in. */
    interface Provider {}
}
