// Stand-in of Minecraft's Monster: a hostile mob. Its only AI: once a second it attacks a survival
// player within two blocks (zombie/spider melee, skeleton arrow, creeper explosion).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import standin.Out;

public class Monster extends Mob implements Enemy {
    private int attackCooldown;

    public Monster(EntityType<? extends Monster> type, Level level) { super(type, level); xpReward = 5; }

    public static AttributeSupplier.Builder createMonsterAttributes() { return createMobAttributes().add(Attributes.ATTACK_DAMAGE); }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || !isAlive() || attackCooldown-- > 0) return;
        for (Player p : level().players()) {
            if (p.isAlive() && !p.isCreative() && !p.isSpectator() && p.distanceToSqr(this) <= 4.0) {
                attackCooldown = 20;
                performAttack(p);
                return;
            }
        }
    }

    /** One attack on the target in this mob's way: arrow (skeleton), explosion (creeper) or melee. */
    public void performAttack(LivingEntity target) {
        if (getType() == EntityType.SKELETON) {
            Projectile arrow = new Projectile(EntityType.ARROW, level());
            arrow.setOwner(this);
            arrow.setPos(getX(), getY() + 1.5, getZ());
            // a full-draw arrow (2 base x 1.6 speed, rounded up); vanilla ignores ATTACK_DAMAGE here
            target.hurt(damageSources().arrow(arrow, this), 4.0F);
        } else if (getType() == EntityType.CREEPER) {
            Out.line("explode #" + getId(), getName().getString() + " exploded");
            discard();
            for (Player p : level().players()) {
                double d = Math.sqrt(p.distanceToSqr(this)) / 6.0;
                if (d > 1.0 || !p.isAlive()) continue;
                double impact = 1.0 - d;
                p.hurt(damageSources().explosion(this, this), (float) ((impact * impact + impact) / 2.0 * 7.0 * 6.0 + 1.0));
            }
        } else doHurtTarget(target);
    }
}
