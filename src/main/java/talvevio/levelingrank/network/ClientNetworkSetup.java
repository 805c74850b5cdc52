package talvevio.levelingrank.network;

/**
 * No-op placeholder.
 * Client payload handlers are registered in ModNetworkHandler using:
 * FMLEnvironment.dist == Dist.CLIENT -> ClientPacketHandlers
 */
public final class ClientNetworkSetup {

    /**
     * The class has no members and is never instantiated.
     */
    private ClientNetworkSetup() {
    }
}
