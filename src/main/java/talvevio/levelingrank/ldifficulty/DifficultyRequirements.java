package talvevio.levelingrank.ldifficulty;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import talvevio.levelingrank.LevelingRankMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Manages difficulty requirements loaded from JSON config.
 */
public class DifficultyRequirements {

    // JSON config file path
    private static final String CONFIG_FILE_NAME = "difficulty_requirements.json";
    /**
     * The leading slash makes Class.getResourceAsStream resolve from the classpath root, not this
     * class's package.
     */
    private static final String DEFAULT_RESOURCE_PATH = "/config/levelingrank/difficulty_requirements.json";

    // Config directory
    private static final Path CONFIG_DIR =
            FMLPaths.CONFIGDIR.get().resolve("talvevio/levelingrank");
    private static final Path CONFIG_PATH = CONFIG_DIR.resolve(CONFIG_FILE_NAME);

    // Maximum difficulty level - based on the Difficulty enum
    public static final int MAX_DIFFICULTY = Difficulty.values().length - 1; // Maximum difficulty from enum

    private static final Map<Difficulty, Requirement> REQUIREMENTS = new EnumMap<>(Difficulty.class);
    private static boolean loaded = false;

    public record KillRequirement(ResourceLocation entity, int count) {}
    public record Requirement(int points, KillRequirement killRequirement) {}

    /**
     * Rebuilds the map from the file on disk, creating that file from the bundled default first if
     * it is absent. Any read, copy or parse failure leaves the map empty and loaded false, so the
     * next lookup tries the whole load again.
     */
    public static void loadConfig() {
        REQUIREMENTS.clear();
        try {
            // Only a missing file is replaced, so edits to an existing config survive restarts and
            // reloads.
            if (!Files.exists(CONFIG_PATH)) {
                copyDefaultFromJar();
            }
            try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                parseConfig(json);
                loaded = true;
            }
        } catch (Exception e) {
            LevelingRankMod.LOGGER.error("Failed to load difficulty requirements from {}", CONFIG_PATH, e);
            loaded = false;
        }
    }

    public static void reloadConfig() {
        loaded = false;
        loadConfig();
    }

    private static void copyDefaultFromJar() throws IOException {
        Files.createDirectories(CONFIG_DIR);
        try (InputStream in = DifficultyRequirements.class.getResourceAsStream(DEFAULT_RESOURCE_PATH)) {
            // A null stream means the jar lacks the default. Throwing lets loadConfig mark the
            // load as failed.
            if (in == null) {
                throw new IOException("Default difficulty requirements file not found in jar: " + DEFAULT_RESOURCE_PATH);
            }
            Files.copy(in, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
        }
    }


    /**
     * Accepts either an object under "requirements" or the entries at the top level, keyed by
     * difficulty.getName(). A bad entry is skipped on its own, leaving that difficulty absent
     * without stopping the rest.
     */
    private static void parseConfig(JsonObject json) {
        JsonObject root = json.has("requirements") ? json.getAsJsonObject("requirements") : json;
        // NORMAL is always present with 0 points and no kill requirement. A NORMAL entry in the
        // file is ignored.
        REQUIREMENTS.put(Difficulty.NORMAL, new Requirement(0, null));
        for (Difficulty difficulty : Difficulty.values()) {
            if (difficulty != Difficulty.NORMAL && root.has(difficulty.getName())) {
                try {
                    JsonObject entry = root.getAsJsonObject(difficulty.getName());
                    // A missing "points" becomes Integer.MAX_VALUE. canGainMorePoints,
                    // getPointsToMax and getProgressPercentage then treat that step the same as
                    // having no next difficulty.
                    int points = entry.has("points") ? entry.get("points").getAsInt() : Integer.MAX_VALUE;
                    KillRequirement killRequirement = null;
                    if (entry.has("kill_requirement")) {
                        JsonObject killObj = entry.getAsJsonObject("kill_requirement");
                        // A kill requirement needs both fields and a positive count. Otherwise the
                        // entry keeps its points with killRequirement null.
                        if (killObj.has("entity") && killObj.has("count")) {
                            // parse throws on a malformed id, which drops the whole difficulty
                            // entry through the catch below.
                            ResourceLocation entityId = ResourceLocation.parse(killObj.get("entity").getAsString());
                            int count = killObj.get("count").getAsInt();
                            if (count > 0) killRequirement = new KillRequirement(entityId, count);
                        }
                    }
                    REQUIREMENTS.put(difficulty, new Requirement(points, killRequirement));
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Loads lazily on first use. While loading keeps failing, every call here repeats the attempt.
     */
    private static Requirement getRequirement(Difficulty targetDifficulty) {
        if (!loaded) loadConfig();
        return REQUIREMENTS.get(targetDifficulty);
    }

    /**
     * Get difficulty data by Difficulty enum
     * @param targetDifficulty The difficulty enum
     * @return The difficulty data, or null if not configured
     */
    public static Requirement getRequirementFor(Difficulty targetDifficulty) {
        return getRequirement(targetDifficulty);
    }

    /**
     * Get difficulty data by difficulty level
     * @param targetDifficulty The difficulty level (0-based index)
     * @return The difficulty data, or null if not configured
     */
    public static Requirement getRequirementFor(int targetDifficulty) {
        // Indexes outside 0..MAX_DIFFICULTY return null before Difficulty.byId is reached.
        if (targetDifficulty >= 0 && targetDifficulty <= MAX_DIFFICULTY) {
            return getRequirement(Difficulty.byId(targetDifficulty));
        }
        return null;
    }

    /**
     * Get points required to unlock a specific difficulty level
     * @param targetDifficulty The difficulty level (0-based index)
     * @return Points required to unlock this difficulty
     */
    public static int getPointsRequiredForLevel(int targetDifficulty) {
        Requirement data = getRequirementFor(targetDifficulty);
        // Unconfigured or out-of-range levels cost Integer.MAX_VALUE, so ordinary point totals
        // never reach them.
        return data != null ? data.points() : Integer.MAX_VALUE;
    }

    /**
     * Get maximum points player can gain at current difficulty
     * (What is required to advance to next difficulty)
     * @param currentDifficulty Current difficulty level (0-based index)
     * @return Maximum points for current difficulty
     */
    public static int getMaxPointsForDifficulty(int currentDifficulty) {
        int nextDifficulty = currentDifficulty + 1;
        // Integer.MAX_VALUE is the sentinel for "no next difficulty"; the helpers below test for
        // exactly that value.
        if (nextDifficulty > MAX_DIFFICULTY) {
            return Integer.MAX_VALUE; // Max difficulty reached
        }
        return getPointsRequiredForLevel(nextDifficulty);
    }

    /**
     * Get kill requirement for a specific difficulty (if any)
     * @param targetDifficulty The difficulty level (0-based index)
     * @return KillRequirement or null if no kill requirement
     */
    public static KillRequirement getKillRequirementFor(int targetDifficulty) {
        Requirement data = getRequirementFor(targetDifficulty);
        return data != null ? data.killRequirement() : null;
    }

    /**
     * Get kill requirement for a specific difficulty by enum
     * @param targetDifficulty The difficulty enum
     * @return KillRequirement or null if no kill requirement
     */
    public static KillRequirement getKillRequirementFor(Difficulty targetDifficulty) {
        Requirement data = getRequirementFor(targetDifficulty);
        return data != null ? data.killRequirement() : null;
    }

    /**
     * Check if a difficulty has a kill requirement
     * @param targetDifficulty The difficulty level (0-based index)
     * @return true if this difficulty requires kills, false otherwise
     */
    public static boolean hasKillRequirement(int targetDifficulty) {
        return getKillRequirementFor(targetDifficulty) != null;
    }

    /**
     * Check if player can use Challenge Item
     * Can only use when the points for the next difficulty are reached
     * @param points Current points
     * @param currentDifficulty Current difficulty level (0-based index)
     * @return true if Challenge Item can be used
     */
    public static boolean canUseChallengeItem(int points, int currentDifficulty) {
        int nextDifficulty = currentDifficulty + 1;
        if (nextDifficulty > MAX_DIFFICULTY) {
            return false; // No next difficulty available
        }

        // Player must reach the points required for the NEXT difficulty to use Challenge Item
        return points >= getPointsRequiredForLevel(nextDifficulty);
    }

    /**
     * Check if player can still gain points
     * @param points Current points
     * @param currentDifficulty Current difficulty level (0-based index)
     * @return true if player can gain more points
     */
    public static boolean canGainMorePoints(int points, int currentDifficulty) {
        int max = getMaxPointsForDifficulty(currentDifficulty);
        if (max == Integer.MAX_VALUE) {
            return false; // Max difficulty reached, no more points to gain
        }
        // Strict comparison: reaching exactly the requirement stops further gain, while
        // canUseChallengeItem accepts the same total.
        return points < max;
    }

    /**
     * Calculate how many more points needed to reach max for current difficulty
     * @param points Current points
     * @param currentDifficulty Current difficulty level (0-based index)
     * @return Points needed to reach max, or 0 if already at max
     */
    public static int getPointsToMax(int points, int currentDifficulty) {
        int max = getMaxPointsForDifficulty(currentDifficulty);
        if (max == Integer.MAX_VALUE) {
            return 0; // Already at max difficulty
        }
        // Clamped so surplus points never give a negative remainder, e.g. max 500 and points 620
        // gives 0.
        return Math.max(0, max - points);
    }

    /**
     * Calculate how many more points needed to reach next difficulty level
     * This is the same as the points needed to reach max for current difficulty
     * @param points Current points
     * @param currentDifficulty Current difficulty level (0-based index)
     * @return Points needed to unlock next difficulty, or 0 if already at max difficulty
     */
    public static int getPointsToNextDifficulty(int points, int currentDifficulty) {
        return getPointsToMax(points, currentDifficulty);
    }

    /**
     * Get progress percentage towards max points (for current difficulty)
     * @param points Current points
     * @param currentDifficulty Current difficulty level (0-based index)
     * @return Progress as a percentage (at most 100)
     */
    public static int getProgressPercentage(int points, int currentDifficulty) {
        int required = getMaxPointsForDifficulty(currentDifficulty);
        // The <= 0 guard avoids dividing by zero when the next requirement is 0 or negative.
        if (required == Integer.MAX_VALUE || required <= 0) {
            return 100; // Max difficulty reached
        }
        // Multiplying in double avoids int overflow, since 30,000,000 * 100 exceeds the int range.
        // Example: 250 of 1000 gives 25. Only the upper end is capped, so negative points give a
        // negative result.
        return Math.min(100, (int)((points * 100.0) / required));
    }

    // ========== COMPATIBILITY METHODS ==========

    /**
     * @deprecated Use getPointsRequiredForLevel()
     */
    @Deprecated
    public static int getPointsForDifficulty(int difficulty) {
        return getPointsRequiredForLevel(difficulty);
    }

    /**
     * @deprecated Use getMaxPointsForDifficulty()
     */
    @Deprecated
    public static int getNextDifficultyPoints(int currentDifficulty) {
        return getMaxPointsForDifficulty(currentDifficulty);
    }

    /**
     * @deprecated Use getMaxPointsForDifficulty()
     */
    @Deprecated
    public static int getMaxFarmPoints(int difficulty) {
        return getMaxPointsForDifficulty(difficulty);
    }

    /**
     * @deprecated Use canUseChallengeItem()
     */
    @Deprecated
    public static boolean hasMaxFarmPoints(int points, int difficulty) {
        return canUseChallengeItem(points, difficulty);
    }

    /**
     * @deprecated Use canUseChallengeItem()
     */
    @Deprecated
    public static boolean canUnlockDifficulty(int points, int targetDifficulty) {
        // Unlike canUseChallengeItem, this tests the given level itself, not the one after it.
        return points >= getPointsRequiredForLevel(targetDifficulty);
    }

    /**
     * @deprecated Use canUseChallengeItem()
     */
    @Deprecated
    public static int getMaxDifficultyForPoints(int points) {
        // Iterate difficulties in order and stop when a requirement is NOT met.
        int unlocked = 0;
        // Walks enum declaration order and stops at the first difficulty that is unconfigured or
        // not yet met, so one gap hides every later difficulty. Returns 0 when none beyond NORMAL
        // is met.
        for (Difficulty d : Difficulty.values()) {
            if (d == Difficulty.NORMAL) continue;
            Requirement req = getRequirementFor(d);
            if (req == null) {
                break; // Can't unlock difficulties without configured requirements
            }
            if (points < req.points()) {
                break;
            }
            unlocked = d.getId();
        }
        return unlocked;
    }
}
