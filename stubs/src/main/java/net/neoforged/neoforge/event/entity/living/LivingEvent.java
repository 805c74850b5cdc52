// Stand-in of NeoForge's LivingEvent: an event about a living entity.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class LivingEvent extends EntityEvent {
    public LivingEvent(LivingEntity entity) { super(entity); }
}
