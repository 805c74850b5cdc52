// Stand-in of Minecraft's CraftingTableBlock: right-clicking it succeeds (its screen is not modelled).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CraftingTableBlock extends Block {
    public CraftingTableBlock(Properties properties) { super(properties); }

    /**
     * Succeeds without opening anything; the real table opens its crafting menu.
     */
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.SUCCESS; }
}
