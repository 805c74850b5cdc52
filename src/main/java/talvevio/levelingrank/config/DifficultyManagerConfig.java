/*
 * Defines the balancing spec for a series of difficulty tiers plus global effect pools. Each tier
 * is registered under "difficulty.<path>" by createDifficulty and kept as a DifficultyEntry of
 * live config handles; ENTRIES maps a tier number to its entry. The two effect lists are parsed
 * into ResourceLocation caches, which are rebuilt whenever a Loading or Reloading event arrives
 * for this spec. Until the first such event, the cache getters return empty lists, while the
 * DifficultyEntry getters always read the current config.
 */
package talvevio.levelingrank.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "levelingrank", bus = EventBusSubscriber.Bus.MOD)
public class DifficultyManagerConfig {

    public static final ModConfigSpec CONFIG;

    public static final ModConfigSpec.BooleanValue BOSS_FORCE_ATTRIBUTE_CORE_EFFECT;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ALLOWED_EFFECTS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ATTRIBUTE_CORE_EFFECTS;

    public static final DifficultyEntry NORMAL;
    public static final DifficultyEntry HARD;
    public static final DifficultyEntry EXPERT;
    public static final DifficultyEntry NIGHTMARE;
    public static final DifficultyEntry NIGHTMARE_1;
    public static final DifficultyEntry NIGHTMARE_2;
    public static final DifficultyEntry NIGHTMARE_3;
    public static final DifficultyEntry NIGHTMARE_4;
    public static final DifficultyEntry NIGHTMARE_5;
    public static final DifficultyEntry NIGHTMARE_6;
    public static final DifficultyEntry NIGHTMARE_7;
    public static final DifficultyEntry NIGHTMARE_8;
    public static final DifficultyEntry NIGHTMARE_9;
    public static final DifficultyEntry NIGHTMARE_10;
    public static final DifficultyEntry NIGHTMARE_11;
    public static final DifficultyEntry NIGHTMARE_12;
    public static final DifficultyEntry NIGHTMARE_13;

    /**
     * Each slot is filled in the static block, and a slot's index equals the numeric prefix of its
     * tier's path (03_nightmare sits at index 3). Adding a tier means growing this array and
     * assigning the new slot, or getDifficultyEntry will not reach it.
     */
    private static final DifficultyEntry[] ENTRIES = new DifficultyEntry[17];

    /**
     * These start as empty immutable lists, so the getters never return null before the first
     * config event rebuilds them.
     */
    private static List<ResourceLocation> allowedEffectsCache = List.of();
    private static List<ResourceLocation> attributeCoreEffectsCache = List.of();

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment(
                "DifficultyManager configuration",
                "Registered as SERVER config for dedicated/server-side balancing."
        );

        builder.push("general");
        BOSS_FORCE_ATTRIBUTE_CORE_EFFECT = builder
                .comment(
                        "If true, bosses always receive 1 extra AttributeCore effect when AttributeCore is loaded.",
                        "This extra effect is added in addition to boss_effect_min and boss_effect_max."
                )
                .define("boss_force_attribute_core_effect", true);

        // The validator only checks that each string parses as a resource location, not that such
        // an effect exists.
        ALLOWED_EFFECTS = builder
                .comment(
                        "Global pool of effects used by normal mobs and bosses.",
                        "Format: effect resource location, example: minecraft:speed"
                )
                .defineList(
                        "allowed_effects",
                        List.of(
                                "minecraft:speed",
                                "minecraft:strength",
                                "minecraft:resistance",
                                "minecraft:fire_resistance",
                                "minecraft:regeneration"
                        ),
                        DifficultyManagerConfig::isValidResourceLocation
                );

        ATTRIBUTE_CORE_EFFECTS = builder
                .comment(
                        "AttributeCore effect pool.",
                        "Used only when the attributecore mod is loaded."
                )
                .defineList(
                        "attribute_core_effects",
                        List.of(
                                "attributecore:starving",
                                "attributecore:cursing",
                                "attributecore:bleeding_touch",
                                "attributecore:doombringer",
                                "attributecore:damnation_mark",
                                "attributecore:abyssal_grasp",
                                "attributecore:voidstep"
                        ),
                        DifficultyManagerConfig::isValidResourceLocation
                );
        builder.pop();

        // The arguments follow createDifficulty's parameter order: health, boss health, damage,
        // reduction, normal chance, normal min/max count, normal min/max level, boss min/max
        // count, boss min/max level. For example, NIGHTMARE defaults to 10.0x health, 13.0x boss
        // health, 3.5x damage, 18 reduction and a 30 chance, gives normal mobs 2 to 3 effects at
        // level 2 to 4, and gives bosses 1 to 2 effects at level 2 to 4.
        NORMAL = createDifficulty(builder, "00_normal", 1.0, 2.0, 1.0, 0, 30, 0, 0, 1, 2, 1, 2, 1, 2);
        HARD = createDifficulty(builder, "01_hard", 3.5, 5.0, 1.7, 0, 30, 1, 1, 1, 2, 1, 2, 1, 2);
        EXPERT = createDifficulty(builder, "02_expert", 6.0, 8.5, 2.5, 0, 30, 1, 2, 1, 3, 1, 2, 1, 3);
        NIGHTMARE = createDifficulty(builder, "03_nightmare", 10.0, 13.0, 3.5, 18, 30, 2, 3, 2, 4, 1, 2, 2, 4);
        NIGHTMARE_1 = createDifficulty(builder, "04_nightmare1", 14.0, 18.0, 4.5, 25, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_2 = createDifficulty(builder, "05_nightmare2", 18.0, 24.0, 5.6, 32, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_3 = createDifficulty(builder, "06_nightmare3", 23.0, 31.0, 6.8, 39, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_4 = createDifficulty(builder, "07_nightmare4", 29.0, 39.0, 8.1, 46, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_5 = createDifficulty(builder, "08_nightmare5", 36.0, 48.0, 9.5, 52, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_6 = createDifficulty(builder, "09_nightmare6", 44.0, 58.0, 11.0, 57, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_7 = createDifficulty(builder, "10_nightmare7", 53.0, 69.0, 12.6, 63, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_8 = createDifficulty(builder, "11_nightmare8", 63.0, 81.0, 14.3, 68, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_9 = createDifficulty(builder, "12_nightmare9", 74.0, 94.0, 16.1, 72, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_10 = createDifficulty(builder, "13_nightmare10", 86.0, 108.0, 18.0, 76, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_11 = createDifficulty(builder, "14_nightmare11", 99.0, 123.0, 20.0, 78, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_12 = createDifficulty(builder, "15_nightmare12", 113.0, 139.0, 22.1, 79, 30, 3, 3, 2, 5, 1, 2, 2, 5);
        NIGHTMARE_13 = createDifficulty(builder, "16_nightmare13", 128.0, 156.0, 24.3, 80, 30, 3, 3, 2, 5, 1, 2, 2, 5);

        // getDifficultyEntry uses this order directly, so index 0 must stay NORMAL because
        // out-of-range requests fall back to it.
        ENTRIES[0] = NORMAL;
        ENTRIES[1] = HARD;
        ENTRIES[2] = EXPERT;
        ENTRIES[3] = NIGHTMARE;
        ENTRIES[4] = NIGHTMARE_1;
        ENTRIES[5] = NIGHTMARE_2;
        ENTRIES[6] = NIGHTMARE_3;
        ENTRIES[7] = NIGHTMARE_4;
        ENTRIES[8] = NIGHTMARE_5;
        ENTRIES[9] = NIGHTMARE_6;
        ENTRIES[10] = NIGHTMARE_7;
        ENTRIES[11] = NIGHTMARE_8;
        ENTRIES[12] = NIGHTMARE_9;
        ENTRIES[13] = NIGHTMARE_10;
        ENTRIES[14] = NIGHTMARE_11;
        ENTRIES[15] = NIGHTMARE_12;
        ENTRIES[16] = NIGHTMARE_13;

        // The spec is built last, so it includes every value defined above, including all the
        // tiers.
        CONFIG = builder.build();
    }

    /**
     * Registers one tier's values under "difficulty.<path>", for example
     * "difficulty.03_nightmare.health_multiplier", and wraps the returned handles in a
     * DifficultyEntry. Each call pushes two levels and pops both before returning, so the next
     * call starts again at the root. The multipliers accept 0 and up, the effect chance accepts 0
     * to 100, the effect counts accept 0 and up, and the effect levels accept 1 and up. Values
     * outside these ranges are handled by ModConfigSpec, not here.
     */
    private static DifficultyEntry createDifficulty(
            ModConfigSpec.Builder builder,
            String path,
            double defaultHealth,
            double defaultBossHealth,
            double defaultDamage,
            int defaultReduction,
            int defaultNormalEffectChance,
            int defaultNormalEffectMin,
            int defaultNormalEffectMax,
            int defaultNormalEffectMinLevel,
            int defaultNormalEffectMaxLevel,
            int defaultBossEffectMin,
            int defaultBossEffectMax,
            int defaultBossEffectMinLevel,
            int defaultBossEffectMaxLevel
    ) {
        builder.push("difficulty");
        builder.push(path);

        // The argument order here must match the DifficultyEntry constructor's parameter order,
        // because every handle has the same type as its neighbours and a swap would not fail to
        // compile.
        DifficultyEntry entry = new DifficultyEntry(
                builder.comment("Mob health multiplier")
                        .defineInRange("health_multiplier", defaultHealth, 0.0D, Double.MAX_VALUE),
                builder.comment("Boss health multiplier")
                        .defineInRange("boss_health_multiplier", defaultBossHealth, 0.0D, Double.MAX_VALUE),
                builder.comment("Mob damage multiplier")
                        .defineInRange("damage_multiplier", defaultDamage, 0.0D, Double.MAX_VALUE),
                builder.comment("Fake damage reduction percent. Example: 40 = 40%, 80 = 80%")
                        .defineInRange("damage_reduction_percent", defaultReduction, 0, Integer.MAX_VALUE),
                builder.comment("Chance for normal mobs to get effects")
                        .defineInRange("normal_mobs_effect_chance", defaultNormalEffectChance, 0, 100),
                builder.comment("Minimum amount of effects for normal mobs")
                        .defineInRange("normal_mobs_effect_min", defaultNormalEffectMin, 0, Integer.MAX_VALUE),
                builder.comment("Maximum amount of effects for normal mobs")
                        .defineInRange("normal_mobs_effect_max", defaultNormalEffectMax, 0, Integer.MAX_VALUE),
                builder.comment("Minimum effect level for normal mobs")
                        .defineInRange("normal_mobs_effect_min_level", defaultNormalEffectMinLevel, 1, Integer.MAX_VALUE),
                builder.comment("Maximum effect level for normal mobs")
                        .defineInRange("normal_mobs_effect_max_level", defaultNormalEffectMaxLevel, 1, Integer.MAX_VALUE),
                builder.comment("Minimum amount of effects for bosses")
                        .defineInRange("boss_effect_min", defaultBossEffectMin, 0, Integer.MAX_VALUE),
                builder.comment("Maximum amount of effects for bosses")
                        .defineInRange("boss_effect_max", defaultBossEffectMax, 0, Integer.MAX_VALUE),
                builder.comment("Minimum effect level for bosses")
                        .defineInRange("boss_effect_min_level", defaultBossEffectMinLevel, 1, Integer.MAX_VALUE),
                builder.comment("Maximum effect level for bosses")
                        .defineInRange("boss_effect_max_level", defaultBossEffectMaxLevel, 1, Integer.MAX_VALUE)
        );

        // This undoes the push of path, and the next pop undoes the push of "difficulty", in
        // reverse order.
        builder.pop();
        builder.pop();

        return entry;
    }

    private static boolean isValidResourceLocation(Object obj) {
        // The pattern match makes any non-String element fail before parsing is attempted.
        return obj instanceof String str && ResourceLocation.tryParse(str) != null;
    }

    /**
     * Strings that fail to parse are dropped silently rather than causing an error. The input
     * order and any duplicates are kept, an empty input gives an empty list, and the result is
     * wrapped as unmodifiable so callers cannot alter the cache.
     */
    private static List<ResourceLocation> parseResourceLocations(List<? extends String> entries) {
        List<ResourceLocation> parsed = new ArrayList<>();
        for (String entry : entries) {
            ResourceLocation id = ResourceLocation.tryParse(entry);
            if (id != null) {
                parsed.add(id);
            }
        }
        return Collections.unmodifiableList(parsed);
    }

    /**
     * Each cache field is replaced with a new list instead of being changed in place, so a caller
     * still holding the old list keeps a consistent snapshot of its previous contents.
     */
    public static void rebuildCaches() {
        allowedEffectsCache = parseResourceLocations(ALLOWED_EFFECTS.get());
        attributeCoreEffectsCache = parseResourceLocations(ATTRIBUTE_CORE_EFFECTS.get());
    }

    @SubscribeEvent
    public static void onConfigLoading(ModConfigEvent.Loading event) {
        // Config events on the mod bus are delivered for every config of the mod, so the identity
        // check with CONFIG makes the rebuild run only for this spec.
        if (event.getConfig().getSpec() == CONFIG) {
            rebuildCaches();
        }
    }

    @SubscribeEvent
    public static void onConfigReloading(ModConfigEvent.Reloading event) {
        // A reload rebuilds the caches, because the cached lists would otherwise keep the values
        // parsed at load time.
        if (event.getConfig().getSpec() == CONFIG) {
            rebuildCaches();
        }
    }

    /**
     * Valid tier numbers are 0 to ENTRIES.length - 1, which is 0 to 16. Any other value, such as
     * -1 or 17, returns the NORMAL entry instead of throwing an exception.
     */
    public static DifficultyEntry getDifficultyEntry(int difficulty) {
        if (difficulty < 0 || difficulty >= ENTRIES.length) {
            return ENTRIES[0];
        }
        return ENTRIES[difficulty];
    }

    /**
     * This returns the list parsed at the last rebuild, not the live config value, so it is empty
     * until a Loading event for CONFIG has fired.
     */
    public static List<ResourceLocation> getAllowedEffectIds() {
        return allowedEffectsCache;
    }

    /**
     * This follows the same caching rule as getAllowedEffectIds; the list is returned whether or
     * not the attributecore mod is loaded.
     */
    public static List<ResourceLocation> getAttributeCoreEffectIds() {
        return attributeCoreEffectsCache;
    }

    public static boolean isBossForceAttributeCoreEffectEnabled() {
        // This reads the live config value on each call, since no cache is kept for it.
        return BOSS_FORCE_ATTRIBUTE_CORE_EFFECT.get();
    }

    /**
     * The entry holds config handles rather than values, so after a reload each getter returns the
     * new value without the entry being rebuilt.
     */
    public static class DifficultyEntry {
        private final ModConfigSpec.DoubleValue healthMultiplier;
        private final ModConfigSpec.DoubleValue bossHealthMultiplier;
        private final ModConfigSpec.DoubleValue damageMultiplier;
        private final ModConfigSpec.IntValue damageReductionPercent;
        private final ModConfigSpec.IntValue normalMobsEffectChance;
        private final ModConfigSpec.IntValue normalMobsEffectMin;
        private final ModConfigSpec.IntValue normalMobsEffectMax;
        private final ModConfigSpec.IntValue normalMobsEffectMinLevel;
        private final ModConfigSpec.IntValue normalMobsEffectMaxLevel;
        private final ModConfigSpec.IntValue bossEffectMin;
        private final ModConfigSpec.IntValue bossEffectMax;
        private final ModConfigSpec.IntValue bossEffectMinLevel;
        private final ModConfigSpec.IntValue bossEffectMaxLevel;

        public DifficultyEntry(
                ModConfigSpec.DoubleValue healthMultiplier,
                ModConfigSpec.DoubleValue bossHealthMultiplier,
                ModConfigSpec.DoubleValue damageMultiplier,
                ModConfigSpec.IntValue damageReductionPercent,
                ModConfigSpec.IntValue normalMobsEffectChance,
                ModConfigSpec.IntValue normalMobsEffectMin,
                ModConfigSpec.IntValue normalMobsEffectMax,
                ModConfigSpec.IntValue normalMobsEffectMinLevel,
                ModConfigSpec.IntValue normalMobsEffectMaxLevel,
                ModConfigSpec.IntValue bossEffectMin,
                ModConfigSpec.IntValue bossEffectMax,
                ModConfigSpec.IntValue bossEffectMinLevel,
                ModConfigSpec.IntValue bossEffectMaxLevel
        ) {
            this.healthMultiplier = healthMultiplier;
            this.bossHealthMultiplier = bossHealthMultiplier;
            this.damageMultiplier = damageMultiplier;
            this.damageReductionPercent = damageReductionPercent;
            this.normalMobsEffectChance = normalMobsEffectChance;
            this.normalMobsEffectMin = normalMobsEffectMin;
            this.normalMobsEffectMax = normalMobsEffectMax;
            this.normalMobsEffectMinLevel = normalMobsEffectMinLevel;
            this.normalMobsEffectMaxLevel = normalMobsEffectMaxLevel;
            this.bossEffectMin = bossEffectMin;
            this.bossEffectMax = bossEffectMax;
            this.bossEffectMinLevel = bossEffectMinLevel;
            this.bossEffectMaxLevel = bossEffectMaxLevel;
        }

        public double getHealthMultiplier() {
            return healthMultiplier.get();
        }

        public double getBossHealthMultiplier() {
            return bossHealthMultiplier.get();
        }

        public double getDamageMultiplier() {
            return damageMultiplier.get();
        }

        public int getDamageReductionPercent() {
            return damageReductionPercent.get();
        }

        /**
         * The range set in createDifficulty limits this value to 0 through 100.
         */
        public int getNormalMobsEffectChance() {
            return normalMobsEffectChance.get();
        }

        public int getNormalMobsEffectMin() {
            return normalMobsEffectMin.get();
        }

        public int getNormalMobsEffectMax() {
            return normalMobsEffectMax.get();
        }

        /**
         * The level settings are defined with a minimum of 1, so this getter and the other level
         * getters never return less than 1 for values that pass the range check.
         */
        public int getNormalMobsEffectMinLevel() {
            return normalMobsEffectMinLevel.get();
        }

        public int getNormalMobsEffectMaxLevel() {
            return normalMobsEffectMaxLevel.get();
        }

        public int getBossEffectMin() {
            return bossEffectMin.get();
        }

        public int getBossEffectMax() {
            return bossEffectMax.get();
        }

        public int getBossEffectMinLevel() {
            return bossEffectMinLevel.get();
        }

        public int getBossEffectMaxLevel() {
            return bossEffectMaxLevel.get();
        }
    }
}
