/*
 * Scales mob stats by difficulty tier and computes the points a player earns for a kill. Health,
 * damage and damage-reduction values are read per tier from DifficultyManagerConfig. Health and
 * boss armor are applied as attribute modifiers with fixed ids that are removed before being
 * re-added, while attack damage rewrites the base value from an original stored in the entity's
 * persistent data. applyDifficultyMultiplier runs the health, damage, boss armor and enemy potion
 * steps in that order, and the other apply methods are narrower entry points into the same steps.
 */
package talvevio.levelingrank.ldifficulty;

import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.capability.LevelDifficultyData;
import talvevio.levelingrank.config.DifficultyManagerConfig;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class DifficultyManager {
    
    /**
     * Fixed modifier ids let each apply step remove its own earlier modifier before adding a new
     * one, so repeated calls replace rather than stack.
     */
    public static final ResourceLocation LEVELING_HEALTH_MULT_ID =
        ResourceLocation.fromNamespaceAndPath("levelingrank", "health_multiplier");

    public static final ResourceLocation LEVELING_DAMAGE_MULT_ID =
        ResourceLocation.fromNamespaceAndPath("levelingrank", "damage_multiplier");

    public static final ResourceLocation LEVELING_BOSS_ARMOR_ID =
        ResourceLocation.fromNamespaceAndPath("levelingrank", "boss_armor_floor");

    public static final ResourceLocation LEVELING_BOSS_TOUGHNESS_ID =
        ResourceLocation.fromNamespaceAndPath("levelingrank", "boss_armor_toughness_floor");

    public static double getHealthMultiplier(int difficulty) {
        return DifficultyManagerConfig.getDifficultyEntry(difficulty).getHealthMultiplier();
    }

    public static double getBossHealthMultiplier(int difficulty) {
        return DifficultyManagerConfig.getDifficultyEntry(difficulty).getBossHealthMultiplier();
    }

    public static double getDamageMultiplier(int difficulty) {
        return DifficultyManagerConfig.getDifficultyEntry(difficulty).getDamageMultiplier();
    }

    public static int getMobDamageReductionPercent(int difficulty) {
        return DifficultyManagerConfig.getDifficultyEntry(difficulty).getDamageReductionPercent();
    }

    /**
     * Converts the configured percent to a fraction; for example, 30 becomes 0.3.
     */
    public static float getMobDamageReduction(int difficulty) {
        return getMobDamageReductionPercent(difficulty) / 100f;
    }

    public static void applyDifficultyMultiplier(LivingEntity entity, int difficulty, boolean isEnemy, boolean isBoss) {
        // Negative tiers leave the entity unchanged.
        if (difficulty < 0) return;

        double healthMult = isBoss ? getBossHealthMultiplier(difficulty) : getHealthMultiplier(difficulty);
        applyHealthMultiplier(entity, healthMult);

        applyDamageMultiplier(entity, difficulty);

        if (isBoss) {
            applyBossArmorFloorFromConfiguredReduction(entity, difficulty);
        }

        // Potion effects go only to enemies that are Mob instances; other living entities still
        // get the stat changes.
        if (isEnemy && entity instanceof Mob mob) {
            applyPotionEffects(mob, difficulty, isBoss);
        }
    }

    public static void applyHealthOnly(LivingEntity entity, int difficulty, double baseHealth, boolean isBoss) {
        if (difficulty < 0) return;

        double healthMult = isBoss ? getBossHealthMultiplier(difficulty) : getHealthMultiplier(difficulty);
        applyHealthMultiplier(entity, healthMult);
    }

    public static void applyHealthMultiplier(LivingEntity entity, double mult) {
        AttributeInstance healthAttr = entity.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttr == null) return;

        // Removing first means a lower multiplier on a later call replaces the earlier one instead
        // of adding to it.
        healthAttr.removeModifier(LEVELING_HEALTH_MULT_ID);
        // Multipliers of 1 or less leave no modifier, so this step never lowers health.
        if (mult <= 1.0D) return;

        // ADD_MULTIPLIED_TOTAL scales the final value by 1 + amount, so a multiplier of 2.5
        // becomes amount 1.5, and 20 max health becomes 50 when no other modifiers apply.
        double amount = mult - 1.0D;
        AttributeModifier modifier = new AttributeModifier(
            LEVELING_HEALTH_MULT_ID,
            amount,
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        );
        // A permanent modifier is saved along with the entity.
        healthAttr.addPermanentModifier(modifier);
    }

    private static void applyDamageMultiplier(LivingEntity entity, int difficulty) {
        AttributeInstance damageAttr = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damageAttr == null) return;

        double mult = getDamageMultiplier(difficulty);
        double originalBase = damageAttr.getBaseValue();

        // Remember the unmodified base so repeated calls don't stack the multiplier
        CompoundTag data = entity.getPersistentData();
        if (!data.contains("levelingrank_original_attack_damage")) {
            data.putDouble("levelingrank_original_attack_damage", originalBase);
        }

        // Only the first call records the base, so original 3 with multiplier 1.5 gives 4.5, and a
        // later call with 2.0 gives 6, not 9.
        double preservedBase = data.getDouble("levelingrank_original_attack_damage");
        double newValue = preservedBase * mult;

        damageAttr.setBaseValue(newValue);
        // The applied multiplier is recorded in persistent data next to the original base.
        data.putDouble("levelingrank_damage_multiplier_applied", mult);
    }

    /**
     * The boss armor and toughness floors are both derived from the tier's configured
     * damage-reduction percent.
     */
    private static void applyBossArmorFloorFromConfiguredReduction(LivingEntity entity, int difficulty) {
        int reductionPercent = getMobDamageReductionPercent(difficulty);
        applyBossArmorFromPercent(entity, reductionPercent);
        applyBossArmorToughnessFromPercent(entity, reductionPercent);
    }

    /**
     * Gives callers the armor and toughness floor alone, without health, damage or potion changes.
     */
    public static void applyBossArmorForExternalBoss(LivingEntity entity, int difficulty) {
        applyBossArmorFloorFromConfiguredReduction(entity, difficulty);
    }

    private static void applyBossArmorFromPercent(LivingEntity entity, int reductionPercent) {
        AttributeInstance armorAttr = entity.getAttribute(Attributes.ARMOR);
        if (armorAttr == null) return;

        armorAttr.removeModifier(LEVELING_BOSS_ARMOR_ID);

        // The floor is compared against base armor only, not modified armor. At 40 percent the
        // target is 10, so a base of 4 gets a +6 modifier and a base of 12 gets none.
        double currentArmor = armorAttr.getBaseValue();
        double targetArmor = estimateArmorFromFakeReductionPercent(reductionPercent);
        double armorToAdd = Math.max(0.0D, targetArmor - currentArmor);

        if (armorToAdd <= 0.0D) return;

        AttributeModifier modifier = new AttributeModifier(
            LEVELING_BOSS_ARMOR_ID,
            armorToAdd,
            AttributeModifier.Operation.ADD_VALUE
        );
        armorAttr.addPermanentModifier(modifier);
    }

    private static void applyBossArmorToughnessFromPercent(LivingEntity entity, int reductionPercent) {
        AttributeInstance toughnessAttr = entity.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (toughnessAttr == null) return;

        // Same remove-then-add pattern as armor, measured against base toughness.
        toughnessAttr.removeModifier(LEVELING_BOSS_TOUGHNESS_ID);

        double currentToughness = toughnessAttr.getBaseValue();
        double targetToughness = estimateToughnessFromFakeReductionPercent(reductionPercent);
        double toughnessToAdd = Math.max(0.0D, targetToughness - currentToughness);

        if (toughnessToAdd <= 0.0D) return;

        AttributeModifier modifier = new AttributeModifier(
            LEVELING_BOSS_TOUGHNESS_ID,
            toughnessToAdd,
            AttributeModifier.Operation.ADD_VALUE
        );
        toughnessAttr.addPermanentModifier(modifier);
    }

    private static double estimateArmorFromFakeReductionPercent(int reductionPercent) {
        if (reductionPercent <= 0) return 0.0D;

        // One armor point per four percent of reduction; for example, 40 gives 10 armor.
        return reductionPercent / 4.0D;
    }

    private static double estimateToughnessFromFakeReductionPercent(int reductionPercent) {
        // Toughness starts at 18 percent and reaches the cap of 20 at 72. For example, 45 gives
        // round(27/54*20) = 10, while 90 would give 27 and is capped at 20.
        if (reductionPercent < 18) return 0.0D;

        return Math.min(20.0D,
            Math.round(((reductionPercent - 18.0D) / 54.0D) * 20.0D)
        );
    }

    private static void applyPotionEffects(Mob mob, int difficulty, boolean isBoss) {
        // Effects come from MobPotionEffects for the tier and boss flag and are added one by one.
        List<MobEffectInstance> effects = MobPotionEffects.generatePotionEffects(difficulty, isBoss);
        for (MobEffectInstance effect : effects) {
            mob.addEffect(effect);
        }
    }

    public static void applyDifficultyStatsToMob(LivingEntity entity, int difficulty, double baseHealth, boolean isEnemy) {
        // Treats the entity as a non-boss.
        applyDifficultyStatsToMob(entity, difficulty, baseHealth, isEnemy, false);
    }

    public static void applyDifficultyStatsToMob(LivingEntity entity, int difficulty, double baseHealth, boolean isEnemy, boolean isBoss) {
        applyDifficultyMultiplier(entity, difficulty, isEnemy, isBoss);
    }

    /**
     * Awards kill points: one per 10 base health of the victim, at least 1, plus a tier bonus,
     * with the total clamped between 3 and 35.
     */
    public static int calculateXPoints(Player player, LivingEntity victim, int victimDifficulty) {
        LevelDifficultyData data = LevelDifficultyCapabilities.getData(player);
        // Returns 0 when the player's data reports that no more points can be gained.
        if (!data.canGainMorePoints()) return 0;

        CompoundTag tag = victim.getPersistentData();
        double baseHealth = 20.0D;

        // Base health comes from the stored levelingrank_base_health value when present, otherwise
        // the base MAX_HEALTH attribute, otherwise 20.
        if (tag.contains("levelingrank_base_health")) {
            baseHealth = tag.getDouble("levelingrank_base_health");
        } else if (victim.getAttribute(Attributes.MAX_HEALTH) != null) {
            baseHealth = victim.getAttributeBaseValue(Attributes.MAX_HEALTH);
        }

        int basePoints = Math.max(1, (int) Math.floor(baseHealth / 10.0D));
        int difficultyBonus = switch (victimDifficulty) {
            case 0 -> 2;
            case 1 -> 5;
            case 2 -> 8;
            case 3 -> 12;
            case 4 -> 16;
            // Tiers above 4 add 3 each, so tier 8 gives 28. Negative tiers also land here; for
            // example, -1 gives 1.
            default -> 16 + (victimDifficulty - 4) * 3;
        };

        int points = basePoints + difficultyBonus;
        // For example, base health 20 at tier 2 gives 2 + 8 = 10, and base health 300 at tier 8
        // gives 30 + 28 = 58, which is capped to 35.
        points = Math.min(points, 35);

        // The floor of 3 applies after the cap and only matters for small or negative bonuses:
        // tier -2 gives 16 - 18 = -2, so 1 + -2 is raised to 3.
        return Math.max(points, 3);
    }

    /**
     * Reads the player's current tier from their capability data.
     */
    public static int getPlayerDifficulty(Player player) {
        return LevelDifficultyCapabilities.getData(player).getCurrentDifficulty();
    }
}
