// Stand-in of Minecraft's ByteBufCodecs: stream codecs of the basic types, in the game's byte layout.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.function.*;
import net.minecraft.network.*;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((b, s) -> Utf8String.write(b, s, 32767), b -> Utf8String.read(b, 32767));

    /** A value sent as the VarInt id the functions give it. */
    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((b, v) -> VarInt.write(b, toId.applyAsInt(v)), b -> byId.apply(VarInt.read(b)));
    }
}
