/*
 * Client request to act on the station at a position: save the edit slots under a difficulty,
 * clear the slots, or only select a difficulty. The codec writes the position, the action's
 * ordinal and a UTF-8 difficulty string. The handler runs on the main thread and passes everything
 * to ConfigurationStationConfigService.handleAction, which rechecks that the player's open menu
 * matches the position.
 */
package talvevio.levelingrank.configurationstation.network;

import talvevio.levelingrank.configurationstation.data.ConfigurationStationAction;
import talvevio.levelingrank.configurationstation.service.ConfigurationStationConfigService;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ConfigurationStationActionPacket(
        BlockPos pos,
        ConfigurationStationAction action,
        String difficultyName
        ) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ConfigurationStationActionPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath(
                            "levelingrank",
                            "configuration_station_action"
                    )
            );

    /**
     * Used for CLEAR or for any action with no difficulty; the name becomes the empty string.
     */
    public ConfigurationStationActionPacket(BlockPos pos, ConfigurationStationAction action) {
        this(pos, action, "");
    }

    /**
     * Turns a null name into "", so the string codec always has a value to write.
     */
    public ConfigurationStationActionPacket {
        difficultyName = difficultyName == null ? "" : difficultyName;
    }

    public static final StreamCodec<ByteBuf, ConfigurationStationActionPacket> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ConfigurationStationActionPacket::pos,
                    ByteBufCodecs.idMapper(
                            id -> ConfigurationStationAction.values()[id],
                            Enum::ordinal
                    ),
                    ConfigurationStationActionPacket::action,
                    ByteBufCodecs.STRING_UTF8,
                    packet -> packet.difficultyName == null ? "" : packet.difficultyName,
                    ConfigurationStationActionPacket::new
            );

    @Override
    public CustomPacketPayload.Type<ConfigurationStationActionPacket> type() {
        return TYPE;
    }

    public static void handle(ConfigurationStationActionPacket packet, IPayloadContext context) {
        // Defers the work to the main thread, where level and menu state can be touched.
        context.enqueueWork(() -> {
            Player player = context.player();

            // Only a ServerPlayer can act, and any other player returns without effect.
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }

            ServerLevel level = serverPlayer.serverLevel();

            ConfigurationStationConfigService.handleAction(
                    level,
                    serverPlayer,
                    packet.pos(),
                    packet.action(),
                    packet.difficultyName()
            );
        });
    }
}
