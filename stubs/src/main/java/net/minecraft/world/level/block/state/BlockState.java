// Stand-in of Minecraft's BlockState: blocks of the stand-in have a single state without properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean is(TagKey<Block> tag) { return block.builtInRegistryHolder().is(tag); }
    public boolean isAir() { return block.properties().air; }
    /**
     * Any non-air block is solid here, while Minecraft decides solidity by the block's shape.
     */
    public boolean isSolid() { return !isAir(); }
    public boolean blocksMotion() { return isSolid(); }
    /**
     * Only air is replaceable in this stub, unlike Minecraft, where blocks such as tall grass or
     * water can also be built into.
     */
    public boolean canBeReplaced() { return isAir(); }
    public boolean hasBlockEntity() { return block instanceof EntityBlock; }
    public float getDestroySpeed(Level level, BlockPos pos) { return block.properties().destroyTime; }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
}
