// Stand-in of NeoForge's PayloadRegistrar: records each payload type with its StreamCodec, handler and direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Stand-in: one registered payload type. */
    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toClient, boolean toServer) {}

    private static final Map<ResourceLocation, Registration<?>> REGISTERED = new HashMap<>();
    private final String version;

    public PayloadRegistrar(String version) { this.version = version; }

    public PayloadRegistrar versioned(String version) { return new PayloadRegistrar(version); }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Registration<>(codec, handler, true, false));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Registration<>(codec, handler, false, true));
    }

    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, Registration<?> r) {
        if (REGISTERED.putIfAbsent(type.id(), r) != null)
            throw new IllegalArgumentException("Payload " + type.id() + " registered twice (version " + version + ")");
        return this;
    }

    /** Stand-in: the registration of a payload id, or null. */
    public static Registration<?> find(ResourceLocation id) { return REGISTERED.get(id); }

    /** Stand-in: forgets every registration (standin.Game.stop). */
    public static void reset() { REGISTERED.clear(); }
}
