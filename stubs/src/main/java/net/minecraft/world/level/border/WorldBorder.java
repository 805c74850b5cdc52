// Stand-in of Minecraft's WorldBorder: the default border, a square of 59999968 blocks centred on 0, 0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final double HALF = 2.9999984E7;

    public boolean isWithinBounds(BlockPos p) { return p.getX() + 1 > -HALF && p.getX() < HALF && p.getZ() + 1 > -HALF && p.getZ() < HALF; }
}
