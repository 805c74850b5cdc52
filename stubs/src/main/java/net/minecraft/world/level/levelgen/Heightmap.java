// Stand-in of Minecraft's Heightmap: only the types; Level.getHeight computes them from the blocks.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.isAir()), MOTION_BLOCKING(BlockState::blocksMotion), MOTION_BLOCKING_NO_LEAVES(BlockState::blocksMotion);

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }

        public Predicate<BlockState> isOpaque() { return opaque; }
    }
}
