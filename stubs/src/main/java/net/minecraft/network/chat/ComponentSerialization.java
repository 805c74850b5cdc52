// Stand-in of Minecraft's ComponentSerialization: components over the network, keeping translation keys,
// arguments, styles and siblings so the receiving side translates them itself.
package net.minecraft.network.chat;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.*;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    /**
     * This uses its own byte layout (literal flag, text or key, arguments, colour, format bits,
     * siblings), not the codec-encoded component Minecraft sends, so it only reads what this class
     * wrote.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {}

    private static void write(ByteBuf buf, Component c) {
        MutableComponent m = c instanceof MutableComponent mc ? mc : c.copy();
        buf.writeBoolean(m.getLiteral() != null);
        Utf8String.write(buf, m.getLiteral() != null ? m.getLiteral() : m.getKey(), 262144);
        if (m.getLiteral() == null) {
            VarInt.write(buf, m.getArgs().length);
            for (Object a : m.getArgs()) write(buf, a instanceof Component ac ? ac : Component.literal(String.valueOf(a)));
        }
        buf.writeInt(m.getStyle().color() == null ? -1 : m.getStyle().color());
        buf.writeInt(m.getStyle().formats());
        VarInt.write(buf, m.getSiblings().size());
        for (Component sibling : m.getSiblings()) write(buf, sibling);
    }

    private static Component read(ByteBuf buf) {
        boolean literal = buf.readBoolean();
        String text = Utf8String.read(buf, 262144);
        Object[] args = new Object[literal ? 0 : VarInt.read(buf)];
        for (int i = 0; i < args.length; i++) args[i] = read(buf);
        MutableComponent m = literal ? Component.literal(text) : Component.translatable(text, args);
        int color = buf.readInt();
        m.setStyle(new Style(color == -1 ? null : color, buf.readInt()));
        for (int i = VarInt.read(buf); i > 0; i--) m.append(read(buf));
        return m;
    }
}
