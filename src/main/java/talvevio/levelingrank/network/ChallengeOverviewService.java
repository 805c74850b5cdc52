/*
 * Builds the data for the challenge overview screen on the server and sends it to one player. It
 * reads the player's difficulty data, walks every difficulty from 1 to MAX_DIFFICULTY to make one
 * ChallengeOverviewEntry each with the required mob and the player's kill count, then packs the
 * entries and point totals into an OpenChallengeGuiPacket. It is called from
 * OpenChallengeOverviewRequestPacket's handler.
 */
package talvevio.levelingrank.network;

import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.capability.LevelDifficultyData;
import talvevio.levelingrank.ldifficulty.DifficultyRequirements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

public class ChallengeOverviewService {

    public static void openOverview(ServerPlayer player) {
        LevelDifficultyData data = LevelDifficultyCapabilities.getData(player);
        // Without capability data nothing is sent, so no screen opens on the client.
        if (data == null) {
            return;
        }

        int currentDifficulty = data.getCurrentDifficulty();
        int currentPoints = data.getCurrentXPoints();
        int maxPoints = data.getMaxPointsForCurrentDifficulty();

        List<ChallengeOverviewEntry> entries = new ArrayList<>();

        for (int difficulty = 1; difficulty <= DifficultyRequirements.MAX_DIFFICULTY; difficulty++) {
            DifficultyRequirements.KillRequirement killRequirement =
                    DifficultyRequirements.getKillRequirementFor(difficulty);

           // These defaults stand for a difficulty with no kill requirement: a placeholder name
           // and 0 of 0 kills.
           Component mobName = Component.translatable("gui.levelingrank.challenge_crystal.unknown_mob");
            int requiredKills = 0;
            int currentKills = 0;

            if (killRequirement != null) {
                ResourceLocation entityId = killRequirement.entity();
                requiredKills = killRequirement.count();

                // A registered entity uses its translatable description; an id missing from the
                // registry falls back to its path with underscores as spaces, so a path
                // "giant_rat" shows as "giant rat".
                if (BuiltInRegistries.ENTITY_TYPE.containsKey(entityId)) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entityId);
                    mobName = type.getDescription();
                } else {
                    mobName = Component.literal(entityId.getPath().replace('_', ' '));
                }

                // Kills are looked up by the full namespaced id string, the same key
                // ChallengeStartService reads when checking the requirement.
                currentKills = data.getEntityKillCount(entityId.toString());
            }

            entries.add(new ChallengeOverviewEntry(
                    difficulty,
                    mobName,
                    currentKills,
                    requiredKills
            ));
        }

        // The preselected row is the current difficulty capped at MAX_DIFFICULTY; a player at
        // difficulty 0 gets 0, which matches no entry because entries start at 1.
        int selectedDifficulty = Math.min(currentDifficulty, DifficultyRequirements.MAX_DIFFICULTY);

        ModNetworkHandler.sendToPlayer(
                player,
                new OpenChallengeGuiPacket(
                        Component.translatable("gui.levelingrank.challenge_overview.title"),
                        currentDifficulty,
                        currentPoints,
                        maxPoints,
                        selectedDifficulty,
                        entries
                )
        );
    }
}
