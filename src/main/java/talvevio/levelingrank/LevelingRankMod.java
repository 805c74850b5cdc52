/*
 * Bootstraps the mod. The constructor registers three COMMON config files and the setup hook. It
 * hands the mod event bus to the network, capability and registry classes, and loads the
 * item-restriction and mob-entity data. It then attaches player, mob, dimension and command
 * listeners to the NeoForge game bus. Registration and lifecycle events go through modEventBus,
 * while in-game events go through NeoForge.EVENT_BUS; a listener added to the wrong bus is never
 * called.
 */
package talvevio.levelingrank;

import com.mojang.logging.LogUtils;

import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.command.DifficultyCommand;
import talvevio.levelingrank.config.ChallengeEventConfig;
import talvevio.levelingrank.config.DifficultyManagerConfig;
import talvevio.levelingrank.config.LevelingRankConfig;
import talvevio.levelingrank.events.DifficultyEvents;
import talvevio.levelingrank.handler.DimensionRestrictionHandler;
import talvevio.levelingrank.handler.ItemRestrictionManager;
import talvevio.levelingrank.handler.MobLevelHandler;
import talvevio.levelingrank.network.ModNetworkHandler;
import talvevio.levelingrank.registry.ModBlockEntities;
import talvevio.levelingrank.registry.ModBlocks;
import talvevio.levelingrank.registry.ModCreativeTabs;
import talvevio.levelingrank.registry.ModItems;
import talvevio.levelingrank.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

@Mod("levelingrank")
public class LevelingRankMod {
    public static final String MODID = "levelingrank";
    public static final Logger LOGGER = LogUtils.getLogger();

    public LevelingRankMod(IEventBus modEventBus, ModContainer modContainer) {

        // The three specs share the COMMON type but each gets its own file name under one
        // subfolder, so they are written as separate TOML files side by side.
        modContainer.registerConfig(ModConfig.Type.COMMON, LevelingRankConfig.CONFIG,
                "talvevio/levelingrank/LevelingRankConfig.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, ChallengeEventConfig.CONFIG,
                "talvevio/levelingrank/ChallengeEventConfig.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, DifficultyManagerConfig.CONFIG,
                "talvevio/levelingrank/DifficultyManager.toml");

        // commonSetup is a lifecycle event, so it goes on the mod bus rather than the game bus.
        modEventBus.addListener(this::commonSetup);

        IEventBus forgeEventBus = NeoForge.EVENT_BUS;
        // Each of these classes receives the mod bus so its registrations are attached to this
        // mod's loading events.
        ModNetworkHandler.register(modEventBus);
        LevelDifficultyCapabilities.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        // Both loads run here during construction, before any of the game-bus handlers registered
        // below can fire and read that data.
        ItemRestrictionManager.loadRestrictions();
        MobLevelHandler.loadEntityConfig();

        // Static method references need no handler instance, and each one is bound to the event
        // type of its parameter.
        forgeEventBus.addListener(DifficultyEvents::onPlayerLogin);
        forgeEventBus.addListener(DifficultyEvents::onPlayerTick);
        forgeEventBus.addListener(DifficultyEvents::onPlayerLogout);
        forgeEventBus.addListener(MobLevelHandler::onMobSpawn);
        forgeEventBus.addListener(MobLevelHandler::onMobJoinLevel);
        forgeEventBus.addListener(MobLevelHandler::onMobDamage);
        forgeEventBus.addListener(MobLevelHandler::onProjectileDamage);
        forgeEventBus.addListener(MobLevelHandler::onMobDeath);
        forgeEventBus.addListener(MobLevelHandler::onServerTick);
        forgeEventBus.addListener(DimensionRestrictionHandler::onServerTick);
        forgeEventBus.addListener(DimensionRestrictionHandler::onTravelToDimension);
        forgeEventBus.addListener(DimensionRestrictionHandler::onJoinLevel);

        // GuiRestrictionHandler and ChallengeEventManager are @EventBusSubscriber classes, so their
        // handlers are registered by their annotations alone.
        // RegisterCommandsEvent is a game-bus event, so this listener is added to forgeEventBus,
        // not modEventBus.
        forgeEventBus.addListener(this::onRegisterCommands);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
        });
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        // Runs each time the server rebuilds its command tree, such as at startup and on reload,
        // so the difficulty commands are re-added to every new dispatcher.
        DifficultyCommand.register(event.getDispatcher());
    }
}
