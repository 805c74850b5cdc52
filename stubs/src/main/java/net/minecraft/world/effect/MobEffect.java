// Stand-in of Minecraft's MobEffect: category, colour, attribute modifiers scaled by level, and an
// optional per-tick action (regeneration).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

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

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
    public String getDescriptionId() { ResourceLocation k = BuiltInRegistries.MOB_EFFECT.getKey(this); return k == null ? "effect.unregistered" : k.toLanguageKey("effect"); }
    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }
}
