/*
 * Registers every levelingrank payload with NeoForge and offers small send helpers. register must
 * be given the mod event bus so that registerPackets runs when payload handlers are registered;
 * there each payload is bound to a direction, a codec and a handler. Client-bound handlers defer
 * to the main thread and check the dist before touching client classes, while server-bound ones
 * delegate to the packet's own handle method. sendToPlayer and sendToServer wrap PacketDistributor
 * for the rest of the mod.
 */
package talvevio.levelingrank.network;

import talvevio.levelingrank.configurationstation.network.ConfigurationStationActionPacket;
import talvevio.levelingrank.client.ClientChallengeData;
import talvevio.levelingrank.configurationstation.network.ConfigurationStationReloadPacket;
import talvevio.levelingrank.network.timer.ChallengeTimerPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetworkHandler {

    public static void register(IEventBus modBus) {
        // Registration itself happens later, when RegisterPayloadHandlersEvent fires on this bus.
        modBus.addListener(ModNetworkHandler::registerPackets);
    }

    private static void registerPackets(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered through this one registrar, under the levelingrank
        // namespace and one version string.
        PayloadRegistrar registrar = event.registrar("levelingrank").versioned("1");

        // playToClient payloads are handled only on the client side of a connection, and
        // playToServer payloads only on the server side.
        registrar.playToClient(
                SyncDifficultyDataS2C.TYPE,
                SyncDifficultyDataS2C.STREAM_CODEC,
                ModNetworkHandler::handleSyncDifficulty
        );

        registrar.playToClient(
                OpenChallengeGuiPacket.TYPE,
                OpenChallengeGuiPacket.STREAM_CODEC,
                ModNetworkHandler::handleOpenGui
        );

        registrar.playToServer(
                OpenChallengeOverviewRequestPacket.TYPE,
                OpenChallengeOverviewRequestPacket.STREAM_CODEC,
                OpenChallengeOverviewRequestPacket::handle
        );

        // This payload goes through handleChallengeDecision, which enqueues a call to the packet's
        // handle, and handle enqueues its own work again before running the checks.
        registrar.playToServer(
                ChallengeDecisionPacket.TYPE,
                ChallengeDecisionPacket.STREAM_CODEC,
                ModNetworkHandler::handleChallengeDecision
        );

        registrar.playToServer(
                ConfigurationStationActionPacket.TYPE,
                ConfigurationStationActionPacket.STREAM_CODEC,
                ConfigurationStationActionPacket::handle
        );

        registrar.playToClient(
                ConfigurationStationReloadPacket.TYPE,
                ConfigurationStationReloadPacket.STREAM_CODEC,
                ConfigurationStationReloadPacket::handle
        );

        registrar.playToClient(
                ChallengeTimerPacket.TYPE,
                ChallengeTimerPacket.STREAM_CODEC,
                ModNetworkHandler::handleChallengeTimer
        );
    }

    private static void handleSyncDifficulty(SyncDifficultyDataS2C payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The dist check keeps ClientPacketHandlers, with its client-only imports, from being
            // loaded on a dedicated server.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientPacketHandlers.handleSyncDifficulty(payload);
            }
        });
    }

    private static void handleOpenGui(OpenChallengeGuiPacket payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientPacketHandlers.handleOpenGui(payload);
            }
        });
    }

    private static void handleChallengeTimer(ChallengeTimerPacket payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                // Timer state goes straight into ClientChallengeData as centre position, active
                // flag and tick count.
                ClientChallengeData.set(payload.centerPos(), payload.active(), payload.timeTicks());
            }
        });
    }

    private static void handleChallengeDecision(ChallengeDecisionPacket payload, IPayloadContext context) {
        context.enqueueWork(() -> payload.handle(context));
    }

    /**
     * Sends to one connected player; ChallengeOverviewService uses it to deliver
     * OpenChallengeGuiPacket.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }
}
