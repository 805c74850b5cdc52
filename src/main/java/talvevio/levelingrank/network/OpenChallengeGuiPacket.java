/*
 * Server-to-client payload with everything ChallengeCrystalScreen needs: a title, the player's
 * difficulty and points, the preselected difficulty and one ChallengeOverviewEntry per difficulty.
 * ChallengeOverviewService builds it, ModNetworkHandler registers it as client-bound, and
 * ClientPacketHandlers turns it into the screen. Its hand-written codec must read the fields in
 * exactly the order it writes them.
 */
package talvevio.levelingrank.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenChallengeGuiPacket(
        Component title,
        int currentDifficulty,
        int currentPoints,
        int maxPoints,
        int selectedDifficulty,
        List<ChallengeOverviewEntry> entries
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenChallengeGuiPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("levelingrank", "open_challenge_gui")
            );

    /**
     * A registry-aware buffer is needed because the component codec used for the title and the mob
     * names works on RegistryFriendlyByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenChallengeGuiPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        ComponentSerialization.STREAM_CODEC.encode(buf, pkt.title());
                        buf.writeInt(pkt.currentDifficulty());
                        buf.writeInt(pkt.currentPoints());
                        buf.writeInt(pkt.maxPoints());
                        buf.writeInt(pkt.selectedDifficulty());

                        // The list is prefixed with a var-int count so the reader knows how many
                        // entries follow; for 10 difficulties that is the single byte 10 followed
                        // by 10 encoded entries.
                        buf.writeVarInt(pkt.entries().size());
                        for (ChallengeOverviewEntry entry : pkt.entries()) {
                            ChallengeOverviewEntry.STREAM_CODEC.encode(buf, entry);
                        }
                    },
                    buf -> {
                        // Decoding mirrors encoding: title, four fixed-width ints, the count, then
                        // that many entries.
                        Component title =
                                ComponentSerialization.STREAM_CODEC.decode(buf);
                        int currentDifficulty = buf.readInt();
                        int currentPoints = buf.readInt();
                        int maxPoints = buf.readInt();
                        int selectedDifficulty = buf.readInt();

                        int size = buf.readVarInt();
                        List<ChallengeOverviewEntry> entries = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            entries.add(ChallengeOverviewEntry.STREAM_CODEC.decode(buf));
                        }

                        return new OpenChallengeGuiPacket(
                                title,
                                currentDifficulty,
                                currentPoints,
                                maxPoints,
                                selectedDifficulty,
                                entries
                        );
                    }
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
