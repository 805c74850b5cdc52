// Stand-in of Minecraft's BlockBehaviour: block properties and the overridable behaviour the stand-in calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    /** Right-click with any item, after PlayerInteractEvent.RightClickBlock was not cancelled. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }

    public static class Properties {
        boolean air;
        float destroyTime;

        public static Properties of() { return new Properties(); }
        public Properties air() { air = true; return this; }
        /**
         * The resistance is discarded; the real strength stores it as explosion resistance,
         * clamped at zero or above.
         */
        public Properties strength(float destroy, float resist) { destroyTime = destroy; return this; }
        public Properties strength(float s) { return strength(s, s); }
    }
}
