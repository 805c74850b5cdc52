/*
 * Watches each server player's current difficulty and reacts when it rises. On login it seeds
 * playerLastDifficulties with the current value, grants the login advancement and prints the
 * difficulty between blank lines. Every fifth tick it compares the stored value with the current
 * one and calls onDifficultyUp on an increase, and on logout it drops the entry. A drop in
 * difficulty only updates the stored value and shows nothing.
 */
package talvevio.levelingrank.events;

import talvevio.levelingrank.advancement.DifficultyAdvancementManager;
import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.capability.LevelDifficultyData;
import talvevio.levelingrank.ldifficulty.Difficulty;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class DifficultyEvents {

    /**
     * Last difficulty seen per player UUID, shared by the login, tick and logout handlers.
     */
    private static final Map<UUID, Integer> playerLastDifficulties = new HashMap<>();

    private static final int CHECK_INTERVAL = 5;

    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LevelDifficultyData data = LevelDifficultyCapabilities.getData(player);
            int currentDifficulty = data.getCurrentDifficulty();
            Difficulty current = Difficulty.byId(currentDifficulty);

            UUID playerId = player.getUUID();
            playerLastDifficulties.put(playerId, currentDifficulty);

            DifficultyAdvancementManager.checkAndGrantLoginAdvancement(player, currentDifficulty);

            player.sendSystemMessage(Component.literal(""));

            player.sendSystemMessage(Component.translatable(
                    "message.levelingrank.login.difficulty",
                    current.getColoredName()
            ));

            player.sendSystemMessage(Component.literal(""));
        }
    }

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only ticks divisible by CHECK_INTERVAL are checked; for example, tickCount 10 is
            // checked and 11 returns at once.
            if (player.tickCount % CHECK_INTERVAL != 0) {
                return;
            }

            LevelDifficultyData data = LevelDifficultyCapabilities.getData(player);
            int currentDifficulty = data.getCurrentDifficulty();

            UUID playerId = player.getUUID();

            // -1 marks a player with no recorded value yet, so the first check only records the
            // value and is never treated as a rise.
            int lastDifficulty = playerLastDifficulties.getOrDefault(playerId, -1);

            if (lastDifficulty != -1 && currentDifficulty > lastDifficulty) {
                onDifficultyUp(player, lastDifficulty, currentDifficulty);
            }

            playerLastDifficulties.put(playerId, currentDifficulty);
        }
    }

    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        playerLastDifficulties.remove(event.getEntity().getUUID());
    }

    /**
     * Grants the advancement for the new difficulty, plays the level-up sound to this player and
     * shows the old and new difficulty names between blank lines.
     */
    private static void onDifficultyUp(ServerPlayer player, int oldDifficulty, int newDifficulty) {
        Difficulty oldDifficultyObj = Difficulty.byId(oldDifficulty);
        Difficulty newDifficultyObj = Difficulty.byId(newDifficulty);

        DifficultyAdvancementManager.grantDifficultyAdvancement(player, newDifficulty);

        player.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.0F);

        player.sendSystemMessage(Component.literal(""));

        player.sendSystemMessage(Component.translatable(
                "message.levelingrank.difficulty.changed_from_to",
                oldDifficultyObj.getColoredName(),
                newDifficultyObj.getColoredName()
        ));

        player.sendSystemMessage(Component.literal(""));
    }
}
