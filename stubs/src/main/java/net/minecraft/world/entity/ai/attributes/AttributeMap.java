// Stand-in of Minecraft's AttributeMap: an entity's attribute instances (only those its type supplies).
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        for (Holder<Attribute> a : supplier.attributes()) instances.put(a, supplier.createInstance(a));
    }

    public AttributeInstance getInstance(Holder<Attribute> a) { return instances.get(a); }
    public double getValue(Holder<Attribute> a) { return require(a).getValue(); }
    public double getBaseValue(Holder<Attribute> a) { return require(a).getBaseValue(); }
    /**
     * Returns every instance here; vanilla keeps only attributes marked client-syncable.
     */
    public Collection<AttributeInstance> getSyncableAttributes() { return instances.values(); }

    private AttributeInstance require(Holder<Attribute> a) {
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a.getRegisteredName());
        return i;
    }
}
