// Stand-in of Minecraft's Utf8String: a VarInt byte length then UTF-8 bytes, with the game's length limits.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public final class Utf8String {
    private Utf8String() {}

    public static String read(ByteBuf buf, int maxLength) {
        int bytes = VarInt.read(buf);
        // This throws IllegalStateException, where Minecraft throws Netty's DecoderException.
        if (bytes < 0 || bytes > maxLength * 3 || bytes > buf.readableBytes()) throw new IllegalStateException("Bad string length " + bytes + " (max " + maxLength + ")");
        String s = buf.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public static void write(ByteBuf buf, CharSequence s, int maxLength) {
        // This throws IllegalArgumentException, where Minecraft throws Netty's EncoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] b = s.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, b.length);
        buf.writeBytes(b);
    }
}
