// Stand-in of Minecraft's Mob: melee attack by ATTACK_DAMAGE, xp reward and the basic vanilla loot.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    protected int xpReward = 1;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createMobAttributes() { return createLivingAttributes(); }

    public boolean doHurtTarget(Entity target) {
        // A missing ATTACK_DAMAGE gives 0 damage here, where vanilla throws; vanilla also adds
        // enchantment damage and knockback.
        float dmg = getAttribute(Attributes.ATTACK_DAMAGE) == null ? 0 : (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.hurt(damageSources().mobAttack(this), dmg);
    }

    @Override protected int getExperienceReward() { return xpReward; }

    @Override
    protected void dropFromLootTable(DamageSource source) {
        // Fixed drops here; vanilla rolls the entity's loot table, so counts vary.
        if (getType() == EntityType.ZOMBIE) spawnAtLocation(new ItemStack(Items.ROTTEN_FLESH));
        else if (getType() == EntityType.SKELETON) { spawnAtLocation(new ItemStack(Items.BONE)); spawnAtLocation(new ItemStack(Items.ARROW)); }
    }

    @Override
    protected void dropEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = getItemBySlot(slot);
            if (!s.isEmpty()) { spawnAtLocation(s); setItemSlot(slot, ItemStack.EMPTY); }
        }
    }
}
