/*
 * Registers the configuration station's block entity type under the "levelingrank" namespace
 * through a deferred register, which creates the type only after register(eventBus) attaches it to
 * the mod event bus.
 */
package talvevio.levelingrank.registry;

import talvevio.levelingrank.configurationstation.block.entity.ConfigurationStationBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "levelingrank");

    /**
     * The supplier reads ModBlocks.CONFIGURATION_STATION only when the type is built, so that
     * block must be registered first; build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ConfigurationStationBlockEntity>> CONFIGURATION_STATION =
            BLOCK_ENTITIES.register("configuration_station", () ->
                    BlockEntityType.Builder.of(ConfigurationStationBlockEntity::new, ModBlocks.CONFIGURATION_STATION.get()).build(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
