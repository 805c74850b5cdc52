/*
 * Carries a single boolean from client to server; when it is true, the handler runs a chain of
 * checks against the held item, its cooldown, the player's difficulty data and the challenge
 * manager, and only when all pass starts a challenge one difficulty above the current one. Each
 * failed check sends an action-bar message and returns early, so the order of the checks decides
 * which message a player sees. On success the crystal item gets a cooldown and one crystal is
 * consumed. All of this runs as enqueued work, and an exception from it is printed, not rethrown.
 */
package talvevio.levelingrank.network;

import talvevio.levelingrank.arena.ChallengeEventManager;
import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.capability.LevelDifficultyData;
import talvevio.levelingrank.item.ItemChallengeCrystal;
import talvevio.levelingrank.ldifficulty.DifficultyRequirements;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server: player uses a Challenge Crystal held in either hand.
 *
 * Conditions to start a challenge:
 *   1. Must hold an ItemChallengeCrystal (main or off hand).
 *   2. Crystal must not be on cooldown (5 min).
 *   3. Player must have max points for current difficulty.
 *   4. No other challenge already active.
 */
public record ChallengeDecisionPacket(boolean acceptChallenge)
        implements CustomPacketPayload {

    /**
     * Registry id the payload is sent under; both sides must use it for the packet to be routed to
     * this record.
     */
    public static final Type<ChallengeDecisionPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("levelingrank", "challenge_decision"));

    /**
     * Encodes the record as one boolean; decoding passes that value straight to the canonical
     * constructor.
     */
    public static final StreamCodec<ByteBuf, ChallengeDecisionPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, ChallengeDecisionPacket::acceptChallenge,
                    ChallengeDecisionPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Called from ModNetworkHandler; a false flag or a player that is not a ServerPlayer falls
     * through with no effect and no message.
     */
    public void handle(IPayloadContext context) {
        // Deferring to the main thread lets the checks read the inventory, cooldowns and
        // capability data outside the network thread.
        context.enqueueWork(() -> {
            Player contextPlayer = context.player();
            if (contextPlayer instanceof ServerPlayer player) {
                if (acceptChallenge) {
                    // Find crystal in hand
                    InteractionHand hand = null;
                    ItemStack crystal = null;
                    ItemStack mainHand = player.getMainHandItem();
                    ItemStack offHand  = player.getOffhandItem();

                    // The main hand is checked first, so when both hands hold a crystal the
                    // main-hand stack is the one cooled down and shrunk.
                    if (mainHand.getItem() instanceof ItemChallengeCrystal) {
                        hand = InteractionHand.MAIN_HAND;
                        crystal = mainHand;
                    } else if (offHand.getItem() instanceof ItemChallengeCrystal) {
                        hand = InteractionHand.OFF_HAND;
                        crystal = offHand;
                    }

                    if (crystal == null || hand == null) {
                        player.displayClientMessage(
                                Component.translatable("message.levelingrank.challenge_no_crystal")
                                        .withStyle(ChatFormatting.RED), true);
                        return;
                    }

                    // Cooldown check
                    if (player.getCooldowns().isOnCooldown(crystal.getItem())) {
                        // getCooldownPercent gives the remaining fraction from 0 to 1, and the
                        // float expression reduces to that fraction times 300, so a cooldown with
                        // half its time left shows 150 seconds.
                        int remaining = (int)(player.getCooldowns()
                                .getCooldownPercent(crystal.getItem(), 0.0f)
                                * 5 * 60 * 20 / 20); // approximate seconds remaining
                        player.displayClientMessage(
                                Component.translatable("message.levelingrank.challenge_cooldown", remaining)
                                        .withStyle(ChatFormatting.RED), true);
                        return;
                    }

                    LevelDifficultyData data = LevelDifficultyCapabilities.getData(player);
                    // The challenge always targets currentDifficulty + 1, so a player already at
                    // MAX_DIFFICULTY has nothing above to unlock and is stopped by the next check.
                    int currentDifficulty = data.getCurrentDifficulty();

                    // Max difficulty check
                    if (currentDifficulty >= DifficultyRequirements.MAX_DIFFICULTY) {
                        player.displayClientMessage(
                                Component.translatable("message.levelingrank.challenge_max_difficulty")
                                        .withStyle(ChatFormatting.GOLD), true);
                        return;
                    }

                    // Max points gate for current difficulty
                    if (!data.hasMaxPointsForCurrentDifficulty()) {
                        // These values only feed the message, so the player sees how far they are
                        // from the gate, for example 40 of 50.
                        int currentPoints = data.getCurrentXPoints();
                        int required = data.getMaxPointsForCurrentDifficulty();
                        player.displayClientMessage(
                                Component.translatable("message.levelingrank.challenge_need_max_points",
                                                currentPoints, required)
                                        .withStyle(ChatFormatting.RED), true);
                        return;
                    }

                    // Challenge conflict check
                    MinecraftServer server = player.getServer();
                    // A null server ends the request silently, with no message.
                    if (server == null) return;
                    // Any active event on this server blocks a new one; this pre-check gives the
                    // message before startEvent is tried.
                    if (ChallengeEventManager.hasActiveEvent(server)) {
                        player.displayClientMessage(
                                Component.translatable("message.levelingrank.challenge_already_active")
                                        .withStyle(ChatFormatting.RED), true);
                        return;
                    }

                    // Start the event
                    BlockPos center = player.blockPosition();
                    // The event is centred on the player's block position and targets the next
                    // difficulty; a false return is reported below as a conflict.
                    boolean started = ChallengeEventManager.startEvent(player, center, currentDifficulty + 1);

                    // The cooldown is applied before shrinking because a stack shrunk to zero
                    // reports air as its item, and the 6000-tick cooldown (five minutes at 20
                    // ticks per second) would then land on the wrong item.
                    if (started) {
                        // Start cooldown while the stack still holds the crystal
                        player.getCooldowns().addCooldown(crystal.getItem(), 6000);
                        // Consume crystal
                        crystal.shrink(1);
                        player.displayClientMessage(
                                Component.translatable("message.levelingrank.challenge_started")
                                        .withStyle(ChatFormatting.GREEN), true);
                    } else {
                        // startEvent can still refuse after all pre-checks pass, and that refusal
                        // is shown with the same already-active message.
                        player.displayClientMessage(
                                Component.translatable("message.levelingrank.challenge_already_active")
                                        .withStyle(ChatFormatting.RED), true);
                    }
                }
            }
        }).exceptionally(e -> { e.printStackTrace(); return null; });
    }
}
