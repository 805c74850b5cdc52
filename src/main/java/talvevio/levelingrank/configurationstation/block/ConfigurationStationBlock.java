/*
 * Defines the configuration station block, which gives each placed station a
 * ConfigurationStationBlockEntity and, on an empty-hand use, has the server open that entity's
 * menu for the player. The client does nothing beyond reporting success, so the menu only opens
 * once the server sends it.
 */
package talvevio.levelingrank.configurationstation.block;

import talvevio.levelingrank.configurationstation.block.entity.ConfigurationStationBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The configuration station. Right-clicked on the server it opens ConfigurationStationMenu; the
 * menu's extra data is the block position, which the client-side menu reads back.
 */
public class ConfigurationStationBlock extends Block implements EntityBlock {
    public ConfigurationStationBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ConfigurationStationBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu opens only on the server and only when the block entity at pos is a station. A
        // missing or different block entity leaves the use doing nothing except return the success
        // result below.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ConfigurationStationBlockEntity station) {
            player.openMenu(station, pos);
        }
        // sidedSuccess gives success on the client, which swings the hand, and consume on the
        // server. Both sides return it even when no menu was opened.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
