// Stand-in of Minecraft's RegistryAccess: every registry of the stand-in is built in, so this just hands them out.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new Frozen() {};

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) { return BuiltInRegistries.byKey(key); }

    interface Frozen extends RegistryAccess {}
}
