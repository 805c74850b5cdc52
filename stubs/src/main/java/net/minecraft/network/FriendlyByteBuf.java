// Stand-in of Minecraft's FriendlyByteBuf: a ByteBuf over another buffer plus the game's helpers. Unlike the real
// wrapper it keeps its own reader/writer indexes: read and write through the same object.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.core.BlockPos;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public int readVarInt() { return VarInt.read(this); }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public String readUtf() { return Utf8String.read(this, 32767); }

    public FriendlyByteBuf writeUtf(String s) {
        Utf8String.write(this, s, 32767);
        return this;
    }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }
}
