// Stand-in of NeoForge's LivingExperienceDropEvent: the experience a dying entity drops (settable; cancellable).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class LivingExperienceDropEvent extends EntityEvent implements ICancellableEvent {
    private int droppedExperiencePoints;

    /**
     * Unlike NeoForge, the attacking player and original experience are dropped, with no getters.
     */
    public LivingExperienceDropEvent(LivingEntity entity, Player attackingPlayer, int originalExperience) {
        super(entity);
        droppedExperiencePoints = originalExperience;
    }

    public int getDroppedExperience() { return droppedExperiencePoints; }
    public void setDroppedExperience(int xp) { droppedExperiencePoints = xp; }
}
