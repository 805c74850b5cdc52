/*
 * Defines the mod's NeoForge config spec with general, blacklist and dimension sections, and keeps
 * parsed copies of the list settings in concurrent caches keyed by ResourceLocation. The static
 * block builds the spec and then calls rebuildCaches. Each rebuild clears its cache first. If
 * reading the config value throws IllegalStateException, the rebuild returns and leaves that cache
 * empty. Each lookup rebuilds its cache whenever the cache is empty, so an empty configured list
 * is parsed again on every call. Dimension entries take the form "dimension_id=difficulty". The
 * difficulty part is read as an integer id, or as a Difficulty name that is turned into its id.
 */
package talvevio.levelingrank.config;

import talvevio.levelingrank.ldifficulty.Difficulty;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.ModConfigSpec;

public class LevelingRankConfig {

    /**
     * Assigned near the end of the static block from the builder that defines every value field
     * below, once all sections are popped.
     */
    public static final ModConfigSpec CONFIG;

    // General settings
    public static final ModConfigSpec.BooleanValue ENABLE_DEBUG_LOGS;
    /**
     * Read through isDynamicMobDifficultyEnabled; it defaults to true.
     */
    public static final ModConfigSpec.BooleanValue DYNAMIC_MOB_DIFFICULTY;

    // Entity blacklist
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ENTITY_BLACKLIST;

    // Dimension settings
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DIMENSION_MOB_MIN_DIFFICULTY;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DIMENSION_ACCESS_RESTRICTIONS;

    // Caches
    private static final Set<ResourceLocation> ENTITY_BLACKLIST_CACHE = ConcurrentHashMap.newKeySet();
    /**
     * Maps dimension id to the mob difficulty id floor. Dimensions that are not listed read as 0
     * through getOrDefault.
     */
    private static final Map<ResourceLocation, Integer> DIMENSION_MOB_MIN_CACHE = new ConcurrentHashMap<>();
    /**
     * Maps dimension id to the minimum player difficulty id for that dimension. Dimensions that
     * are not listed read as 0.
     */
    private static final Map<ResourceLocation, Integer> DIMENSION_ACCESS_CACHE = new ConcurrentHashMap<>();

    static {
        // Each push/pop pair nests the keys defined between them, so the first value's path is
        // general.enable_debug_logs.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // General
        builder.push("general");
        ENABLE_DEBUG_LOGS = builder
                .comment("Enable debug logs")
                .define("enable_debug_logs", false);

        DYNAMIC_MOB_DIFFICULTY = builder
                .comment("If true, mob difficulty is influenced by nearby/highest player difficulty.",
                        "If false, mob difficulty is fixed by entity JSON difficulty and dimension mob min difficulty only.")
                .define("dynamic_mob_difficulty", true);
        builder.pop();

        // Blacklist
        builder.push("blacklist");
        // The element validator accepts only strings that ResourceLocation.tryParse can read, such
        // as "minecraft:armor_stand".
        ENTITY_BLACKLIST = builder
                .comment(
                        "Entities that will NOT receive difficulty modifications (always vanilla)",
                        "Format: 'minecraft:zombie', 'minecraft:creeper', etc."
                )
                .defineList("entity_blacklist",
                        List.of("powerful_dummy:dummy_stand", "dummmmmmy:target_dummy", "minecraft:armor_stand"),
                        obj -> obj instanceof String str && ResourceLocation.tryParse(str) != null);
        builder.pop();

        // Dimensions
        builder.push("dimensions");
        // validateDimEntry is the element validator, so "minecraft:the_nether=nightmare" and
        // "minecraft:the_end=5" pass, while "=hard" or an entry without '=' fails.
        DIMENSION_MOB_MIN_DIFFICULTY = builder
                .comment(
                        "Minimum mob difficulty per dimension (floor for mob spawns).",
                        "Format: 'dimension_id=difficultyNameOrId'",
                        "Difficulty names:",
                        "  normal",
                        "  hard",
                        "  expert",
                        "  nightmare",
                        "  nightmare1",
                        "  nightmare2",
                        "  nightmare3",
                        "  nightmare4",
                        "  nightmare5",
                        "  nightmare6",
                        "  nightmare7",
                        "  nightmare8",
                        "  nightmare9",
                        "  nightmare10",
                        "  nightmare11",
                        "  nightmare12",
                        "  nightmare13",
                        "Examples:",
                        "  minecraft:overworld=normal",
                        "  minecraft:the_nether=nightmare",
                        "  minecraft:the_end=nightmare1"
                )
                .defineList("dimension_mob_min_difficulty",
                        List.of(
                                "minecraft:the_nether=nightmare",
                                "minecraft:the_end=nightmare1"
                        ),
                        obj -> obj instanceof String str && validateDimEntry(str));

        DIMENSION_ACCESS_RESTRICTIONS = builder
                .comment(
                        "Minimum player difficulty required to access/stay in a dimension.",
                        "Format: 'dimension_id=difficultyNameOrId'",
                        "Examples:",
                        "  minecraft:the_nether=expert",
                        "  minecraft:the_end=nightmare"
                )
                .defineList("dimension_access_restrictions",
                        List.of(
                                "minecraft:the_nether=expert",
                                "minecraft:the_end=nightmare"
                        ),
                        obj -> obj instanceof String str && validateDimEntry(str));
        builder.pop();

        // Called after the last pop, so every pushed section is closed when the spec is built.
        CONFIG = builder.build();

        // Rebuilds all three caches. Any config value that throws IllegalStateException when read
        // here leaves its cache empty, and the lookup methods fill it later.
        rebuildCaches();
    }

    /**
     * Splits at the first '=' and requires text on both sides of it. For "minecraft:the_end=", sep
     * is 17 and the length is 18, so the entry is rejected. The difficulty part must then parse as
     * an int or match a Difficulty name.
     */
    private static boolean validateDimEntry(String str) {
        if (str == null) {
            return false;
        }
        int sep = str.indexOf('=');
        if (sep <= 0 || sep >= str.length() - 1) {
            return false;
        }
        String dimPart = str.substring(0, sep).trim();
        String diffPart = str.substring(sep + 1).trim();
        if (ResourceLocation.tryParse(dimPart) == null) {
            return false;
        }
        // Difficulty may be given as a numeric id or as a known difficulty name
        try {
            // Any integer passes here, and it is not checked against the ids Difficulty defines.
            Integer.parseInt(diffPart);
            return true; // valid integer
        } catch (NumberFormatException e) {
            return Difficulty.byName(diffPart) != null;
        }
    }

    /**
     * Looks up the registry key of the entity type. If the key is null, the method returns false
     * without touching the cache.
     */
    public static boolean isEntityBlacklisted(EntityType<?> entityType) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        if (id == null) {
            return false;
        }

        // An empty cache triggers a reparse, which covers a cache that stayed empty after a failed
        // read.
        if (ENTITY_BLACKLIST_CACHE.isEmpty()) {
            rebuildEntityBlacklistCache();
        }

        return ENTITY_BLACKLIST_CACHE.contains(id);
    }

    /**
     * Dimensions that are not listed return 0. An unknown difficulty name in an entry is also
     * stored as 0 by parseDifficultyId.
     */
    public static int getMobMinDifficultyForDimension(ResourceLocation dimensionId) {
        if (DIMENSION_MOB_MIN_CACHE.isEmpty()) {
            rebuildDimensionMobMinCache();
        }
        return DIMENSION_MOB_MIN_CACHE.getOrDefault(dimensionId, 0);
    }

    /**
     * Returns a new HashMap keyed by the dimension id's string form, so callers can change it
     * without affecting the cache.
     */
    public static Map<String, Integer> getMobMinDifficultyMap() {
        if (DIMENSION_MOB_MIN_CACHE.isEmpty()) {
            rebuildDimensionMobMinCache();
        }
        Map<String, Integer> copy = new HashMap<>();
        for (Map.Entry<ResourceLocation, Integer> e : DIMENSION_MOB_MIN_CACHE.entrySet()) {
            copy.put(e.getKey().toString(), e.getValue());
        }
        return copy;
    }

    public static int getAccessDifficultyForDimension(ResourceLocation dimensionId) {
        if (DIMENSION_ACCESS_CACHE.isEmpty()) {
            rebuildDimensionAccessCache();
        }
        return DIMENSION_ACCESS_CACHE.getOrDefault(dimensionId, 0);
    }

    /**
     * Builds a detached string-keyed copy, in the same way as getMobMinDifficultyMap.
     */
    public static Map<String, Integer> getDimensionAccessRestrictionMap() {
        if (DIMENSION_ACCESS_CACHE.isEmpty()) {
            rebuildDimensionAccessCache();
        }
        Map<String, Integer> copy = new HashMap<>();
        for (Map.Entry<ResourceLocation, Integer> e : DIMENSION_ACCESS_CACHE.entrySet()) {
            copy.put(e.getKey().toString(), e.getValue());
        }
        return copy;
    }

    /**
     * Returns a read-only view of the live cache without rebuilding it, so it can be empty before
     * the first successful rebuild and it reflects later rebuilds.
     */
    public static Set<ResourceLocation> getEntityBlacklistCache() {
        return Collections.unmodifiableSet(ENTITY_BLACKLIST_CACHE);
    }

    public static Map<ResourceLocation, Integer> getMobMinDifficultyCache() {
        return Collections.unmodifiableMap(DIMENSION_MOB_MIN_CACHE);
    }

    public static Map<ResourceLocation, Integer> getDimensionAccessCache() {
        return Collections.unmodifiableMap(DIMENSION_ACCESS_CACHE);
    }

    public static boolean isDynamicMobDifficultyEnabled() {
        return DYNAMIC_MOB_DIFFICULTY.get();
    }

    /**
     * The three rebuilds are independent, so their order does not matter. Apart from the
     * rebuild-when-empty path, the caches keep the values parsed here until this method is called
     * again.
     */
    public static void rebuildCaches() {
        rebuildEntityBlacklistCache();
        rebuildDimensionMobMinCache();
        rebuildDimensionAccessCache();
    }

    private static void rebuildEntityBlacklistCache() {
        // Clearing first means entries removed from the config do not remain. The cache also stays
        // empty if the read below fails.
        ENTITY_BLACKLIST_CACHE.clear();
        List<? extends String> entries;
        try {
            entries = ENTITY_BLACKLIST.get();
        } catch (IllegalStateException e) {
            return;
        }
        // Entries that tryParse cannot read are skipped rather than failing the whole list.
        for (String entry : entries) {
            ResourceLocation id = ResourceLocation.tryParse(entry);
            if (id != null) {
                ENTITY_BLACKLIST_CACHE.add(id);
            }
        }
    }

    /**
     * Turns "5" into 5 and "nightmare" into the getId() of Difficulty.byName("nightmare"). A name
     * with no match returns 0.
     */
    private static int parseDifficultyId(String diffPart) {
        try {
            return Integer.parseInt(diffPart);
        } catch (NumberFormatException e) {
            Difficulty diff = Difficulty.byName(diffPart);
            return diff != null ? diff.getId() : 0; // Unknown names fall back to 0
        }
    }

    /**
     * Uses the same split rules as validateDimEntry but skips bad entries instead of rejecting the
     * list. With put, a dimension listed twice keeps the value from its last entry.
     */
    private static void rebuildDimensionMobMinCache() {
        DIMENSION_MOB_MIN_CACHE.clear();
        List<? extends String> entries;
        try {
            entries = DIMENSION_MOB_MIN_DIFFICULTY.get();
        } catch (IllegalStateException e) {
            return;
        }
        for (String entry : entries) {
            // The per-entry try ensures that one malformed entry only skips itself, and the
            // remaining entries are still cached.
            try {
                int sep = entry.indexOf('=');
                if (sep <= 0 || sep >= entry.length() - 1) {
                    continue;
                }
                String dimPart = entry.substring(0, sep).trim();
                String diffPart = entry.substring(sep + 1).trim();

                ResourceLocation dimId = ResourceLocation.tryParse(dimPart);
                if (dimId == null) {
                    continue;
                }

                int difficultyLevel = parseDifficultyId(diffPart);

                DIMENSION_MOB_MIN_CACHE.put(dimId, difficultyLevel);
            } catch (Exception e) {
                // Invalid format, skip
            }
        }
    }

    /**
     * Parses in the same way as rebuildDimensionMobMinCache, but for the player access list.
     */
    private static void rebuildDimensionAccessCache() {
        DIMENSION_ACCESS_CACHE.clear();
        List<? extends String> entries;
        try {
            entries = DIMENSION_ACCESS_RESTRICTIONS.get();
        } catch (IllegalStateException e) {
            return;
        }
        for (String entry : entries) {
            try {
                int sep = entry.indexOf('=');
                if (sep <= 0 || sep >= entry.length() - 1) {
                    continue;
                }
                String dimPart = entry.substring(0, sep).trim();
                String diffPart = entry.substring(sep + 1).trim();

                ResourceLocation dimId = ResourceLocation.tryParse(dimPart);
                if (dimId == null) {
                    continue;
                }

                int difficultyLevel = parseDifficultyId(diffPart);

                DIMENSION_ACCESS_CACHE.put(dimId, difficultyLevel);
            } catch (Exception e) {
                // Invalid format, skip
            }
        }
    }

    /**
     * Gets the translation key for a difficulty level
     */
    public static String getDifficultyTranslationKey(int difficulty) {
        // Ids that have no Difficulty fall back to the translation key of NORMAL.
        Difficulty difficultyObj = Difficulty.byId(difficulty);
        return difficultyObj != null ? difficultyObj.getTranslationKey() : Difficulty.NORMAL.getTranslationKey();
    }

    /**
     * Gets the name for a difficulty level
     */
    public static String getDifficultyName(int difficulty) {
        // Ids that have no Difficulty fall back to the name of NORMAL.
        Difficulty difficultyObj = Difficulty.byId(difficulty);
        return difficultyObj != null ? difficultyObj.getName() : Difficulty.NORMAL.getName();
    }
}
