/*
 * Keeps players out of dimensions whose configured access difficulty is above their own, unless
 * they are in creative or spectator mode. onTravelToDimension cancels the travel and queues a
 * fading action-bar warning. onJoinLevel, at highest priority, catches a player who still arrives
 * in such a level, cancels the join and drops them from Y 400 in the overworld. Warnings live in
 * ACTIVE_MESSAGES; sendFadingRestrictionMessage is the only method that adds to it, and
 * onServerTick redraws each entry every tick and purges it after ten seconds.
 */
package talvevio.levelingrank.handler;

import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.config.LevelingRankConfig;
import talvevio.levelingrank.ldifficulty.Difficulty;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class DimensionRestrictionHandler {

    /**
     * Y coordinate that players are teleported to when they are caught entering a locked
     * dimension.
     */
    private static final int PUNISHMENT_HEIGHT = 400;

    private static final String[] FALL_MESSAGES = {
            "message.levelingrank.cheater_fall_1",
            "message.levelingrank.cheater_fall_2",
            "message.levelingrank.cheater_fall_3"
    };

    /**
     * Keyed by player UUID, so a player has at most one warning at a time.
     */
    private static final Map<UUID, FadeMessage> ACTIVE_MESSAGES = new ConcurrentHashMap<>();
    private static final long MESSAGE_COOLDOWN_MS = 5000;
    private static final int FADE_DURATION_TICKS = 20;
    private static final int MESSAGE_DURATION_TICKS = 60;

    /**
     * Warning state: the translation key, the difficulty shown in it, the wall-clock start used
     * for cooldown and expiry, and a tick counter that drives the fade.
     */
    private static class FadeMessage {
        final String text;
        final int requiredDifficulty;
        final long startTime;
        int currentTick;

        FadeMessage(String text, int requiredDifficulty) {
            this.text = text;
            this.requiredDifficulty = requiredDifficulty;
            this.startTime = System.currentTimeMillis();
            this.currentTick = 0;
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        long currentTime = System.currentTimeMillis();

        // Offline or dead players are skipped, so their counter pauses, but the time-based purge
        // below still removes their entry.
        ACTIVE_MESSAGES.forEach((uuid, msg) -> {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if (player == null || !player.isAlive()) return;

            msg.currentTick++;

            // Ticks 1 to 60 show full colour and ticks 61 to 80 fade; for example, tick 70 gives
            // progress 10 and alpha 255 - 127 = 128. Alpha never drops below 17. After tick 80, an
            // empty action-bar message clears the text each tick until the entry is purged.
            if (msg.currentTick <= MESSAGE_DURATION_TICKS) {
                sendFadingMessage(player, msg, 255);
            } else if (msg.currentTick <= MESSAGE_DURATION_TICKS + FADE_DURATION_TICKS) {
                int fadeProgress = msg.currentTick - MESSAGE_DURATION_TICKS;
                int alpha = 255 - (255 * fadeProgress / FADE_DURATION_TICKS);
                sendFadingMessage(player, msg, Math.max(alpha, 17));
            } else {
                player.displayClientMessage(Component.empty(), true);
            }
        });

        // Expiry uses wall-clock time, not ticks: an entry goes once it is older than 10000 ms,
        // which at normal tick speed is after the 80-tick display.
        ACTIVE_MESSAGES.entrySet().removeIf(entry -> {
            long elapsed = currentTime - entry.getValue().startTime;
            return elapsed > 10000L;
        });
    }

    /**
     * Rebuilds the translated message each tick, with the required difficulty's coloured name as
     * its argument, and colours it red scaled by alpha; true sends it to the action bar.
     */
    private static void sendFadingMessage(ServerPlayer player, FadeMessage msg, int alpha) {
        Difficulty difficulty = Difficulty.byId(msg.requiredDifficulty);
        Component difficultyName = difficulty.getColoredName();

        // Text colours carry no alpha, so the fade scales RGB 0xFF5555 toward black; alpha 128
        // gives 0x802A2A.
        int color = (0xFF * alpha / 255) << 16 | (0x55 * alpha / 255) << 8 | 0x55 * alpha / 255;

        Component message = Component.translatable(msg.text, difficultyName)
                .withStyle(style -> style.withColor(color));

        player.displayClientMessage(message, true);
    }

    @SubscribeEvent
    public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Creative and spectator players are exempt from this check and from the join check.
            if (player.gameMode.getGameModeForPlayer() == GameType.CREATIVE ||
                    player.gameMode.getGameModeForPlayer() == GameType.SPECTATOR) {
                return;
            }

            ResourceLocation dimKey = event.getDimension().location();
            int requiredDifficulty = LevelingRankConfig.getAccessDifficultyForDimension(dimKey);

            // A required difficulty of zero or less means the dimension is open to everyone.
            if (requiredDifficulty > 0) {
                int playerDifficulty = getPlayerDifficulty(player);

                if (playerDifficulty < requiredDifficulty) {
                    event.setCanceled(true);
                    sendFadingRestrictionMessage(player, requiredDifficulty,
                            "message.levelingrank.dimension_requirement");
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        Level level = event.getLevel();
        // Client-side joins are ignored; only the server enforces the rule and teleports.
        if (level.isClientSide()) return;

        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.gameMode.getGameModeForPlayer() == GameType.CREATIVE ||
                    player.gameMode.getGameModeForPlayer() == GameType.SPECTATOR) {
                return;
            }

            ResourceLocation dim = level.dimension().location();
            int requiredDifficulty = LevelingRankConfig.getAccessDifficultyForDimension(dim);

            if (requiredDifficulty > 0) {
                int playerDifficulty = getPlayerDifficulty(player);

                if (playerDifficulty < requiredDifficulty) {
                    // The join is cancelled, and the player is moved to the overworld with a
                    // random warning.
                    event.setCanceled(true);
                    punishCheater(player, requiredDifficulty);
                }
            }
        }
    }

    /**
     * Starts a new warning unless the current one began less than MESSAGE_COOLDOWN_MS ago. A
     * warning that is 5 s or older is replaced, and the fade restarts from tick 0; for example, of
     * two attempts 2 s apart, only the first shows.
     */
    private static void sendFadingRestrictionMessage(ServerPlayer player, int requiredDifficulty, String translationKey) {
        UUID playerId = player.getUUID();

        FadeMessage existing = ACTIVE_MESSAGES.get(playerId);
        if (existing != null) {
            long elapsed = System.currentTimeMillis() - existing.startTime;
            if (elapsed < MESSAGE_COOLDOWN_MS) {
                return;
            }
        }

        ACTIVE_MESSAGES.put(playerId, new FadeMessage(translationKey, requiredDifficulty));
    }

    private static void punishCheater(ServerPlayer player, int requiredDifficulty) {
        ServerLevel overworld = player.getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) return;

        // The target column is the respawn point's X and Z or, when there is none, the top
        // motion-blocking block at the world origin; only X and Z are kept, and Y is always
        // PUNISHMENT_HEIGHT.
        BlockPos spawnPos = player.getRespawnPosition();
        BlockPos targetPos;

        if (spawnPos != null) {
            targetPos = new BlockPos(spawnPos.getX(), PUNISHMENT_HEIGHT, spawnPos.getZ());
        } else {
            BlockPos surfacePos = overworld.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, BlockPos.ZERO);
            targetPos = new BlockPos(surfacePos.getX(), PUNISHMENT_HEIGHT, surfacePos.getZ());
        }

        player.teleportTo(overworld,
                targetPos.getX() + 0.5,
                PUNISHMENT_HEIGHT,
                targetPos.getZ() + 0.5,
                player.getYRot(),
                player.getXRot());

        // Fall distance and velocity are reset, so the drop starts fresh from Y 400 instead of
        // carrying earlier motion.
        player.fallDistance = 0.0f;
        player.setDeltaMovement(0, 0, 0);

        // Picks one of the three fall messages at random; it goes through the same 5 s cooldown as
        // the travel warning.
        String randomMessage = FALL_MESSAGES[player.getRandom().nextInt(FALL_MESSAGES.length)];
        sendFadingRestrictionMessage(player, requiredDifficulty, randomMessage);
    }

    private static int getPlayerDifficulty(Player player) {
        return LevelDifficultyCapabilities.getData(player).getCurrentDifficulty();
    }
}
