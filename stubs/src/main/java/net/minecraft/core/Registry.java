// Stand-in of Minecraft's Registry (a MappedRegistry): ids to values with holders, numeric ids and tags.
package net.minecraft.core;

import java.util.*;
import java.util.stream.*;
import net.minecraft.resources.*;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    private final Map<TagKey<T>, Set<Holder<T>>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Adds an entry; an id may be registered once. */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        // Only a duplicate id is rejected, and registering never freezes. In Minecraft's
        // MappedRegistry a duplicate value also throws. Here a repeated value is accepted: getKey
        // then gives its newest id, and getId gives its first index.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> ref = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        byIndex.add(value);
        return ref;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) { registry.register(id, value); return value; }
    public static <V, T extends V> T register(Registry<V> registry, String id, T value) { return register(registry, ResourceLocation.parse(id), value); }
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) { return registry.register(id, value); }

    public T get(ResourceLocation id) { Holder.Reference<T> r = id == null ? null : byId.get(id); return r == null ? null : r.value(); }
    public T get(ResourceKey<T> k) { return k == null ? null : get(k.location()); }
    public ResourceLocation getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().location(); }
    public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return getHolder(k.location()); }
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> k) { return getHolder(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + k.location())); }
    public Stream<Holder.Reference<T>> holders() { return byId.values().stream(); }
    /**
     * The list is searched with equals, where Minecraft maps values by identity, so two equal but
     * distinct values get the first one's id here.
     */
    public int getId(T value) { return byIndex.indexOf(value); }
    public T byId(int id) { return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null; }
    public int size() { return byIndex.size(); }
    public Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableList(byIndex).iterator(); }

    Set<Holder<T>> tagMembers(TagKey<T> tag) { return tags.getOrDefault(tag, Set.of()); }

    /** Stand-in: replaces all tags of this registry (the server's tag loading calls this). */
    public void bindTags(Map<TagKey<T>, ? extends Collection<ResourceLocation>> bound) {
        tags.clear();
        bound.forEach((t, ids) -> {
            Set<Holder<T>> set = new HashSet<>();
            for (ResourceLocation id : ids) if (byId.containsKey(id)) set.add(byId.get(id));
            tags.put(t, set);
        });
    }
}
