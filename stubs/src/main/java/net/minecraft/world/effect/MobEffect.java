// Stand-in of Minecraft's MobEffect: attribute modifiers scaled by level, and an optional per-tick
// action (regeneration). Category and colour are not modelled.
package net.minecraft.world.effect;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.*;

/**
 * The implicit constructor here is public and takes no arguments, whereas the game's MobEffect
 * constructor is protected.
 */
public class MobEffect {
    private final Map<Holder<Attribute>, AttributeModifier> modifiers = new LinkedHashMap<>();

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation op) {
        modifiers.put(attribute, new AttributeModifier(id, amount, op));
        return this;
    }

    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        modifiers.forEach((a, m) -> {
            AttributeInstance i = map.getInstance(a);
            if (i != null) {
                i.removeModifier(m.id());
                i.addPermanentModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation()));
            }
        });
    }

    public void removeAttributeModifiers(AttributeMap map) {
        modifiers.forEach((a, m) -> { AttributeInstance i = map.getInstance(a); if (i != null) i.removeModifier(m.id()); });
    }
}
