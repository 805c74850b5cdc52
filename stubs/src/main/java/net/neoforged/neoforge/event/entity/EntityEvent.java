// Stand-in of NeoForge's EntityEvent: an event about one entity. getEntity() is generic (the entity typed
// as the caller needs it) instead of each subclass narrowing it: the mod is compiled for Java 17, which
// rejects `event.getEntity() instanceof LivingEntity e` when getEntity() is already declared LivingEntity.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public abstract class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) { this.entity = entity; }

    /** The entity (a LivingEntity for living events, a Player for player events, a Mob for FinalizeSpawnEvent). */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T getEntity() { return (T) entity; }
}
