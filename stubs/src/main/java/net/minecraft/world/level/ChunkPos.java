// Stand-in of Minecraft's ChunkPos: a 16x16 column index.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x, z;

    public ChunkPos(BlockPos pos) { x = pos.getX() >> 4; z = pos.getZ() >> 4; }

    public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
}
