// Stand-in of NeoForge's PacketDistributor: payloads go through their StreamCodec to the other side's next task pass.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Game;
import standin.Out;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = Game.localServerPlayer();
        if (sender == null) throw new IllegalStateException("Cannot send serverbound payloads while not connected");
        send(payload, false, sender);
        for (CustomPacketPayload p : payloads) send(p, false, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(payload, true, player);
        for (CustomPacketPayload p : payloads) send(p, true, player);
    }

    /** The player is the sender of a serverbound payload, the receiver of a clientbound one (logged unless local). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(CustomPacketPayload payload, boolean toClient, ServerPlayer player) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration reg = PayloadRegistrar.find(id);
        if (reg == null || reg.toClient() != toClient)
            throw new UnsupportedOperationException("Payload " + id + " may not be sent to the " + (toClient ? "client" : "server") + "!");
        // Instead of going over a connection, the payload is encoded and decoded in memory, so
        // codec faults show up at once on the sending side.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        StreamCodec codec = reg.codec();
        codec.encode(buf, payload);
        CustomPacketPayload received = (CustomPacketPayload) codec.decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        // Unlike NeoForge, a clientbound payload for any player but the local one is only logged
        // and never reaches a handler.
        if (toClient && player != Game.localServerPlayer()) {
            Out.line("packet " + player.getScoreboardName(), id.toString());
            return;
        }
        Runnable handle = () -> {
            try {
                reg.handler().handle(received, new Context(toClient ? Minecraft.getInstance().player : player));
            } catch (RuntimeException e) {
                Out.line("error", "payload " + id + ": " + e);
            }
        };
        if (toClient) Minecraft.getInstance().execute(handle); else MinecraftServer.current().execute(handle);
    }

    /** Handlers already run on the receiving side's main thread, so work they queue runs at once. */
    private record Context(Player player) implements IPayloadContext {
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
