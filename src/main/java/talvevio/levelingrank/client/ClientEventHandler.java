package talvevio.levelingrank.client;

import talvevio.levelingrank.client.key.ModKeyBindings;
import talvevio.levelingrank.network.ModNetworkHandler;
import talvevio.levelingrank.network.OpenChallengeOverviewRequestPacket;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "levelingrank", value = Dist.CLIENT)
public class ClientEventHandler {

    /**
     * Post runs once per client tick, which drives the local countdown between server packets and
     * sends an overview request for each press of the overview key.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientChallengeData.tick();
        while (ModKeyBindings.OPEN_CHALLENGE_OVERVIEW.get().consumeClick()) {
            ModNetworkHandler.sendToServer(new OpenChallengeOverviewRequestPacket());
        }
    }

    /**
     * Clearing on logout keeps the timer from carrying over into the next world or server.
     */
    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientChallengeData.clear();
    }
}
