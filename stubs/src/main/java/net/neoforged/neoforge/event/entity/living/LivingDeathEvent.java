// Stand-in of NeoForge's LivingDeathEvent: posted when a living entity dies; cancelling stops the death.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class LivingDeathEvent extends EntityEvent implements ICancellableEvent {
    private final DamageSource source;

    public LivingDeathEvent(LivingEntity entity, DamageSource source) { super(entity); this.source = source; }

    public DamageSource getSource() { return source; }
}
