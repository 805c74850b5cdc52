package talvevio.levelingrank.ldifficulty;

import talvevio.levelingrank.config.DifficultyManagerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.fml.ModList;

/**
 * Generates random potion effects for mobs based on configuration.
 * Uses the difficulty manager settings for normal mobs and bosses.
 * Effects are given an essentially permanent duration.
 */
public class MobPotionEffects {
    
    /**
     * Duration in ticks; at 20 ticks per second this is about 13.9 hours.
     */
    private static final int EFFECT_DURATION = 999999; // Essentially permanent until death
    
    /**
     * Get the min and max number of potion effects a mob with given difficulty can have
     * @param difficulty The mob's difficulty level (used for normal mobs only)
     * @return int array with [min, max] effect counts
     */
    public static int[] getEffectCountRange(int difficulty) {
        // Returns the raw configured values, without the clamping addNormalMobEffects applies (min
        // at least 0, max at least min).
        DifficultyManagerConfig.DifficultyEntry config = DifficultyManagerConfig.getDifficultyEntry(difficulty);
        return new int[]{config.getNormalMobsEffectMin(), config.getNormalMobsEffectMax()};
    }
    
    /**
     * Generates random potion effects for a NORMAL MOB.
     * For bosses, use generatePotionEffects(difficulty, true) instead.
     *
     * @param difficulty The mob's difficulty level
     * @return List of potion effect instances (permanent duration)
     */
    public static List<MobEffectInstance> generatePotionEffects(int difficulty) {
        return generatePotionEffects(difficulty, false);
    }
    
    /**
     * Generates random potion effects for a mob based on difficulty and type.
     * 
     * For NORMAL MOBS (isBoss=false):
     * - Uses the normal mob settings
     * - Each mob has configured chance to spawn with effects
     * - Applies random effects from the configured pool
     * - Effect levels randomly selected within configured range
     * 
     * For BOSSES (isBoss=true):
     * - Uses the boss settings
     * - Always applies boss effects
     * - Selects random effects from the configured pool
     * - Effect levels randomly selected within configured range
     * 
     * @param difficulty The mob's difficulty level
     * @param isBoss Whether this mob is a boss (determines which config to use)
     * @return List of potion effect instances (permanent duration)
     */
    public static List<MobEffectInstance> generatePotionEffects(int difficulty, boolean isBoss) {
        List<MobEffectInstance> effects = new ArrayList<>();
        
        // Negative difficulty skips the config lookup and gives an empty, mutable list.
        if (difficulty < 0) {
            return effects;
        }
        
        DifficultyManagerConfig.DifficultyEntry config = DifficultyManagerConfig.getDifficultyEntry(difficulty);
        ThreadLocalRandom random = ThreadLocalRandom.current();
        
        if (isBoss) {
            // BOSS EFFECTS - Always apply
            addBossEffects(effects, config, random);
            // The forced core effect is added beyond the boss effect count and may repeat an
            // effect already drawn from the pool.
            addForcedAttributeCoreEffectIfNeeded(effects, random);
        } else {
            // NORMAL MOB EFFECTS - Conditional on chance
            // Check if this mob should have effects
            int chance = random.nextInt(100); // 0-99
            // The configured chance is a percentage: 25 passes on rolls 0 to 24. A value of 100 or
            // more always passes, and 0 or less never does.
            if (chance >= config.getNormalMobsEffectChance()) {
                return effects; // Empty list - no effects
            }
            
            // Apply normal mob effects
            addNormalMobEffects(effects, config, random);
        }
        
        return effects;
    }
    
    /**
     * Adds normal mob effects based on config
     */
    private static void addNormalMobEffects(List<MobEffectInstance> effects,
                                          DifficultyManagerConfig.DifficultyEntry config,
                                          ThreadLocalRandom random) {
        // Get pool of allowed mob effects
        List<Holder<MobEffect>> pool = getAllowedEffectsPool();
        
        // Determine how many effects to apply (between min and max)
        int minEffects = Math.max(0, config.getNormalMobsEffectMin());
        int maxEffects = Math.max(minEffects, config.getNormalMobsEffectMax());
        // Example: min 1 and max 3 gives 1 + nextInt(3), so 1 to 3 effects. A max below min has
        // already been raised to min.
        int numEffects = minEffects + random.nextInt(Math.max(1, (maxEffects - minEffects) + 1));
        
        // Limit to available effects
        numEffects = Math.min(numEffects, pool.size());
        
        // Apply random effects with random levels in configured range
        int minLevel = Math.max(1, config.getNormalMobsEffectMinLevel());
        int maxLevel = Math.max(minLevel, config.getNormalMobsEffectMaxLevel());
        
        // Removing each pick from the pool keeps a mob from getting the same effect twice. The
        // count was already capped at the pool size.
        for (int i = 0; i < numEffects && !pool.isEmpty(); i++) {
            int index = random.nextInt(pool.size());
            Holder<MobEffect> effect = pool.remove(index);
            
            // Random level between min and max
            int maxLevelRange = Math.max(1, (maxLevel - minLevel) + 1);
            // Levels are 1-based here: min 2 and max 4 yield level 2 to 4, stored as amplifier 1
            // to 3.
            int level = minLevel + random.nextInt(maxLevelRange);
            level = Math.max(1, level);
            
            // Create effect instance with permanent duration
            MobEffectInstance effectInstance = new MobEffectInstance(
                    effect,
                    EFFECT_DURATION,
                    level - 1, // Vanilla amplifier is 0-based
                    false,     // ambient
                    true       // visible (can see effect icons)
            );
            
            effects.add(effectInstance);
        }
    }
    
    /**
     * Adds boss effects based on config
     */
    private static void addBossEffects(List<MobEffectInstance> effects,
                                      DifficultyManagerConfig.DifficultyEntry config,
                                      ThreadLocalRandom random) {
        // Get pool of allowed mob effects
        List<Holder<MobEffect>> pool = getAllowedEffectsPool();
        
        // Determine how many effects to apply (between min and max)
        int minEffects = Math.max(0, config.getBossEffectMin());
        int maxEffects = Math.max(minEffects, config.getBossEffectMax());
        // Same draw as for normal mobs, using the boss bounds.
        int numEffects = minEffects + random.nextInt(Math.max(1, (maxEffects - minEffects) + 1));
        
        // Limit to available effects
        numEffects = Math.min(numEffects, pool.size());
        
        // Apply random effects with random levels in configured range
        int minLevel = Math.max(1, config.getBossEffectMinLevel());
        int maxLevel = Math.max(minLevel, config.getBossEffectMaxLevel());
        
        for (int i = 0; i < numEffects && !pool.isEmpty(); i++) {
            int index = random.nextInt(pool.size());
            Holder<MobEffect> effect = pool.remove(index);
            
            // Random level between min and max
            int maxLevelRange = Math.max(1, (maxLevel - minLevel) + 1);
            int level = minLevel + random.nextInt(maxLevelRange);
            level = Math.max(1, level);
            
            // Create effect instance with permanent duration
            MobEffectInstance effectInstance = new MobEffectInstance(
                    effect,
                    EFFECT_DURATION,
                    level - 1, // Vanilla amplifier is 0-based
                    false,     // ambient
                    true       // visible
            );
            
            effects.add(effectInstance);
        }
    }

    /**
     * Runs only when the config switch is on and the attributecore mod supplies at least one
     * registered effect. The added effect is always level I.
     */
    private static void addForcedAttributeCoreEffectIfNeeded(List<MobEffectInstance> effects, ThreadLocalRandom random) {
        if (!DifficultyManagerConfig.isBossForceAttributeCoreEffectEnabled()) {
            return;
        }

        Holder<MobEffect> forcedCore = getRandomAttributeCoreEffect(random);
        if (forcedCore == null) {
            return;
        }

        effects.add(new MobEffectInstance(
                forcedCore,
                EFFECT_DURATION,
                0,      // level I
                false,  // ambient
                true    // visible
        ));
    }
    
    /**
     * Gets all allowed effect IDs as distinct registry holders.
     */
    private static List<Holder<MobEffect>> getAllowedEffectsPool() {
        // Unknown ids are dropped and duplicates removed. A fresh list each call matters because
        // callers remove entries while drawing.
        List<Holder<MobEffect>> result = new ArrayList<>();
        for (ResourceLocation effectId : DifficultyManagerConfig.getAllowedEffectIds()) {
            Holder<MobEffect> holder = BuiltInRegistries.MOB_EFFECT.getHolder(effectId).orElse(null);
            if (holder != null && !result.contains(holder)) {
                result.add(holder);
            }
        }
        return result;
    }

    private static Holder<MobEffect> getRandomAttributeCoreEffect(ThreadLocalRandom random) {
        // Without the attributecore mod loaded, no forced core effect is chosen.
        if (!ModList.get().isLoaded("attributecore")) {
            return null;
        }

        List<Holder<MobEffect>> available = new ArrayList<>();
        for (ResourceLocation effectId : DifficultyManagerConfig.getAttributeCoreEffectIds()) {
            Holder<MobEffect> holder = BuiltInRegistries.MOB_EFFECT.getHolder(effectId).orElse(null);
            if (holder != null && !available.contains(holder)) {
                available.add(holder);
            }
        }

        if (available.isEmpty()) {
            return null;
        }

        // Uniform pick among the registered, distinct core effects.
        return available.get(random.nextInt(available.size()));
    }
    
    /**
     * Check if a potion effect should be applied to a mob
     * Based on the configured normal mob chance for its difficulty
     * 
     * @param difficulty The mob's difficulty level
     * @return true if effects should be applied, false otherwise
     */
    public static boolean shouldApplyEffects(int difficulty) {
        // This roll is independent, so checking it and then calling
        // generatePotionEffects(difficulty) rolls the chance a second time.
        if (difficulty < 0) {
            return false;
        }
        
        DifficultyManagerConfig.DifficultyEntry config = DifficultyManagerConfig.getDifficultyEntry(difficulty);
        int chance = ThreadLocalRandom.current().nextInt(100); // 0-99
        return chance < config.getNormalMobsEffectChance();
    }
}
