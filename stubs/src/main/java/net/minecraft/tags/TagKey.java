// Stand-in of Minecraft's TagKey: a tag id within one registry. Membership is bound by the registry
// from data/*/tags/<registry>/**.json when the server starts.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.*;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
