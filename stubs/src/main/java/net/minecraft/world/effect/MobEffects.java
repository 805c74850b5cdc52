// Stand-in of Minecraft's MobEffects: the vanilla effects the mod names (1.21.1 ids).
package net.minecraft.world.effect;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.*;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", new MobEffect()
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, ResourceLocation.withDefaultNamespace("effect.speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", new MobEffect()
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, ResourceLocation.withDefaultNamespace("effect.strength"), 3.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect() {
        // Heals even at full health, while Minecraft heals only below max health; setHealth's
        // clamp gives the same resulting health either way.
        @Override public boolean applyEffectTick(LivingEntity e, int amp) { e.heal(1.0F); return true; }
        @Override public boolean shouldApplyEffectTickThisTick(int duration, int amp) { int i = 50 >> amp; return i <= 0 || duration % i == 0; }
    });
    /** Lowers incoming damage by 20% a level (LivingEntity.hurt). */
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", new MobEffect());
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect());
    public static final Holder<MobEffect> GLOWING = register("glowing", new MobEffect());

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect);
    }
}
