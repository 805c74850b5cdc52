// Stand-in of Minecraft's Holder: a registry entry (Reference).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.*;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    boolean is(TagKey<T> tag);
    boolean is(ResourceLocation id);
    boolean is(ResourceKey<T> key);
    Optional<ResourceKey<T>> unwrapKey();

    default String getRegisteredName() { return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]"); }

    /** An entry of a Registry; its tags are those the registry bound. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> owner, ResourceKey<T> key, T value) { this.owner = owner; this.key = key; this.value = value; }

        public ResourceKey<T> key() { return key; }
        public T value() { return value; }
        public boolean is(TagKey<T> tag) { return owner.tagMembers(tag).contains(this); }
        public boolean is(ResourceLocation id) { return key.location().equals(id); }
        public boolean is(ResourceKey<T> k) { return key == k; }
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        /**
         * This shows only the id, where Minecraft's Reference prints the whole key and the value.
         */
        @Override public String toString() { return "Reference{" + key.location() + "}"; }
    }
}
