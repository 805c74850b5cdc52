// Stand-in of NeoForge's IPayloadContext: the receiving side's player and its main-thread task queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving player: the LocalPlayer on the client, the sender's ServerPlayer on the server. */
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
