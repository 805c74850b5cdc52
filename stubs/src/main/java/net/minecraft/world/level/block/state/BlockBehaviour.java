// Stand-in of Minecraft's BlockBehaviour: block properties and the overridable behaviour the stand-in calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    public Properties properties() { return properties; }

    /** Right-click with any item, after PlayerInteractEvent.RightClickBlock was not cancelled. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }

    /** Called by Level.setBlock when this block is replaced. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    public static class Properties {
        boolean hasCollision = true, air, requiresTool;
        float destroyTime;

        public static Properties of() { return new Properties(); }
        public Properties noCollission() { hasCollision = false; return this; }
        public Properties air() { air = true; return this; }
        public Properties requiresCorrectToolForDrops() { requiresTool = true; return this; }
        public Properties strength(float destroy, float resist) { destroyTime = destroy; return this; }
        public Properties strength(float s) { return strength(s, s); }
    }
}
