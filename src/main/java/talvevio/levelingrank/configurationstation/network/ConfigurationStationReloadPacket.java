/*
 * Empty signal telling the client to rebuild its restriction tooltips.
 * ConfigurationStationConfigService sends it to the saving player once a save has written new
 * entries.
 */
package talvevio.levelingrank.configurationstation.network;

import talvevio.levelingrank.handler.RestrictionTooltipHandler;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ConfigurationStationReloadPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ConfigurationStationReloadPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath(
                            "levelingrank",
                            "configuration_station_reload"
                    )
            );

    /**
     * The unit codec writes no bytes and decodes to this single shared instance.
     */
    public static final StreamCodec<ByteBuf, ConfigurationStationReloadPacket> STREAM_CODEC =
            StreamCodec.unit(new ConfigurationStationReloadPacket());

    @Override
    public CustomPacketPayload.Type<ConfigurationStationReloadPacket> type() {
        return TYPE;
    }

    public static void handle(ConfigurationStationReloadPacket packet, IPayloadContext context) {
        // Runs the tooltip reload on the main thread, not the network thread.
        context.enqueueWork(() -> {
            RestrictionTooltipHandler.reloadTooltips();
        });
    }
}
