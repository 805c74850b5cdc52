// Stand-in of NeoForge's LivingDamageEvent: Pre runs after armor and effects, just before health drops.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class LivingDamageEvent extends EntityEvent {
    private final DamageSource source;
    protected float newDamage;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source, float newDamage) { super(entity); this.source = source; this.newDamage = newDamage; }

    public DamageSource getSource() { return source; }
    public float getNewDamage() { return newDamage; }

    public static class Pre extends LivingDamageEvent {
        /**
         * The originalDamage argument is dropped, unlike NeoForge, whose damage events still
         * report the original amount.
         */
        public Pre(LivingEntity entity, DamageSource source, float originalDamage, float newDamage) { super(entity, source, newDamage); }
        public void setNewDamage(float damage) { newDamage = damage; }
    }

    public static class Post extends LivingDamageEvent {
        public Post(LivingEntity entity, DamageSource source, float originalDamage, float newDamage) { super(entity, source, newDamage); }
    }
}
