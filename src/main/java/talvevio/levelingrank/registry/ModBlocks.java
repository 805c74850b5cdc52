/*
 * Registers the mod's single block, the configuration station, under the levelingrank namespace
 * through a NeoForge DeferredRegister. The holder resolves to the block only after register has
 * attached BLOCKS to the mod event bus and block registration has run.
 */
package talvevio.levelingrank.registry;

import talvevio.levelingrank.configurationstation.block.ConfigurationStationBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "levelingrank");

    /**
     * The supplier runs at registration time, so get() on this holder fails before then. ModItems
     * only reads it inside the BlockItem supplier, which runs once blocks are registered.
     */
    public static final DeferredHolder<Block, Block> CONFIGURATION_STATION =
            BLOCKS.register("configuration_station", () -> new ConfigurationStationBlock(BlockBehaviour.Properties.of()));

    /**
     * Must be called during mod construction, or the block never registers.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
