/*
 * Empty client-to-server request asking the server for the challenge overview. It carries no data;
 * the server handler resolves the sending player and passes it to ChallengeOverviewService, which
 * answers with an OpenChallengeGuiPacket.
 */
package talvevio.levelingrank.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server request to open the challenge overview GUI.
 */
public record OpenChallengeOverviewRequestPacket()
        implements CustomPacketPayload {

    public static final Type<OpenChallengeOverviewRequestPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("levelingrank", "open_challenge_overview_request")
    );

    /**
     * A unit codec writes no bytes and decodes to this one shared instance, which works because
     * the record has no fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenChallengeOverviewRequestPacket> STREAM_CODEC =
            StreamCodec.unit(new OpenChallengeOverviewRequestPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Server-side handler.
     */
    public static void handle(OpenChallengeOverviewRequestPacket packet, IPayloadContext context) {
        // Work is moved to the main thread before player data is read, and any player that is not
        // a ServerPlayer is ignored.
        context.enqueueWork(() -> {
            Player contextPlayer = context.player();

            if (contextPlayer instanceof ServerPlayer player) {
                ChallengeOverviewService.openOverview(player);
            }
        });
    }
}
