package talvevio.levelingrank.capability;

import net.minecraft.nbt.CompoundTag;

/**
 * Interface for the Level Difficulty capability.
 * Defines all the methods that can be used to interact with a player's
 * leveling and difficulty progression system.
 */
public interface ILevelDifficultyData {

    /**
     * Gets the current experience points the player has accumulated for the current difficulty tier.
     *
     * @return The current XP points
     */
    int getCurrentXPoints();

    /**
     * Adds experience points to the current count.
     * The player cannot accumulate more XP points than the maximum for their current difficulty tier.
     *
     * @param amount The amount of XP to add
     */
    void addXPoints(int amount);

    /**
     * Sets the current experience points to a specific value.
     * The value will be clamped to the maximum allowed for the current difficulty tier.
     *
     * @param points The new XP points value
     */
    void setCurrentXPoints(int points);

    /**
     * Gets the current difficulty tier of the player.
     *
     * @return The current difficulty tier
     */
    int getCurrentDifficulty();

    /**
     * Sets the current difficulty tier of the player.
     * The difficulty will be clamped to the valid range.
     *
     * @param difficulty The new difficulty tier
     */
    void setCurrentDifficulty(int difficulty);

    /**
     * Checks if the player can gain more experience points at their current difficulty tier.
     *
     * @return true if the player can gain more XP at their current level
     */
    boolean canGainMorePoints();

    /**
     * Gets the maximum experience points allowed for the player's current difficulty tier.
     *
     * @return The maximum XP points for the current difficulty
     */
    int getMaxPointsForCurrentDifficulty();

    /**
     * Gets the number of experience points required to advance to the next difficulty tier.
     *
     * @return The number of XP points needed
     */
    int getPointsToNextDifficulty();

    /**
     * Checks if the player has reached the maximum possible XP points for their current difficulty tier.
     *
     * @return true if the player has maxed out XP at their current level
     */
    boolean hasMaxPointsForCurrentDifficulty();

    /**
     * Attempts to advance the player to the next difficulty tier.
     * This will only succeed if the player meets all requirements.
     *
     * @return true if the advancement was successful and the difficulty was increased
     */
    boolean advanceDifficulty();

    /**
     * Gets the count of kills for a specific entity type.
     *
     * @param entityId The string representation of the entity's registry name
     * @return The number of kills recorded for this entity type
     */
    int getEntityKillCount(String entityId);

    /**
     * Sets the kill count for a specific entity type.
     *
     * @param entityId The string representation of the entity's registry name
     * @param count The new kill count
     */
    void setEntityKillCount(String entityId, int count);

    /**
     * Increments the kill count for a specific entity type.
     *
     * @param entityId The string representation of the entity's registry name
     */
    void addEntityKill(String entityId);

    /**
     * Checks if the player has met the kill requirements for their next difficulty advancement.
     *
     * @return true if the player has the required number of specific mob kills
     */
    boolean hasRequiredKillsForNextDifficulty();

    /**
     * Attempts to advance to the next difficulty tier.
     *
     * @return true if the advancement was successful
     */
    default boolean completeChallengeAndAdvance() {
        // Same as advanceDifficulty(), so the XP and kill checks and kill consumption are
        // identical on both paths. Implementations that override advanceDifficulty change this
        // method too.
        return advanceDifficulty();
    }

    /**
     * Serializes the capability data to NBT format for storage.
     *
     * @return A CompoundTag containing all the data to persist
     */
    CompoundTag serializeNBT();

    /**
     * Deserializes the capability data from NBT format.
     *
     * @param tag The CompoundTag containing the data to load
     */
    void deserializeNBT(CompoundTag tag);
}
