/*
 * Server-to-client snapshot of a player's difficulty progress: total points, current and unlocked
 * difficulty, the active mission entity id and its kill count. The composite codec writes the five
 * fields in declaration order, and on the client ClientPacketHandlers applies only total points
 * and current difficulty.
 */
package talvevio.levelingrank.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: syncs difficulty data to the client.
 */
public record SyncDifficultyDataS2C(
        int totalXPoints,
        int currentDifficulty,
        int unlockedDifficulty,
        String activeMissionEntity,
        int activeKillCount
) implements CustomPacketPayload {

    public static final Type<SyncDifficultyDataS2C> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("levelingrank", "sync_difficulty"));

    /**
     * INT writes each number as four fixed bytes and STRING_UTF8 writes a length-prefixed string;
     * a plain ByteBuf is enough because no registry data is encoded.
     */
    public static final StreamCodec<ByteBuf, SyncDifficultyDataS2C> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT,    SyncDifficultyDataS2C::totalXPoints,
                    ByteBufCodecs.INT,    SyncDifficultyDataS2C::currentDifficulty,
                    ByteBufCodecs.INT,    SyncDifficultyDataS2C::unlockedDifficulty,
                    ByteBufCodecs.STRING_UTF8, SyncDifficultyDataS2C::activeMissionEntity,
                    ByteBufCodecs.INT,    SyncDifficultyDataS2C::activeKillCount,
                    SyncDifficultyDataS2C::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
