/*
 * Carries a challenge center, an active flag and a remaining tick count as a custom payload
 * identified by the levelingrank:challenge_timer id, and its three fields match the arguments of
 * ClientChallengeData.set.
 */
package talvevio.levelingrank.network.timer;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ChallengeTimerPacket(
        BlockPos centerPos,
        boolean active,
        int timeTicks
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ChallengeTimerPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("levelingrank", "challenge_timer"));

    /**
     * Writes the position, then the flag, then the tick count, and reads them back in the same
     * order into the record constructor, so both sides must share this codec.
     */
    public static final StreamCodec<ByteBuf, ChallengeTimerPacket> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ChallengeTimerPacket::centerPos,
                    ByteBufCodecs.BOOL,
                    ChallengeTimerPacket::active,
                    ByteBufCodecs.INT,
                    ChallengeTimerPacket::timeTicks,
                    ChallengeTimerPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
