// Stand-in of Minecraft's AttributeSupplier: the attributes an entity type has, with their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    AttributeSupplier(Map<Holder<Attribute>, Double> values) { this.values = Map.copyOf(values); }

    public AttributeInstance createInstance(Holder<Attribute> a) { return values.containsKey(a) ? new AttributeInstance(a, values.get(a)) : null; }
    public Iterable<Holder<Attribute>> attributes() { return values.keySet(); }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();
        public Builder add(Holder<Attribute> a) { return add(a, a.value().getDefaultValue()); }
        public Builder add(Holder<Attribute> a, double base) { values.put(a, base); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
