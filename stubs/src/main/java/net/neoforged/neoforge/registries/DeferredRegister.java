// Stand-in of NeoForge's DeferredRegister: entries are created and registered when RegisterEvent for its registry fires.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final Registry<T> custom;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, Registry<T> custom, String namespace) {
        this.registryKey = key;
        this.custom = custom;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry.key(), registry, namespace);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, null, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> sup) {
        return register(name, id -> sup.get());
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Function<ResourceLocation, ? extends I> func) {
        if (registered) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = DeferredHolder.create(registryKey, id);
        if (entries.keySet().stream().anyMatch(h -> h.getId().equals(id))) throw new IllegalArgumentException("Duplicate registration " + name);
        entries.put(holder, () -> func.apply(id));
        return holder;
    }

    /** Adds the listener that fills the registry on RegisterEvent. */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().location().equals(registryKey.location())) return;
        registered = true;
        Registry<T> registry = getRegistry();
        entries.forEach((holder, sup) -> {
            ResourceLocation id = holder.getId();
            // A later start in the same JVM finds the entry already there and binds to it.
            T value = registry.containsKey(id) ? registry.get(id) : registry.register(id, sup.get()).value();
            holder.bind(value);
        });
    }

    public Registry<T> getRegistry() {
        return custom != null ? custom : BuiltInRegistries.byKey(registryKey);
    }
}
