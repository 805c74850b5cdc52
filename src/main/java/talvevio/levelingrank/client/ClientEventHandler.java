package talvevio.levelingrank.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "levelingrank", value = Dist.CLIENT)
public class ClientEventHandler {

    /**
     * Post runs once per client tick, which drives the local countdown between server packets.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientChallengeData.tick();
    }

    /**
     * Clearing on logout keeps the timer from carrying over into the next world or server.
     */
    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientChallengeData.clear();
    }
}
