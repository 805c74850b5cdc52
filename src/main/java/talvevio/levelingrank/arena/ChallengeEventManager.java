/*
 * Tracks the server's running challenge events in a SavedData object on the overworld and drives
 * them from NeoForge events. startEvent adds an instance after checking the config flag, the
 * one-per-activator rule and the cap. onServerTick then ticks each instance and removes it with
 * cleanup once it is finished or its level is gone. The player tick, death, dimension change and
 * logout handlers cancel or fail the activator's event, and the death, drop and experience
 * handlers route or mute tagged mobs. Nothing is written to disk, so events never outlive a
 * restart, and the static cache is reset on server stop.
 */
package talvevio.levelingrank.arena;

import talvevio.levelingrank.LevelingRankMod;
import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.capability.LevelDifficultyData;
import talvevio.levelingrank.config.ChallengeEventConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

// ============================================================================
//  ChallengeEventManager
//  Gerenciador global (singleton, persistido em SavedData) de todos os eventos
//  de desafio ativos. A arena eh temporaria: eventos sao descartados ao
//  completar OU falhar.
// ============================================================================
@EventBusSubscriber(modid = "levelingrank")
public class ChallengeEventManager extends SavedData {
    /**
     * Key under which the overworld data storage keeps this object.
     */
    private static final String DATA_NAME = "levelingrank_challenge_event_global";
    /**
     * Counted against the raw list size, so a finished event not yet removed by onServerTick still
     * takes a slot until the next server tick.
     */
    private static final int MAX_ACTIVE_EVENTS = 3;
    private static final int FAIL_DISTANCE = 64; // Distancia maxima do ativador ao centro antes de cancelar
    /**
     * Squared so it can be compared against distanceToSqr without a square root: 64 * 64 = 4096,
     * and a player 65 blocks from the center gives 4225 > 4096, which cancels the event.
     */
    private static final int FAIL_DISTANCE_SQ = FAIL_DISTANCE * FAIL_DISTANCE;
    /**
     * The distance check runs only on ticks where the player's tickCount is a multiple of 10,
     * which is twice a second at 20 ticks per second.
     */
    private static final int FAIL_DISTANCE_CHECK_INTERVAL = 10;

    // Tag persistente para marcar mobs pertencentes a um evento.
    public static final String EVENT_MOB_KEY = "ChallengeEventId";
    public static final String EVENT_BOSS_KEY = "ChallengeBoss";

    public static final String HAS_SUMMONED_75_KEY = "HasSummoned75";
    public static final String HAS_SUMMONED_50_KEY = "HasSummoned50";
    public static final String HAS_SUMMONED_25_KEY = "HasSummoned25";

    /**
     * The server and manager pair lets get skip the data storage lookup; the manager is reused
     * only while the same server instance asks for it.
     */
    private static volatile MinecraftServer CACHED_SERVER;
    private static volatile ChallengeEventManager CACHED_MANAGER;

    /**
     * In-memory only, since save writes nothing. Finished entries stay here until the next server
     * tick removes them, which is why the finders skip isFinished events.
     */
    private final List<ChallengeEventInstance> activeEvents = new ArrayList<>();

    public static ChallengeEventManager get(MinecraftServer server) {
        if (server == null) {
            throw new IllegalArgumentException("server cannot be null");
        }
        ChallengeEventManager cached = CACHED_MANAGER;
        // Reference comparison, so a new server instance in the same JVM always falls through to a
        // fresh lookup.
        if (cached != null && CACHED_SERVER == server) {
            return cached;
        }
        ServerLevel overworld = server.overworld();
        // The factory's loader ignores stored data, so this returns an empty manager whether or
        // not a file exists; the null third argument means no data fixer is applied.
        ChallengeEventManager manager = overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ChallengeEventManager::new, ChallengeEventManager::load, null),
                DATA_NAME);
        CACHED_SERVER = server;
        CACHED_MANAGER = manager;
        return manager;
    }

    /**
     * The tag is ignored and a fresh manager is returned, so events started before a restart are
     * gone.
     */
    @SuppressWarnings("unused")
    private static ChallengeEventManager load(CompoundTag tag, HolderLookup.Provider provider) {
        // Eventos sao efemeros: nao restauramos eventos ativos de runs anteriores.
        return new ChallengeEventManager();
    }

    /**
     * Returns the incoming tag untouched, so setDirty leads to an empty compound being written.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        return tag;
    }

    // =======================================================================
    //  API publica
    // =======================================================================

    public static boolean hasActiveEvent(MinecraftServer server) {
        // Unlike the player overload, this also counts finished events still waiting to be
        // removed.
        ChallengeEventManager manager = get(server);
        return !manager.activeEvents.isEmpty();
    }

    public static boolean hasActiveEvent(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return false;
        }
        ChallengeEventManager manager = get(server);
        UUID playerId = player.getUUID();
        for (ChallengeEventInstance event : manager.activeEvents) {
            if (!event.isFinished() && event.getActivatorId().equals(playerId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean startEvent(ServerPlayer activator, BlockPos center, int targetDifficulty) {
        // With the feature disabled, no arena is built and the player's difficulty is advanced at
        // once; targetDifficulty is not used on that path.
        if (!ChallengeEventConfig.ENABLED.get()) {
            return advanceDifficultyDirect(activator);
        }
        MinecraftServer server = activator.getServer();
        if (server == null) {
            return false;
        }
        ChallengeEventManager manager = get(server);
        // One unfinished event per activator; a second request from the same player returns false
        // without touching the list.
        for (ChallengeEventInstance event : manager.activeEvents) {
            if (!event.isFinished() && event.getActivatorId().equals(activator.getUUID())) {
                return false;
            }
        }
        if (manager.activeEvents.size() >= MAX_ACTIVE_EVENTS) {
            return false;
        }
        // The center is stored immutable so a mutable position passed in by the caller cannot move
        // the arena later.
        ChallengeEventInstance challengeEvent = new ChallengeEventInstance(
                manager,
                UUID.randomUUID(),
                activator.serverLevel(),
                activator.getUUID(),
                activator.getDisplayName(),
                center.immutable(),
                targetDifficulty);
        manager.activeEvents.add(challengeEvent);
        manager.setDirty();
        return true;
    }

    /**
     * Returns whatever advanceDifficulty reports; only on success is the manager marked dirty and
     * the new difficulty logged.
     */
    private static boolean advanceDifficultyDirect(ServerPlayer player) {
        LevelDifficultyData data = LevelDifficultyCapabilities.getData(player);
        if (data.advanceDifficulty()) {
            ChallengeEventManager manager = get(player.getServer());
            manager.setDirty();
            LevelingRankMod.LOGGER.info("Challenge disabled: player {} advanced directly to difficulty {}",
                    player.getName().getString(), data.getCurrentDifficulty());
            return true;
        }
        return false;
    }

    /**
     * Only mobs carrying the event UUID tag are forwarded, and only to an unfinished event whose
     * level is the one the mob died in; all other calls return silently.
     */
    public static void notifyMobKilled(ServerLevel level, LivingEntity mob, ServerPlayer killer) {
        if (level == null || mob == null) return;
        MinecraftServer server = level.getServer();
        if (server == null) return;
        CompoundTag data = mob.getPersistentData();
        if (!data.hasUUID(EVENT_MOB_KEY)) {
            return;
        }
        UUID eventId = data.getUUID(EVENT_MOB_KEY);
        ChallengeEventManager manager = get(server);
        ChallengeEventInstance active = manager.findByEventId(eventId);
        if (active == null || active.isFinished()) {
            return;
        }
        // Valida dimensao (proteção extra contra eventos cruzados).
        if (active.getLevel() != level) {
            return;
        }
        active.onMobKilled(mob, killer);
    }

    private ChallengeEventInstance findByEventId(UUID eventId) {
        for (ChallengeEventInstance event : activeEvents) {
            if (!event.isFinished() && event.getEventId().equals(eventId)) {
                return event;
            }
        }
        return null;
    }

    private ChallengeEventInstance findByActivator(UUID activatorId) {
        for (ChallengeEventInstance event : activeEvents) {
            if (!event.isFinished() && event.getActivatorId().equals(activatorId)) {
                return event;
            }
        }
        return null;
    }

    // =======================================================================
    //  Tick / lifecycle
    // =======================================================================

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs after each server tick and is the only place finished events leave the list.
        MinecraftServer server = event.getServer();
        if (server == null) return;
        ChallengeEventManager manager = get(server);

        // Turning the config flag off while events run tears them all down on the next tick, after
        // each one's cleanup.
        if (!ChallengeEventConfig.ENABLED.get()) {
            if (!manager.activeEvents.isEmpty()) {
                for (ChallengeEventInstance active : manager.activeEvents) {
                    active.cleanup();
                }
                manager.activeEvents.clear();
                manager.setDirty();
            }
            return;
        }

        if (manager.activeEvents.isEmpty()) {
            return;
        }
        // An explicit iterator lets entries be removed mid-loop without a
        // ConcurrentModificationException.
        Iterator<ChallengeEventInstance> iterator = manager.activeEvents.iterator();
        while (iterator.hasNext()) {
            ChallengeEventInstance active = iterator.next();
            ServerLevel level = active.getLevel();
            if (level == null || level.getServer() == null) {
                // Dimensão/nivel descarregado → descarta o evento.
                active.cleanup();
                iterator.remove();
                manager.setDirty();
                continue;
            }
            // The finished check follows tick in the same pass, so an event that completes or
            // fails on this tick is cleaned up immediately.
            active.tick();
            if (active.isFinished()) {
                active.cleanup();
                iterator.remove();
                manager.setDirty();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if ((player.tickCount % FAIL_DISTANCE_CHECK_INTERVAL) != 0) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        ChallengeEventManager manager = get(server);
        ChallengeEventInstance active = manager.findByActivator(player.getUUID());
        // Only events in preparation or combat are subject to the distance and dimension rules;
        // the other phases are skipped.
        if (active == null || active.isFinished()
                || (!active.isCombatPhase()
                && active.getPhase() != ChallengeEventInstance.Phase.PREPARATION)) {
            return;
        }
        // A fallback to the dimension change handler: a player found in a different level object
        // from the event's level cancels it.
        if (player.serverLevel() != active.getLevel()) {
            active.cancel("message.levelingrank.challenge_dimension_changed");
            manager.setDirty();
            return;
        }
        // BlockPos.getCenter gives the block's middle point, so for center (10, 64, 10) the
        // distance is measured from (10.5, 64.5, 10.5).
        double distSqr = player.distanceToSqr(active.getCenter().getCenter());
        if (distSqr > FAIL_DISTANCE_SQ) {
            active.cancel("message.levelingrank.challenge_too_far");
            manager.setDirty();
        }
    }

    /**
     * The activator's own death cancels the event; cancel leaves it in the list for onServerTick
     * to clean up.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        ChallengeEventManager manager = get(server);
        ChallengeEventInstance active = manager.findByActivator(player.getUUID());
        if (active == null || active.isFinished()) return;
        active.cancel("message.levelingrank.challenge_failed_death");
        manager.setDirty();
    }

    /**
     * The activator leaving the dimension cancels their event; any other player is only dropped as
     * a viewer from every event.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        ChallengeEventManager manager = get(server);
        ChallengeEventInstance activatorEvent = manager.findByActivator(player.getUUID());
        if (activatorEvent != null && !activatorEvent.isFinished()) {
            activatorEvent.cancel("message.levelingrank.challenge_dimension_changed");
            manager.setDirty();
            return;
        }
        for (ChallengeEventInstance active : manager.activeEvents) {
            active.removeViewer(player);
        }
    }

    /**
     * Any entity still carrying the event tag drops nothing, even if its event has already ended.
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (!entity.getPersistentData().hasUUID(EVENT_MOB_KEY)) return;
        event.getDrops().clear();
    }

    /**
     * Experience is zeroed by the same tag test as the drops, so event mobs give neither loot nor
     * XP.
     */
    @SubscribeEvent
    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        LivingEntity entity = event.getEntity();
        if (!entity.getPersistentData().hasUUID(EVENT_MOB_KEY)) return;
        event.setDroppedExperience(0);
    }

    /**
     * Offline activators are failed without a cancel message: mobs, boss bar, viewers and boss id
     * are cleared, and the phase is set to failure directly.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        ChallengeEventManager manager = get(server);
        ChallengeEventInstance activatorEvent = manager.findByActivator(player.getUUID());
        if (activatorEvent != null && !activatorEvent.isFinished()) {
            // Descarta SILENCIOSAMENTE: jogador offline nao recebe feedback, mas eventos sao efemeros
            // de qualquer forma — nao preservamos arena pra logar de volta.
            activatorEvent.clearAllEventMobs();
            if (activatorEvent.getBossBar() != null) activatorEvent.getBossBar().removeAll();
            activatorEvent.clearViewers();
            activatorEvent.setBossId(null);
            activatorEvent.setPhase(ChallengeEventInstance.Phase.FAILURE);
            manager.setDirty();
            return;
        }
        // Jogador nao eh ativador: so limpa viewer se estiver em algum evento.
        for (ChallengeEventInstance active : manager.activeEvents) {
            active.removeViewer(player);
        }
    }

    /**
     * Clears every event's world state and the static cache, so the next server started in the
     * same JVM fetches a fresh manager.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        MinecraftServer server = event.getServer();
        ChallengeEventManager manager = get(server);
        for (ChallengeEventInstance active : manager.activeEvents) {
            active.clearAllEventMobs();
            if (active.getBossBar() != null) active.getBossBar().removeAll();
            active.clearViewers();
            active.clearParticipants();
            active.setBossId(null);
        }
        manager.activeEvents.clear();
        CACHED_SERVER = null;
        CACHED_MANAGER = null;
    }

    /**
     * A second death handler for mobs; kills not credited to a ServerPlayer entity, such as
     * environmental deaths, are never reported to the event.
     */
    @SubscribeEvent
    public static void onMobDeathForEvent(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        LivingEntity mob = event.getEntity();
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Marcado como mob de evento?
        if (!mob.getPersistentData().hasUUID(EVENT_MOB_KEY)) {
            return;
        }
        if (event.getEntity().level() instanceof ServerLevel serverLevel) {
            notifyMobKilled(serverLevel, mob, player);
        }
    }
}
