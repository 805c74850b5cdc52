/*
 * Runs one challenge event around a block position in a server level, advanced by repeated calls
 * to tick(). The event moves through PREPARATION, WAVES, BOSS_SPAWN and BOSS, then ends in VICTORY
 * or FAILURE, and setPhase restarts the per-phase tick counter that most steps key on. During
 * WAVES it keeps a participant-scaled number of configured mobs alive near the center until enough
 * are killed. It then spawns a boss that summons extra mobs at health thresholds. Spawned mobs are
 * tracked by UUID, kills arrive through onMobKilled, and nearby players are tracked as viewers who
 * get the boss bar, action-bar messages and a timer packet. Victory advances the activator's
 * difficulty, running out of time cancels into FAILURE, and cleanup() removes whatever the event
 * still holds.
 */
package talvevio.levelingrank.arena;

import talvevio.levelingrank.LevelingRankMod;
import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.capability.LevelDifficultyData;
import talvevio.levelingrank.config.ChallengeEventConfig;
import talvevio.levelingrank.ldifficulty.DifficultyManager;
import talvevio.levelingrank.ldifficulty.MobPotionEffects;
import talvevio.levelingrank.network.ModNetworkHandler;
import talvevio.levelingrank.network.timer.ChallengeTimerPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

public class ChallengeEventInstance {
    // --- Viewer / Bossbar ---
    private static final int VIEW_RANGE = 48;
    /**
     * 48 * 48 = 2304; updateViewers compares squared distances against it, so no square root is
     * taken.
     */
    private static final int VIEW_RANGE_SQ = VIEW_RANGE * VIEW_RANGE;
    /**
     * Coarse filter in updateViewers: a player more than 3 chunks from the center chunk on either
     * axis is dropped before any distance check, which makes the box 7 by 7 chunks.
     */
    private static final int VIEW_RANGE_CHUNKS = 3;

    // --- Participants ---
    private static final int PARTICIPANT_SCAN_RADIUS = 36;
    /**
     * 36 * 36 = 1296 squared blocks, used only by initializeParticipants at construction.
     */
    private static final int PARTICIPANT_SCAN_RADIUS_SQ = PARTICIPANT_SCAN_RADIUS * PARTICIPANT_SCAN_RADIUS;

    // --- Wave cap ---
    private static final int BASE_ALIVE_WAVE_MOBS = 5;
    /**
     * The cap grows by three for each participant beyond the first: 1 participant gives 5, and 3
     * give 5 + 2 * 3 = 11.
     */
    private static final int EXTRA_ALIVE_MOBS_PER_PARTICIPANT = 3;
    /**
     * Reached at 5 participants (5 + 4 * 3 = 17); 6 participants would give 20, which is cut to
     * 17.
     */
    private static final int MAX_ALIVE_WAVE_MOBS_CAP = 17;

    // --- Timings ---
    private static final int PREPARATION_TIME = 100;
    /**
     * Both delays count phaseTicks, which setPhase resets, so each is measured from the start of
     * its own phase.
     */
    private static final int BOSS_SPAWN_DELAY = 60;

    // --- Cleanup timing for non-spammy updates ---
    private static final int VIEWER_UPDATE_INTERVAL = 40;

    // --- Spawn / FX ---
    private static final int GLOWING_THRESHOLD = 4;
    /**
     * Particles are sent only on phaseTicks that are multiples of 4.
     */
    private static final int PARTICLE_INTERVAL = 4;
    private static final int PARTICLE_COUNT = 10;

    // --- Spawn placement radius (blocks) ---
    private static final int SPAWN_RADIUS = 2;
    /**
     * Each attempt picks X and Z offsets in -2..2, giving a 5 by 5 area of columns around the
     * center before the fallback.
     */
    private static final int SPAWN_ATTEMPTS = 12;
    private static final boolean FALLBACK_ABOVE_CENTER = true;

    // --- Mob Stats ---
    private static final double WAVE_MOVEMENT_SPEED = 0.30;
    /**
     * These speeds replace the mob's base movement speed rather than scale it.
     */
    private static final double BOSS_MOVEMENT_SPEED = 0.35;
    private static final double BOSS_KNOCKBACK_RESISTANCE = 1.0;

    // --- Other ---
    private static final int BOSS_SUMMON_COUNT = 4;

    // --- References ---
    private final ChallengeEventManager manager;
    /**
     * Written into each spawned mob's persistent data so the mob can be tied back to this
     * instance.
     */
    private final UUID eventId;
    private final ServerLevel level;
    private final UUID activatorId; // gets advanced on victory
    private final Component activatorName;
    private final BlockPos center;
    /**
     * The difficulty that drives every stat and effect roll in applyEventMobStats, for wave mobs
     * and boss alike.
     */
    private final int targetDifficulty;
    /**
     * Cached chunk of center, read by the chunk filter in updateViewers.
     */
    private final ChunkPos centerChunk;

    // --- State ---
    private Phase phase = Phase.PREPARATION;
    /**
     * Counts ticks within the current phase; tick() increments it first, so the first tick after
     * setPhase sees 1.
     */
    private int phaseTicks = 0;
    /**
     * Read from config when the instance is built and decremented only in combat phases; at zero
     * or below tick() cancels the event.
     */
    private int eventTicksRemaining = ChallengeEventConfig.EVENT_TIME_LIMIT_TICKS.get();
    /**
     * Counted only in WAVES and compared with TARGET_KILLS.
     */
    private int kills = 0;
    /**
     * Set by tickVictory and tickFailure after their wait; once true, cancel returns at once.
     */
    private boolean finished = false;

    /**
     * UUIDs of spawned mobs the level accepted, boss included; onMobKilled reacts only to ids
     * still in this set.
     */
    private final Set<UUID> eventMobs = new HashSet<>();
    /**
     * Players who currently get the boss bar, timer and messages, kept up to date by
     * updateViewers.
     */
    private final Set<UUID> viewers = new HashSet<>();

    // Participants: the activator, players nearby at start, and anyone who kills an event mob.
    private final Set<UUID> participants = new HashSet<>();

    /**
     * Null until the level accepts a boss or setBossId supplies one; the wave-mob helpers skip
     * this id.
     */
    private UUID bossId = null;

    /**
     * Makes cleanup do nothing on its second and later calls.
     */
    private boolean cleanedUp = false;
    /**
     * Created at the end of PREPARATION, so it is null before that and after cancel or cleanup;
     * each use checks for null.
     */
    private ChallengeBossBar bossBar;

    /**
     * Phases run in declaration order up to BOSS; VICTORY follows the boss's death and FAILURE
     * follows cancel.
     */
    public enum Phase {
        PREPARATION,
        WAVES,
        BOSS_SPAWN,
        BOSS,
        VICTORY,
        FAILURE
    }

    public ChallengeEventInstance(
            ChallengeEventManager manager,
            UUID eventId,
            ServerLevel level,
            UUID activatorId,
            Component activatorName,
            BlockPos center,
            int targetDifficulty
    ) {
        this.manager = manager;
        this.eventId = eventId;
        this.level = level;
        this.activatorId = activatorId;
        this.activatorName = activatorName;
        this.center = center;
        this.targetDifficulty = targetDifficulty;
        this.centerChunk = new ChunkPos(center);

        // Initialize participants as the activator plus nearby players at start
        initializeParticipants();
    }

    public UUID getEventId() { return eventId; }
    public ServerLevel getLevel() { return level; }
    public UUID getActivatorId() { return activatorId; }
    public BlockPos getCenter() { return center; }
    public Phase getPhase() { return phase; }

    public ChallengeBossBar getBossBar() { return bossBar; }

    /**
     * Changes which entity getBoss, the VICTORY check in tickBoss and onMobKilled treat as the
     * boss; it does not add the id to eventMobs.
     */
    public void setBossId(UUID bossId) { this.bossId = bossId; }

    /**
     * Clears only the set: no boss bar removal and no inactive timer packet are sent, unlike
     * removeViewer.
     */
    public void clearViewers() {
        viewers.clear();
    }

    public void clearParticipants() {
        participants.clear();
    }

    /**
     * Any transition restarts phaseTicks at 0, so per-phase waits and the phaseTicks == 1 one-shot
     * steps start over in the new phase.
     */
    public void setPhase(Phase newPhase) {
        this.phase = newPhase;
        this.phaseTicks = 0;
        manager.setDirty();
    }

    /**
     * Runs from the constructor; level.players() lists only players in this level, so players in
     * other dimensions never join here.
     */
    private void initializeParticipants() {
        participants.clear();
        participants.add(activatorId);

        // Living players within the scan radius also count from the start.
        for (ServerPlayer player : level.players()) {
            if (!player.isAlive()) continue;

            double distSqr = player.distanceToSqr(center.getCenter());
            // Distance is measured to the middle of the center block and compared squared against
            // 1296.
            if (distSqr <= PARTICIPANT_SCAN_RADIUS_SQ) {
                participants.add(player.getUUID());
            }
        }
    }

    /**
     * Called on each WAVES tick, so a participant added in onMobKilled raises the cap from the
     * next tick on.
     */
    private int getAliveMobCap() {
        // The floor of 1 keeps the cap at BASE_ALIVE_WAVE_MOBS even when participants has been
        // cleared.
        int participantCount = Math.max(1, participants.size());
        int cap = BASE_ALIVE_WAVE_MOBS + (participantCount - 1) * EXTRA_ALIVE_MOBS_PER_PARTICIPANT;
        return Math.min(MAX_ALIVE_WAVE_MOBS_CAP, cap);
    }

    public void tick() {
        phaseTicks++;

        // Update viewers only occasionally (or on first tick)
        if (phaseTicks == 1 || phaseTicks % VIEWER_UPDATE_INTERVAL == 0) {
            updateViewers();
        }

        // Event timer: only counts down during combat phases
        if (phase == Phase.WAVES || phase == Phase.BOSS_SPAWN || phase == Phase.BOSS) {
            // The countdown runs before the phase handler, so the handler does not run on the tick
            // the time runs out.
            eventTicksRemaining--;
            if (eventTicksRemaining <= 0) {
                // cancel switches to FAILURE, which is not a combat phase, so the countdown stops
                // after this.
                cancel("message.levelingrank.challenge_time_up");
                return;
            }
        }

        switch (phase) {
            case PREPARATION -> tickPreparation();
            case WAVES -> tickWaves();
            case BOSS_SPAWN -> tickBossSpawn();
            case BOSS -> tickBoss();
            case VICTORY -> tickVictory();
            case FAILURE -> tickFailure();
        }
    }

    /**
     * Same set of phases in which tick() counts down eventTicksRemaining and updateViewers sends
     * the timer as active.
     */
    public boolean isCombatPhase() {
        return phase == Phase.WAVES || phase == Phase.BOSS_SPAWN || phase == Phase.BOSS;
    }

    /**
     * Null when the activator is offline; callers skip their step in that case.
     */
    private ServerPlayer getActivator() {
        return level.getServer().getPlayerList().getPlayer(activatorId);
    }

    private void tickPreparation() {
        // Runs once, on the first tick of the phase; the literal 5 is a message argument and does
        // not follow PREPARATION_TIME.
        if (phaseTicks == 1) {
            broadcastMessageToViewers(Component.translatable(
                    "message.levelingrank.challenge_preparing",
                    activatorName.getString(),
                    5
            ));
        }
        // After 100 ticks the bar starts at 0 kills out of TARGET_KILLS with the full remaining
        // time.
        if (phaseTicks >= PREPARATION_TIME) {
            bossBar = new ChallengeBossBar(
                    activatorName,
                    0,
                    ChallengeEventConfig.TARGET_KILLS.get(),
                    eventTicksRemaining
            );
            // The boss bar must exist and viewers must be filled before the "go" broadcast. The
            // viewers tracked so far are dropped so updateViewers adds each of them to the new bar.
            viewers.clear();
            updateViewers();
            broadcastMessageToViewers(Component.translatable("message.levelingrank.challenge_go"));
            setPhase(Phase.WAVES);
        }
    }

    private void tickWaves() {
        // Cleanup dead/invalid event mobs
        cleanupDeadMobs();

        if (bossBar != null) {
            bossBar.setProgress(kills, eventTicksRemaining);
        }

        // Transition to boss
        if (kills >= ChallengeEventConfig.TARGET_KILLS.get()) {
            clearNormalMobs(); // bossId is excluded
            if (bossBar != null) bossBar.setText("message.levelingrank.challenge_boss_spawning");
            broadcastMessageToViewers(Component.translatable("message.levelingrank.challenge_boss_incoming"));
            setPhase(Phase.BOSS_SPAWN);
            return;
        }

        int aliveCap = getAliveMobCap();
        int alive = getAliveNormalMobs();
        // When more mobs are alive than the cap allows, missing is zero or negative and the loop
        // spawns none; with a cap of 11 and 8 alive, 3 spawn.
        int missing = aliveCap - alive;

        for (int i = 0; i < missing; i++) {
            spawnWaveMob();
        }

        // alive is counted before this tick's refill, so mobs glow on ticks where the count had
        // fallen to 4 or fewer, and the 40-tick effect is renewed on each such tick.
        if (alive <= GLOWING_THRESHOLD) {
            applyGlowingToRemainingMobsNoCount();
        }

        spawnPortalParticles();
    }

    private void tickBossSpawn() {
        spawnPortalParticles();
        // The boss appears 60 ticks into the phase while the particles keep marking the spawn
        // point.
        if (phaseTicks >= BOSS_SPAWN_DELAY) {
            spawnBoss();
            setPhase(Phase.BOSS);
        }
    }

    private void tickBoss() {
        // Still cleanup any invalid mobs, but do NOT wipe the boss
        cleanupDeadMobs();

        spawnPortalParticles();

        // If no boss was ever placed, bossId stays null and neither this method nor onMobKilled
        // reaches VICTORY, so only the time limit ends the phase.
        LivingEntity boss = getBoss();
        if (boss != null && bossBar != null) {
            // Max health is floored at 1 so the division never divides by zero; 30 of 60 health
            // gives 0.5.
            float healthRatio = boss.getHealth() / Math.max(1f, boss.getMaxHealth());
            bossBar.setBossHealth(healthRatio);
        }

        // If the boss record exists but the entity is missing or not alive, treat it as victory.
        if (bossId != null && (boss == null || !boss.isAlive())) {
            setPhase(Phase.VICTORY);
            return;
        }

        checkBossSummon(boss);
    }

    private void tickVictory() {
        // VICTORY is not a combat phase, so the time limit cannot cancel during its wait; the
        // difficulty advance runs once, here, and only if the activator is online at that moment.
        if (phaseTicks == 1) {
            broadcastMessageToViewers(Component.translatable("message.levelingrank.challenge_victory"));

            ServerPlayer activator = getActivator();
            if (activator != null) {
                advancePlayerDifficulty(activator);
            }
        }

        // finished becomes true on the 61st tick of the phase.
        if (phaseTicks > 60) {
            this.finished = true;
        }
    }

    private void tickFailure() {
        if (phaseTicks == 1) {
            broadcastMessageToViewers(Component.translatable("message.levelingrank.challenge_failure"));
        }

        // finished becomes true on the 41st tick of the phase.
        if (phaseTicks > 40) {
            this.finished = true;
        }
    }

    // -------------------- Entity creation (config-driven) --------------------

    private Mob createMobFromId(String entityId) {
        // tryParse gives null for a malformed id, which is logged so callers can move on to the
        // next id.
        ResourceLocation rl = ResourceLocation.tryParse(entityId);
        if (rl == null) {
            LevelingRankMod.LOGGER.warn("Invalid entity id in ChallengeEventConfig: {}", entityId);
            return null;
        }

        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(rl);
        // get() answers an unknown id with the registry's default, the pig, so the id is checked.
        var entity = BuiltInRegistries.ENTITY_TYPE.containsKey(rl) ? type.create(level) : null;

        if (entity instanceof Mob mob) {
            return mob;
        }

        LevelingRankMod.LOGGER.warn("Configured challenge entity is not a Mob: {}", entityId);
        // An entity that was created but is not a Mob is discarded so it never reaches the level.
        if (entity != null) {
            entity.discard();
        }
        return null;
    }

    /**
     * Returns the first id in list order that yields a Mob; a zombie is tried last, and null is
     * still possible if that fails too.
     */
    private Mob createFirstValidMob(List<? extends String> ids) {
        for (String id : ids) {
            Mob mob = createMobFromId(id);
            if (mob != null) return mob;
        }
        return createMobFromId("minecraft:zombie");
    }

    private Mob createWaveMobFromConfig() {
        List<? extends String> ids = ChallengeEventConfig.getWaveEntities();
        if (ids == null || ids.isEmpty()) {
            return createMobFromId("minecraft:zombie");
        }

        if (!ChallengeEventConfig.RANDOMIZE_WAVE_ENTITY.get()) {
            return createFirstValidMob(ids);
        }

        RandomSource random = level.getRandom();
        // Random start with wraparound: for 3 ids and a start of 2 the order tried is 2, 0, 1, so
        // each id is tried at most once per call.
        int start = random.nextInt(ids.size());

        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get((start + i) % ids.size());
            Mob mob = createMobFromId(id);
            if (mob != null) return mob;
        }

        return createMobFromId("minecraft:zombie");
    }

    private Mob createBossMobFromConfig() {
        String id = ChallengeEventConfig.getBossEntity();
        Mob mob = createMobFromId(id);
        // The boss falls back to a zombie when the configured id gives no Mob, and may be null if
        // that also fails.
        return (mob != null) ? mob : createMobFromId("minecraft:zombie");
    }

    // -------------------- Spawning --------------------

    private void spawnWaveMob() {
        BlockPos spawnPos = getPortalSpawnPos();

        Mob mob = createWaveMobFromConfig();
        if (mob == null) return;

        // Adding 0.5 on X and Z places the mob in the middle of the block.
        mob.setPos(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
        applyEventMobStats(mob, targetDifficulty, false);
        // The tag is written before addFreshEntity, so the mob carries the event id from the
        // moment it joins the level.
        mob.getPersistentData().putUUID(ChallengeEventManager.EVENT_MOB_KEY, eventId);

        // A mob the level rejects is not tracked, so it counts neither toward the cap nor toward
        // kills.
        if (level.addFreshEntity(mob)) {
            eventMobs.add(mob.getUUID());
        }
    }

    private void spawnBoss() {
        BlockPos spawnPos = getPortalSpawnPos();

        Mob boss = createBossMobFromConfig();
        if (boss == null) return;

        boss.setPos(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);

        // A zombie boss, for example, gets the zombie's type name, a space and the translated
        // guardian suffix.
        Component originalName = boss.getType().getDescription();
        Component fullName = Component.empty()
                .append(originalName)
                .append(Component.literal(" "))
                .append(Component.translatable("entity.levelingrank.challenge_guardian"));

        boss.setCustomName(fullName);
        boss.setCustomNameVisible(true);

        applyEventMobStats(boss, targetDifficulty, true);

        boss.getPersistentData().putUUID(ChallengeEventManager.EVENT_MOB_KEY, eventId);
        // The boss flag lets readers of persistent data tell the boss apart from wave mobs that
        // carry the same event id.
        boss.getPersistentData().putBoolean(ChallengeEventManager.EVENT_BOSS_KEY, true);

        // bossId changes only when the level accepts the boss.
        if (level.addFreshEntity(boss)) {
            this.bossId = boss.getUUID();
            eventMobs.add(bossId);

            if (bossBar != null) {
                bossBar.setBossMode(boss.getDisplayName());
            }
        }
    }

    /**
     * Each threshold has its own flag in the boss's persistent data, so each fires once per boss.
     * The checks are independent: one hit from 0.8 to 0.2 crosses all three in the same tick and
     * summons 3 * 4 = 12 mobs.
     */
    private void checkBossSummon(LivingEntity boss) {
        if (boss == null || !boss.isAlive()) return;

        CompoundTag data = boss.getPersistentData();
        float healthRatio = boss.getHealth() / Math.max(1f, boss.getMaxHealth());

        if (healthRatio <= 0.75f && !data.getBoolean(ChallengeEventManager.HAS_SUMMONED_75_KEY)) {
            data.putBoolean(ChallengeEventManager.HAS_SUMMONED_75_KEY, true);
            summonBossWave();
        }
        if (healthRatio <= 0.50f && !data.getBoolean(ChallengeEventManager.HAS_SUMMONED_50_KEY)) {
            data.putBoolean(ChallengeEventManager.HAS_SUMMONED_50_KEY, true);
            summonBossWave();
        }
        if (healthRatio <= 0.25f && !data.getBoolean(ChallengeEventManager.HAS_SUMMONED_25_KEY)) {
            data.putBoolean(ChallengeEventManager.HAS_SUMMONED_25_KEY, true);
            summonBossWave();
        }
    }

    private void summonBossWave() {
        // Summoned mobs go through spawnWaveMob, so they are tracked, scaled and tagged like wave
        // mobs, but their deaths add no kills because the phase is BOSS.
        for (int i = 0; i < BOSS_SUMMON_COUNT; i++) {
            spawnWaveMob();
        }
        broadcastMessageToViewers(Component.translatable("message.levelingrank.challenge_boss_summon"));
    }

    private BlockPos getPortalSpawnPos() {
        RandomSource random = level.getRandom();

        // Up to 12 random columns are tried; each checks the heightmap surface, then the block
        // below it, the surface again and the block above.
        for (int i = 0; i < SPAWN_ATTEMPTS; i++) {
            int dx = random.nextInt(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;
            int dz = random.nextInt(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;

            BlockPos base = center.offset(dx, 0, dz);
            BlockPos surface = level.getHeightmapPos(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    base
            );

            if (isValidSpawnPosition(surface)) {
                return surface;
            }

            for (int y = -1; y <= 1; y++) {
                BlockPos check = surface.offset(0, y, 0);
                if (isValidSpawnPosition(check)) {
                    return check;
                }
            }
        }

        // When every attempt fails, the block above the center is returned without checking it.
        return center.above();
    }

    private boolean isValidSpawnPosition(BlockPos pos) {
        // Needs the position inside the world border, a solid block under it, and air both at it
        // and above it, i.e. room for a two-block-tall body.
        return level.getWorldBorder().isWithinBounds(pos)
                && level.getBlockState(pos.below()).isSolid()
                && level.getBlockState(pos).isAir()
                && level.getBlockState(pos.above()).isAir();
    }

    // -------------------- Difficulty → Mob stats/effects --------------------

    private void applyEventMobStats(Mob mob, int difficulty, boolean isBoss) {
        // Bosses use their own health multiplier, while damage uses the same multiplier for both
        // kinds.
        double healthMult = isBoss
                ? DifficultyManager.getBossHealthMultiplier(difficulty)
                : DifficultyManager.getHealthMultiplier(difficulty);

        double damageMult = DifficultyManager.getDamageMultiplier(difficulty);

        // Health scaled from the mob's base max health
        double baseHealth =
                (mob.getAttribute(Attributes.MAX_HEALTH) != null)
                        ? Math.max(1.0, mob.getAttributeBaseValue(Attributes.MAX_HEALTH))
                        : 1.0;

        // A base max health of 20 with a multiplier of 1.5 gives 30; the result is never below 1.
        double newHealth = Math.max(1.0, baseHealth * healthMult);

        if (mob.getAttribute(Attributes.MAX_HEALTH) != null) {
            mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(newHealth);
        }
        // Health is set to the new maximum, so the mob starts at full scaled health.
        mob.setHealth((float) newHealth);

        // Damage scaling applied ONLY ONCE
        if (mob.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            CompoundTag data = mob.getPersistentData();
            double originalBaseDamage;

            // The unscaled base is saved on the first call and reused afterwards, so repeated
            // calls do not compound: a base of 3 with a multiplier of 2 gives 6 each time, not 12.
            if (data.contains("levelingrank_original_attack_damage")) {
                originalBaseDamage = data.getDouble("levelingrank_original_attack_damage");
            } else {
                originalBaseDamage = mob.getAttributeBaseValue(Attributes.ATTACK_DAMAGE);
                data.putDouble("levelingrank_original_attack_damage", originalBaseDamage);
            }

            mob.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(originalBaseDamage * damageMult);
        }

        if (mob.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
            mob.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(
                    isBoss ? BOSS_MOVEMENT_SPEED : WAVE_MOVEMENT_SPEED
            );
        }

        if (isBoss && mob.getAttribute(Attributes.KNOCKBACK_RESISTANCE) != null) {
            mob.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(BOSS_KNOCKBACK_RESISTANCE);
        }

        List<MobEffectInstance> effects = MobPotionEffects.generatePotionEffects(difficulty);
        for (MobEffectInstance effect : effects) {
            // Each generated effect is copied into a new instance before it is added to the mob.
            mob.addEffect(new MobEffectInstance(effect));
        }

        if (isBoss) {
            RandomSource random = level.getRandom();

            List<ResourceLocation> firstList = List.of(
                    ResourceLocation.fromNamespaceAndPath("attributecore", "starving"),
                    ResourceLocation.fromNamespaceAndPath("attributecore", "cursing"),
                    ResourceLocation.fromNamespaceAndPath("attributecore", "bleeding_touch"),
                    ResourceLocation.fromNamespaceAndPath("attributecore", "doombringer"),
                    ResourceLocation.fromNamespaceAndPath("attributecore", "damnation_mark"),
                    ResourceLocation.fromNamespaceAndPath("attributecore", "abyssal_grasp"),
                    ResourceLocation.fromNamespaceAndPath("attributecore", "voidstep")
            );

            List<Holder<MobEffect>> secondList = List.of(
                    MobEffects.MOVEMENT_SPEED,
                    MobEffects.DAMAGE_BOOST,
                    MobEffects.DAMAGE_RESISTANCE,
                    MobEffects.FIRE_RESISTANCE,
                    MobEffects.REGENERATION
            );

            List<Holder<MobEffect>> availableFirstList = new ArrayList<>();
            // Only ids present in the effect registry are kept, so when none is registered the
            // boss gets nothing from this list.
            for (ResourceLocation id : firstList) {
                BuiltInRegistries.MOB_EFFECT.getHolder(id).ifPresent(availableFirstList::add);
            }

            if (!availableFirstList.isEmpty()) {
                // Duration Integer.MAX_VALUE, amplifier 0, not ambient, particles shown.
                mob.addEffect(new MobEffectInstance(
                        availableFirstList.get(random.nextInt(availableFirstList.size())),
                        Integer.MAX_VALUE,
                        0,
                        false,
                        true
                ));
            }

            // One entry of secondList is always added; both picks use the level's random source.
            mob.addEffect(new MobEffectInstance(
                    secondList.get(random.nextInt(secondList.size())),
                    Integer.MAX_VALUE,
                    0,
                    false,
                    true
            ));
        }
    }

    // -------------------- Kill / counting --------------------

    public void onMobKilled(LivingEntity mob, ServerPlayer killer) {
        UUID mobId = mob.getUUID();
        // Removing first means a mob this event did not spawn, or a death already handled, returns
        // at once, so a second report for the same mob is ignored.
        if (!eventMobs.remove(mobId)) return;

        // Kill-participation: killing an event mob makes you count
        if (killer != null && killer.isAlive() && killer.level() == level) {
            if (participants.add(killer.getUUID())) {
                LevelingRankMod.LOGGER.info(
                        "Challenge event {} new participant {}. participants={}, aliveCap={}",
                        eventId,
                        killer.getName().getString(),
                        participants.size(),
                        getAliveMobCap()
                );
            }
        }

        // The boss check comes before kill counting, so the boss's death moves to VICTORY without
        // adding to kills.
        if (bossId != null && bossId.equals(mobId)) {
            setPhase(Phase.VICTORY);
            return;
        }

        // Deaths outside WAVES, such as summoned mobs during BOSS, are dropped from tracking but
        // not counted.
        if (phase == Phase.WAVES) {
            kills++;
        }
    }

    // -------------------- Viewers / Bossbar --------------------

    private void updateViewers() {
        // 1) Add newly nearby players, drop those out of range
        for (ServerPlayer player : level.players()) {
            // A player dropped from tracking also gets an inactive timer packet so its HUD timer
            // can stop.
            UUID uuid = player.getUUID();
            boolean tracked = viewers.contains(uuid);

            ChunkPos playerChunk = player.chunkPosition();
            if (Math.abs(playerChunk.x - centerChunk.x) > VIEW_RANGE_CHUNKS
                    || Math.abs(playerChunk.z - centerChunk.z) > VIEW_RANGE_CHUNKS) {
                if (tracked) {
                    viewers.remove(uuid);
                    if (bossBar != null) bossBar.removePlayer(player);
                    sendTimer(player, false);
                }
                continue;
            }

            // Inside the chunk box the actual test is squared distance to the center block, so a
            // player 3 chunks away can still be beyond 48 blocks and be dropped.
            double distSqr = player.distanceToSqr(center.getCenter());
            boolean inRange = distSqr <= VIEW_RANGE_SQ;

            if (inRange) {
                if (!tracked) {
                    viewers.add(uuid);
                    if (bossBar != null) bossBar.addPlayer(player);
                }
            } else {
                if (tracked) {
                    viewers.remove(uuid);
                    if (bossBar != null) bossBar.removePlayer(player);
                    sendTimer(player, false);
                }
            }
        }

        // With no viewers, the offline check and the timer update have nothing to do.
        if (viewers.isEmpty()) return;

        // 2) Remove offline / different dimension
        Iterator<UUID> it = viewers.iterator();
        // level.players() lists only players in this level, so viewers who logged out or changed
        // dimension are found only by this pass; offline ones get no packet, since no player
        // object exists.
        while (it.hasNext()) {
            UUID uuid = it.next();
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(uuid);

            if (player == null || player.level() != level) {
                if (player != null) {
                    if (bossBar != null) bossBar.removePlayer(player);
                    sendTimer(player, false);
                }
                it.remove();
            }
        }

        // The HUD timer runs only in the combat phases, where eventTicksRemaining counts down.
        sendTimerToViewers(phase == Phase.WAVES || phase == Phase.BOSS_SPAWN || phase == Phase.BOSS);
    }

    private void sendTimer(ServerPlayer player, boolean active) {
        // The packet carries the center, the active flag and the current remaining ticks.
        ModNetworkHandler.sendToPlayer(player, new ChallengeTimerPacket(center, active, eventTicksRemaining));
    }

    private void sendTimerToViewers(boolean active) {
        for (UUID uuid : viewers) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(uuid);
            if (player != null) {
                sendTimer(player, active);
            }
        }
    }

    /**
     * Unlike the loops in updateViewers, the boss bar removal and the inactive timer are sent only
     * when a bar exists.
     */
    public void removeViewer(ServerPlayer player) {
        if (player == null) return;
        UUID uuid = player.getUUID();
        if (viewers.remove(uuid) && bossBar != null) {
            bossBar.removePlayer(player);
            sendTimer(player, false);
        }
    }

    private void broadcastMessageToViewers(Component message) {
        if (viewers.isEmpty()) return;

        for (UUID uuid : viewers) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(uuid);
            if (player != null) {
                player.displayClientMessage(message, true); // Actionbar
            }
        }
    }

    // -------------------- FX --------------------

    private void spawnPortalParticles() {
        // On every fourth phase tick, 10 portal particles appear one block above the middle of the
        // center block, spread 0.7 on X and Z and 1.0 on Y at speed 0.02.
        if (phaseTicks % PARTICLE_INTERVAL != 0) return;
        level.sendParticles(
                ParticleTypes.PORTAL,
                center.getX() + 0.5,
                center.getY() + 1.0,
                center.getZ() + 0.5,
                PARTICLE_COUNT,
                0.7,
                1.0,
                0.7,
                0.02
        );
    }

    // -------------------- Query helpers --------------------

    private int getAliveNormalMobs() {
        int count = 0;
        for (UUID id : eventMobs) {
            // The boss is skipped, and ids whose entity level.getEntity cannot find are not
            // counted.
            if (bossId != null && bossId.equals(id)) continue;

            Entity entity = level.getEntity(id);
            if (entity instanceof LivingEntity living && living.isAlive()) {
                count++;
            }
        }
        return count;
    }

    private LivingEntity getBoss() {
        // Null when bossId is null, when no entity has that id, or when it is not a LivingEntity.
        if (bossId == null) return null;
        Entity entity = level.getEntity(bossId);
        return (entity instanceof LivingEntity living) ? living : null;
    }

    // -------------------- Cleanup / control --------------------

    private void cleanupDeadMobs() {
        if (eventMobs.isEmpty()) return;

        // Drops ids whose entity is missing or dead, boss included; tickBoss still reaches the
        // boss through bossId rather than this set.
        eventMobs.removeIf(id -> {
            Entity entity = level.getEntity(id);
            return entity == null || !entity.isAlive();
        });
    }

    private void clearNormalMobs() {
        if (eventMobs.isEmpty()) return;

        // The loop iterates a copy because it removes ids from eventMobs as it goes.
        Set<UUID> snapshot = new HashSet<>(eventMobs);
        for (UUID id : snapshot) {
            if (bossId != null && bossId.equals(id)) continue;

            Entity entity = level.getEntity(id);
            if (entity != null) {
                entity.discard();
            }
            eventMobs.remove(id);
        }
    }

    private void applyGlowingToRemainingMobsNoCount() {
        if (eventMobs.isEmpty()) return;

        for (UUID id : eventMobs) {
            if (bossId != null && bossId.equals(id)) continue;

            Entity entity = level.getEntity(id);
            if (entity instanceof LivingEntity living && living.isAlive()) {
                // Glowing lasts 40 ticks and is neither ambient nor shows particles.
                living.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false));
            }
        }
    }

    void cancel(String reasonKey) {
        // A call after the event finished or once FAILURE is reached does nothing, so repeated
        // calls cannot resend messages or reset the phase.
        if (finished || phase == Phase.FAILURE) return;

        clearAllEventMobs();

        ServerPlayer activator = getActivator();
        if (activator != null) {
            // false sends the red reason to chat rather than the action bar.
            activator.displayClientMessage(
                    Component.translatable(reasonKey).withStyle(ChatFormatting.RED),
                    false
            );
        }

        if (bossBar != null) {
            if (activator != null) {
                bossBar.removePlayer(activator);
            }
            bossBar.removeAll();
            bossBar = null;
        }

        // Viewers get an inactive timer before the set is cleared, since afterwards no one is left
        // to notify.
        sendTimerToViewers(false);
        viewers.clear();
        bossId = null;

        // The phase becomes FAILURE, whose tick reports the event finished after its message and
        // 40-tick wait. setPhase also resets phaseTicks and marks the manager dirty.
        setPhase(Phase.FAILURE);
    }

    /**
     * Discards each tracked entity that is still found, boss included, then forgets every id,
     * including those whose entity was not found.
     */
    public void clearAllEventMobs() {
        if (eventMobs.isEmpty()) return;

        Set<UUID> snapshot = new HashSet<>(eventMobs);
        for (UUID id : snapshot) {
            Entity entity = level.getEntity(id);
            if (entity != null) {
                entity.discard();
            }
        }

        eventMobs.clear();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Runs at most once; unlike cancel, it changes neither phase nor finished.
     */
    void cleanup() {
        if (cleanedUp) return;
        cleanedUp = true;

        if (bossBar != null) {
            bossBar.removeAll();
            bossBar = null;
        }

        clearAllEventMobs();
        sendTimerToViewers(false);
        viewers.clear();
        participants.clear();
        bossId = null;
    }

    private void advancePlayerDifficulty(ServerPlayer player) {
        LevelDifficultyData data = LevelDifficultyCapabilities.getData(player);
        // The manager is marked dirty and the change logged only when advanceDifficulty reports
        // true.
        if (data.advanceDifficulty()) {
            manager.setDirty();
            LevelingRankMod.LOGGER.info(
                    "Player {} advanced to difficulty {}",
                    player.getName().getString(),
                    data.getCurrentDifficulty()
            );
        }
    }
}
