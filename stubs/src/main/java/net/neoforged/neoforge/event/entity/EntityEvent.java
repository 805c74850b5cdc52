// Stand-in of NeoForge's EntityEvent. getEntity() is generic instead of narrowed by each subclass: Java 17
// rejects the mod's `event.getEntity() instanceof LivingEntity e` when getEntity() is already a LivingEntity.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public abstract class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) { this.entity = entity; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> T getEntity() { return (T) entity; }
}
