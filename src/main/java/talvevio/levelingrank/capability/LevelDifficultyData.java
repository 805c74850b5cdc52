package talvevio.levelingrank.capability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import talvevio.levelingrank.ldifficulty.DifficultyRequirements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Implementation of the Level Difficulty capability.
 * This class stores and manages all the data related to a player's
 * progression in the Leveling & Difficulty system.
 */
public class LevelDifficultyData implements ILevelDifficultyData {
    
    /** Codec for serialization */
    public static final Codec<LevelDifficultyData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("currentXPoints").forGetter(LevelDifficultyData::getCurrentXPoints),
            Codec.INT.fieldOf("currentDifficulty").forGetter(LevelDifficultyData::getCurrentDifficulty),
            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("entityKills").forGetter(LevelDifficultyData::getEntityKills)
    ).apply(instance, (currentXPoints, currentDifficulty, entityKills) ->
            new LevelDifficultyData(currentXPoints, currentDifficulty, entityKills)));

    /** The current accumulated experience points */
    private int currentXPoints = 0;
    
    /** The current difficulty tier of the player */
    private int currentDifficulty = 0;
    
    /** Recorded kills per entity id, used for difficulty advancement requirements */
    private final Map<String, Integer> entityKills = new HashMap<>();


    /**
     * Default constructor for codec deserialization.
     */
    public LevelDifficultyData() {
    }

    /**
     * Full constructor for codec deserialization.
     */
    public LevelDifficultyData(int xpoints, int difficulty, Map<String, Integer> kills) {
        this.currentXPoints = Math.max(0, xpoints);
        // Difficulty is clamped first because the point clamp below reads the max for this tier.
        this.currentDifficulty = Math.max(0, Math.min(difficulty, DifficultyRequirements.MAX_DIFFICULTY));
        if (kills != null) {
            for (Map.Entry<String, Integer> entry : kills.entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                // Only non-blank ids with positive counts are kept, the same rule the setters and
                // NBT paths enforce, so the map never stores zero or negative counts.
                if (key != null && !key.isBlank() && value != null && value > 0) {
                    this.entityKills.put(key, value);
                }
            }
        }
        // Keeps loaded points within [0, max for the tier]. Points saved above the max are cut
        // down to it.
        clampPointsToCurrentDifficulty();
    }

    /**
     * Gets the current experience points.
     */
    @Override
    public int getCurrentXPoints() {
        return currentXPoints;
    }

    /**
     * Adds experience points, clamped to the maximum for the current difficulty.
     * Players at maximum difficulty cannot gain XP points.
     *
     * @param amount The amount to add
     */
    @Override
    public void addXPoints(int amount) {
        // Zero or negative amounts are ignored, so this method can never lower points; use
        // setCurrentXPoints for that.
        if (amount <= 0) {
            return;
        }

        // Prevent XP gain at maximum difficulty
        if (currentDifficulty >= DifficultyRequirements.MAX_DIFFICULTY) {
            return;
        }

        if (!canGainMorePoints()) {
            return;
        }

        int maxPoints = getMaxPointsForCurrentDifficulty();
        int newTotal = currentXPoints + amount;
        this.currentXPoints = Math.min(newTotal, maxPoints);
    }

    /**
     * Sets the current experience points to a specific value, clamped to the maximum.
     */
    @Override
    public void setCurrentXPoints(int points) {
        int max = getMaxPointsForCurrentDifficulty();
        // Negative input becomes 0. Unlike addXPoints, this still sets points at maximum
        // difficulty.
        this.currentXPoints = Math.max(0, Math.min(points, max));
    }

    /**
     * Gets the current difficulty tier.
     */
    @Override
    public int getCurrentDifficulty() {
        return currentDifficulty;
    }

    /**
     * Sets the current difficulty tier, clamped to valid range.
     */
    @Override
    public void setCurrentDifficulty(int difficulty) {
        this.currentDifficulty = Math.max(0, Math.min(difficulty, DifficultyRequirements.MAX_DIFFICULTY));
        // A lower tier may have a smaller max, so points are re-clamped after every difficulty
        // change.
        clampPointsToCurrentDifficulty();
    }

    /**
     * Checks if the player can gain more XP at their current difficulty.
     * Players cannot gain XP at the maximum difficulty level.
     */
    @Override
    public boolean canGainMorePoints() {
        // Cannot gain XP at max difficulty
        if (currentDifficulty >= DifficultyRequirements.MAX_DIFFICULTY) {
            return false;
        }

        return currentXPoints < getMaxPointsForCurrentDifficulty();
    }

    /**
     * Gets the maximum XP points for the current difficulty tier.
     */
    @Override
    public int getMaxPointsForCurrentDifficulty() {
        return DifficultyRequirements.getMaxPointsForDifficulty(currentDifficulty);
    }

    /**
     * Gets the number of XP points needed to reach the next difficulty tier.
     */
    @Override
    public int getPointsToNextDifficulty() {
        return DifficultyRequirements.getPointsToNextDifficulty(currentXPoints, currentDifficulty);
    }

    /**
     * Checks if the player has reached max XP for their current difficulty.
     * This also serves as the check for whether they can use the challenge item.
     */
    @Override
    public boolean hasMaxPointsForCurrentDifficulty() {
        // The answer comes from DifficultyRequirements.canUseChallengeItem, not from a direct
        // compare against getMaxPointsForCurrentDifficulty().
        return DifficultyRequirements.canUseChallengeItem(currentXPoints, currentDifficulty);
    }

    /**
     * Gets the kill count for a specific entity type.
     */
    @Override
    public int getEntityKillCount(String entityId) {
        if (entityId == null || entityId.isBlank()) return 0;
        return entityKills.getOrDefault(entityId, 0);
    }

    /**
     * Sets the kill count for a specific entity type.
     */
    @Override
    public void setEntityKillCount(String entityId, int count) {
        if (entityId == null || entityId.isBlank()) return;
        if (count <= 0) {
            entityKills.remove(entityId);
        } else {
            entityKills.put(entityId, count);
        }
    }

    /**
     * Increments the kill count for a specific entity type.
     */
    @Override
    public void addEntityKill(String entityId) {
        if (entityId == null || entityId.isBlank()) return;
        // An id with no entry starts at 1; later kills add 1 each.
        entityKills.merge(entityId, 1, Integer::sum);
    }

    /**
     * Checks if the player has met the kill requirements for the next difficulty level.
     */
    @Override
    public boolean hasRequiredKillsForNextDifficulty() {
        int nextDifficulty = currentDifficulty + 1;
        if (nextDifficulty > DifficultyRequirements.MAX_DIFFICULTY) {
            return false; // Already at max difficulty, no next level to qualify for
        }

        DifficultyRequirements.KillRequirement killRequirement = DifficultyRequirements.getKillRequirementFor(nextDifficulty);
        if (killRequirement == null) {
            // With no kill requirement, advancement depends on XP points alone.
            return true; // No kill requirement for the next level
        }

        // A match needs kills recorded under the same string form that entity().toString()
        // produces; any other form counts as 0.
        String requiredEntityId = killRequirement.entity().toString();
        int requiredCount = killRequirement.count();
        int currentKills = getEntityKillCount(requiredEntityId);

        return currentKills >= requiredCount;
    }

    /**
     * Attempts to advance to the next difficulty tier if all requirements are met.
     */
    @Override
    public boolean advanceDifficulty() {
        int nextDifficulty = currentDifficulty + 1;
        
        // Check if already at max difficulty
        if (nextDifficulty > DifficultyRequirements.MAX_DIFFICULTY) {
            return false;
        }

        // Get the required XP points for the next difficulty
        int requiredPoints = DifficultyRequirements.getPointsRequiredForLevel(nextDifficulty);
        
        // Check if the player has enough XP points to advance
        if (currentXPoints < requiredPoints) {
            return false;
        }

        // Check specific mob kill requirements for the next level
        if (!hasRequiredKillsForNextDifficulty()) {
            return false;
        }

        // Kills are consumed only after every check has passed, so a failed attempt leaves them
        // intact. The whole entry is removed: with 15 kills and 10 required, 0 remain, not 5.
        DifficultyRequirements.KillRequirement killRequirement = DifficultyRequirements.getKillRequirementFor(nextDifficulty);
        if (killRequirement != null) {
            String requiredEntityId = killRequirement.entity().toString();
            // Consume the kills for this difficulty level
            entityKills.remove(requiredEntityId);
        }

        // Advance difficulty and reset XP points to 0 for the new tier
        this.currentDifficulty = nextDifficulty;
        // A new tier always starts with 0 points, whatever surplus the player had.
        this.currentXPoints = 0; // Reset points to 0 for the new difficulty level
        return true;
    }

    public Map<String, Integer> getEntityKills() {
        // A copy is returned, so the codec and other callers cannot change the stored counts.
        return new HashMap<>(entityKills);
    }

    /**
     * Serializes the capability data to NBT.
     */
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("currentXPoints", currentXPoints);
        tag.putInt("currentDifficulty", currentDifficulty);
        
        // Serialize entity kills
        CompoundTag killsTag = new CompoundTag();
        for (Map.Entry<String, Integer> entry : entityKills.entrySet()) {
            // Non-positive counts are skipped, matching the rule applied on load.
            if (entry.getValue() != null && entry.getValue() > 0) {
                killsTag.putInt(entry.getKey(), entry.getValue());
            }
        }
        tag.put("entityKills", killsTag);
        
        return tag;
    }

    /**
     * Deserializes the capability data from NBT.
     */
    @Override
    public void deserializeNBT(CompoundTag tag) {
        // CompoundTag.getInt returns 0 for a missing key, so an empty tag loads as difficulty 0
        // with 0 points.
        this.currentXPoints = Math.max(0, tag.getInt("currentXPoints"));
        this.currentDifficulty = Math.max(0, Math.min(tag.getInt("currentDifficulty"), DifficultyRequirements.MAX_DIFFICULTY));
        
        // Deserialize entity kills
        this.entityKills.clear();
        // The map was cleared above, so an absent kills tag leaves the player with no kills rather
        // than the old ones.
        if (tag.contains("entityKills")) {
            CompoundTag killsTag = tag.getCompound("entityKills");
            for (String key : killsTag.getAllKeys()) {
                int count = killsTag.getInt(key);
                if (!key.isBlank() && count > 0) {
                    entityKills.put(key, count);
                }
            }
        }

        // Runs after the difficulty is set, because the max points depend on it.
        clampPointsToCurrentDifficulty();
    }

    /**
     * Clamps the current XP points into the valid range for the current difficulty.
     */
    private void clampPointsToCurrentDifficulty() {
        int max = getMaxPointsForCurrentDifficulty();
        this.currentXPoints = Math.max(0, Math.min(this.currentXPoints, max));
    }
}
