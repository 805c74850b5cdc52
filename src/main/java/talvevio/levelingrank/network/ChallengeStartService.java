/*
 * Validates a request to start a challenge at a chosen difficulty and starts it through
 * ChallengeEventManager. The checks run in a fixed order (range, sequence, active event, then
 * points and kills), and the first failure sends an action-bar message and returns false. A
 * difficulty at or below the current one counts as already unlocked and skips the point and kill
 * gates. Unlike ChallengeDecisionPacket, it neither looks for a crystal nor applies a cooldown.
 */
package talvevio.levelingrank.network;

import talvevio.levelingrank.arena.ChallengeEventManager;
import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.capability.LevelDifficultyData;
import talvevio.levelingrank.ldifficulty.DifficultyRequirements;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

public class ChallengeStartService {

    /**
     * Validates conditions and starts the challenge event for targetDifficulty.
     *
     * @return true if the challenge event started successfully
     */
    public static boolean tryStartChallenge(ServerPlayer player, int targetDifficulty) {
        LevelDifficultyData data = LevelDifficultyCapabilities.getData(player);
        // Missing capability data fails without any message.
        if (data == null) {
            return false;
        }

        int currentDifficulty = data.getCurrentDifficulty();

        // Accepted targets run from 1 through MAX_DIFFICULTY inclusive; 0, negatives and anything
        // higher are rejected.
        if (targetDifficulty <= 0 || targetDifficulty > DifficultyRequirements.MAX_DIFFICULTY) {
            player.displayClientMessage(
                    Component.literal("Invalid target difficulty.").withStyle(ChatFormatting.RED),
                    true
            );
            return false;
        }

        // A target may be at most one above the current difficulty: at difficulty 2, target 3
        // passes (2 < 2 is false) while target 4 fails (2 < 3).
        if (currentDifficulty < targetDifficulty - 1) {
            player.displayClientMessage(
                    Component.translatable("message.levelingrank.challenge_wrong_previous_difficulty")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return false;
        }

        // Checked before the unlock gates, so a player with an event running sees this message
        // even when points or kills are also short.
        if (ChallengeEventManager.hasActiveEvent(player)) {
            player.displayClientMessage(
                    Component.translatable("message.levelingrank.challenge_already_active")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return false;
        }

        // A difficulty already reached skips both the point and the kill gates and goes straight
        // to startEvent.
        boolean alreadyUnlocked = currentDifficulty >= targetDifficulty;

        if (!alreadyUnlocked) {
            int currentPoints = data.getCurrentXPoints();
            // Points are measured against the current difficulty's maximum; past the earlier
            // checks, a locked target is exactly current + 1, so this is the maximum of the level
            // being left.
            int requiredPoints = data.getMaxPointsForCurrentDifficulty();

            if (currentPoints < requiredPoints) {
                player.displayClientMessage(
                        Component.translatable("message.levelingrank.challenge_need_max_points",
                                        currentPoints, requiredPoints)
                                .withStyle(ChatFormatting.RED),
                        true
                );
                return false;
            }

            DifficultyRequirements.KillRequirement killRequirement =
                    DifficultyRequirements.getKillRequirementFor(targetDifficulty);

            // A difficulty with no kill requirement needs points only.
            if (killRequirement != null) {
                String requiredEntityId = killRequirement.entity().toString();
                int requiredKills = killRequirement.count();
                // Kill counts are keyed by the namespaced id string, the same key
                // ChallengeOverviewService reads.
                int currentKills = data.getEntityKillCount(requiredEntityId);

                if (currentKills < requiredKills) {
                    player.displayClientMessage(
                            Component.translatable(
                                    "message.levelingrank.challenge_need_kills",
                                    requiredKills,
                                    getEntityDisplayName(killRequirement.entity())
                            ).withStyle(ChatFormatting.RED),
                            true
                    );
                    return false;
                }
            }
        }

        BlockPos center = player.blockPosition();
        boolean started = ChallengeEventManager.startEvent(player, center, targetDifficulty);

        if (started) {
            player.displayClientMessage(
                    Component.translatable("message.levelingrank.challenge_started")
                            .withStyle(ChatFormatting.GREEN),
                    true
            );
            return true;
        }

        // A refusal from startEvent after every check passed is reported as an already-active
        // event.
        player.displayClientMessage(
                Component.translatable("message.levelingrank.challenge_already_active")
                        .withStyle(ChatFormatting.RED),
                true
        );
        return false;
    }

    /**
     * Uses the same naming rule as ChallengeOverviewService: the registry description for a
     * registered id, otherwise the id path with underscores replaced by spaces.
     */
    private static Component getEntityDisplayName(ResourceLocation entityId) {
        if (BuiltInRegistries.ENTITY_TYPE.containsKey(entityId)) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entityId);
            return type.getDescription();
        }

        return Component.literal(entityId.getPath().replace('_', ' '));
    }
}
