// Stand-in of Minecraft's Holder: a registry entry (Reference) or a bare value (Direct).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    boolean is(TagKey<T> tag);
    boolean is(ResourceLocation id);
    boolean is(ResourceKey<T> key);
    Optional<ResourceKey<T>> unwrapKey();

    default String getRegisteredName() { return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]"); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        public boolean is(TagKey<T> tag) { return false; }
        public boolean is(ResourceLocation id) { return false; }
        public boolean is(ResourceKey<T> key) { return false; }
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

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
        @Override public String toString() { return "Reference{" + key.location() + "}"; }
    }
}
