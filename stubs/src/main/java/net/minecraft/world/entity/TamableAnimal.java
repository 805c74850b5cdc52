// Stand-in of Minecraft's TamableAnimal: a mob that can be tamed and then has an owner.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob implements OwnableEntity {
    private UUID ownerUUID;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    @Override public UUID getOwnerUUID() { return ownerUUID; }
    /**
     * Only records the owner here; vanilla also sets the tamed flag.
     */
    public void tame(Player player) { ownerUUID = player.getUUID(); }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); if (ownerUUID != null) tag.putUUID("Owner", ownerUUID); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner"); }
}
