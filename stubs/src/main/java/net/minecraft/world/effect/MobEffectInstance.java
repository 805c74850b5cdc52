// Stand-in of Minecraft's MobEffectInstance: an effect with duration (-1 is infinite) and amplifier (level - 1).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration, amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
    }
    public MobEffectInstance(MobEffectInstance o) { this(o.effect, o.duration, o.amplifier, false, true); }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isInfiniteDuration() { return duration == -1; }

    /** Merges a re-applied effect: a higher level, or the same level lasting longer, wins. */
    public boolean update(MobEffectInstance o) {
        if (o.amplifier > amplifier) amplifier = o.amplifier;
        else if (o.amplifier != amplifier || isInfiniteDuration() || !o.isInfiniteDuration() && o.duration <= duration) return false;
        duration = o.duration;
        return true;
    }

    /** One tick: applies the effect's action when due, counts down; false once it has run out. */
    public boolean tick(LivingEntity entity, Runnable onUpdate) {
        if (duration == 0) return false;
        if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(entity, amplifier)) return false;
        if (!isInfiniteDuration()) duration--;
        return duration != 0;
    }

    @Override public String toString() {
        return effect.getRegisteredName() + " x " + (amplifier + 1) + ", Duration: " + (isInfiniteDuration() ? "infinite" : String.valueOf(duration));
    }
}
