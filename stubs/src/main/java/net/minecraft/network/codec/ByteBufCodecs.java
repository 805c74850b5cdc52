// Stand-in of Minecraft's ByteBufCodecs: stream codecs of the basic types, in the game's byte layout.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, s) -> Utf8String.write(b, s, maxLength), b -> Utf8String.read(b, maxLength));
    }

    /** A value sent as the VarInt id the functions give it. */
    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((b, v) -> VarInt.write(b, toId.applyAsInt(v)), b -> byId.apply(VarInt.read(b)));
    }
}
