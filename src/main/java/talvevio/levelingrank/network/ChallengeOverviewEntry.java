/*
 * Holds one row of the challenge overview, namely a difficulty number, the mob to kill and the
 * current and required kill counts, and defines how that row is written to and read from a
 * registry-aware buffer.
 */
package talvevio.levelingrank.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;

public record ChallengeOverviewEntry(
        int difficultyId,
        Component mobName,
        int currentKills,
        int requiredKills
) {

    /**
     * Fields are written and read in the same fixed order (int, component, int, int); changing
     * only one side would misalign every later entry inside OpenChallengeGuiPacket.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChallengeOverviewEntry> STREAM_CODEC =
            StreamCodec.of(
                    (buf, entry) -> {
                        buf.writeInt(entry.difficultyId());
                        // The mob name goes through the component codec, so a translatable name
                        // reaches the client as a key and is translated there.
                        ComponentSerialization.STREAM_CODEC.encode(buf, entry.mobName());
                        buf.writeInt(entry.currentKills());
                        buf.writeInt(entry.requiredKills());
                    },
                    buf -> new ChallengeOverviewEntry(
                            buf.readInt(),
                            ComponentSerialization.STREAM_CODEC.decode(buf),
                            buf.readInt(),
                            buf.readInt()
                    )
            );

    /**
     * These getters return the same values as the record's own accessors.
     */
    public int getDifficultyId() {
        return difficultyId;
    }

    public Component getMobName() {
        return mobName;
    }

    public int getCurrentKills() {
        return currentKills;
    }

    public int getRequiredKills() {
        return requiredKills;
    }
}
