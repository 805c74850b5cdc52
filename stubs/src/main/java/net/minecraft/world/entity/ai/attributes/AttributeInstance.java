// Stand-in of Minecraft's AttributeInstance: base value plus modifiers by id, computed in the real order
// (ADD_VALUE on the base, then ADD_MULTIPLIED_BASE, then each ADD_MULTIPLIED_TOTAL), then clamped.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) { this.attribute = attribute; this.baseValue = baseValue; }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double v) { baseValue = v; }
    public Set<AttributeModifier> getModifiers() { return Set.copyOf(modifiers.values()); }

    public void addOrUpdateTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); }
    /**
     * Permanent and transient modifiers share one map here; vanilla keeps permanent ones apart so
     * that they are saved with the entity.
     */
    public void addPermanentModifier(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.id(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    public boolean removeModifier(ResourceLocation id) { return modifiers.remove(id) != null; }

    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(value);
    }
}
