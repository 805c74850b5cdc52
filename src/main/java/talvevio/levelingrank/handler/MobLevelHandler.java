/*
 * Scales mobs by a difficulty drawn from nearby players and configured minimums, and gives players
 * difficulty points for kills. A JSON entity config sets minimum difficulty and boss flags per
 * type, and lookups of it are memoized by EntityType. The file is copied out of the jar on first
 * use, and the bundled copy is used when it fails. Each server tick refreshes a player-position
 * index; the spawn and join handlers read it through a short-lived per-chunk cache to pick a
 * difficulty, apply multipliers and record state in the mob's persistent data. The damage and
 * death handlers later read those tags to cut damage taken, raise projectile damage and credit the
 * responsible player.
 */
package talvevio.levelingrank.handler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import talvevio.levelingrank.arena.ChallengeEventManager;
import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.capability.LevelDifficultyData;
import talvevio.levelingrank.config.LevelingRankConfig;
import talvevio.levelingrank.ldifficulty.Difficulty;
import talvevio.levelingrank.ldifficulty.DifficultyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MobLevelHandler {
    /**
     * Persistent-data keys written on each mob. PROCESSED_KEY and BLACKLISTED_KEY make the spawn
     * and join handlers do their setup at most once per mob. The stored difficulty and flags are
     * read back by the damage and death handlers.
     */
    private static final String SPAWN_DIFFICULTY_KEY = "levelingrank_spawn_difficulty";
    private static final String PROCESSED_KEY = "levelingrank_processed";
    private static final String BLACKLISTED_KEY = "levelingrank_blacklisted";
    private static final String IS_ENEMY_KEY = "levelingrank_is_enemy";
    private static final String IS_BOSS_KEY = "levelingrank_is_boss";
    private static final String EVENT_MOB_KEY = ChallengeEventManager.EVENT_MOB_KEY;
    private static final String CONFIG_FILE_NAME = "levelingrank_entity.json";
    private static final String DEFAULT_RESOURCE_PATH = "/config/levelingrank/levelingrank_entity.json";
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("talvevio/levelingrank");
    private static final Path CONFIG_PATH = CONFIG_DIR.resolve(CONFIG_FILE_NAME);

    /**
     * Raw config values keyed by entity id and filled by parseEntityConfig; a type that is not
     * listed reads as difficulty 0 and not a boss.
     */
    private static final Map<ResourceLocation, Integer> ENTITY_MIN_DIFFICULTY = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Boolean> ENTITY_IS_BOSS = new ConcurrentHashMap<>();
    private static final String BASE_HEALTH_KEY = "levelingrank_base_health";
    private static final String HEALTH_FIXED_KEY = "levelingrank_health_fixed";

    /**
     * Per-EntityType memo of the lookups below, so each type's id is resolved once;
     * loadEntityConfig clears all three, which also makes LevelingRankConfig be asked about the
     * blacklist again.
     */
    private static final Map<EntityType<?>, Integer> ENTITY_MIN_BY_TYPE = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, Boolean> ENTITY_BOSS_BY_TYPE = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, Boolean> ENTITY_BLACKLIST_BY_TYPE = new ConcurrentHashMap<>();
    /**
     * Set only after a successful parse; while false, the min-difficulty and boss lookups reload
     * the config on every call.
     */
    private static boolean configLoaded = false;

    /**
     * Chunk radius passed to the player index query, also exposed through
     * getInfluenceRadiusChunks.
     */
    private static final int INFLUENCE_RADIUS_CHUNKS = 8;
    /**
     * Counted in calls to onServerTick by tickCounter, not in server ticks; at 20 ticks per second
     * this empties the whole chunk cache every two minutes.
     */
    private static final int FULL_REBUILD_INTERVAL_TICKS = 2400;
    /**
     * Half-width, in chunks, of the square around the mob's chunk inside which the live-player
     * scan accepts a stronger player.
     */
    private static final int FALLBACK_SEARCH_RADIUS_CHUNKS = 8;
    /**
     * Horizontal block distance for the close-player test; the squared copy lets the scan compare
     * dx*dx+dz*dz without a square root.
     */
    private static final double CLOSE_PLAYER_RADIUS_BLOCKS = 8.0;
    private static final double CLOSE_PLAYER_RADIUS_BLOCKS_SQ = CLOSE_PLAYER_RADIUS_BLOCKS * CLOSE_PLAYER_RADIUS_BLOCKS;
    /**
     * Lifetime of a cached chunk difficulty in server ticks: an entry stored at tick 1000 expires
     * at 1040 and is served through tick 1039.
     */
    private static final int CACHE_TTL_TICKS = 40;

    /**
     * Highest difficulty among live players on the last server tick, 0 when none are online;
     * onServerTick rewrites it every tick.
     */
    private static int STRONGEST_ONLINE_DIFFICULTY = 0;

    /**
     * Given each live player's dimension, chunk and difficulty by onServerTick, and queried by
     * getFinalMobDifficulty.
     */
    private static final PlayerInfluenceIndex PLAYER_INDEX = new PlayerInfluenceIndex();

    private record CachedDifficulty(int value, long expiryTick) {}
    /**
     * Maps a dimension id to a map from ChunkPos.asLong packed coordinates to the last resolved
     * difficulty; each inner map is made on its first store.
     */
    private static final Map<ResourceLocation, Map<Long, CachedDifficulty>> CHUNK_CACHE = new ConcurrentHashMap<>();

    private static int tickCounter = 0;

    /**
     * Rebuilds every config map: a missing file is first seeded from the jar, then the file is
     * parsed, and any failure parses the bundled resource instead. The maps are cleared first, so
     * no entry from an earlier load survives a reload.
     */
    public static void loadEntityConfig() {
        ENTITY_MIN_DIFFICULTY.clear();
        ENTITY_IS_BOSS.clear();
        ENTITY_MIN_BY_TYPE.clear();
        ENTITY_BOSS_BY_TYPE.clear();
        ENTITY_BLACKLIST_BY_TYPE.clear();

        try {
            if (!Files.exists(CONFIG_PATH)) {
                extractDefaultFromJar();
            }

            try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                parseEntityConfig(json);
            }
            configLoaded = true;

        } catch (IOException | RuntimeException e) {
            // I/O failures, malformed JSON and a top level that is not an object fall back to the
            // bundled copy.
            loadFromJarDirectly();
        }
    }

    /**
     * Creates the config folders and copies the bundled default out; when the jar has no such
     * resource an empty JSON object is written, which yields no entries.
     */
    private static void extractDefaultFromJar() throws IOException {
        Files.createDirectories(CONFIG_DIR);

        try (InputStream resourceStream = MobLevelHandler.class.getResourceAsStream(DEFAULT_RESOURCE_PATH)) {
            if (resourceStream == null) {
                Files.writeString(CONFIG_PATH, "{}");
                return;
            }
            Files.copy(resourceStream, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Parses the bundled resource without touching disk; when it is absent nothing loads and
     * configLoaded stays false, so the next lookup tries again.
     */
    private static void loadFromJarDirectly() {
        try (InputStream resourceStream = MobLevelHandler.class.getResourceAsStream(DEFAULT_RESOURCE_PATH)) {
            if (resourceStream != null) {
                var json = JsonParser.parseReader(new InputStreamReader(resourceStream)).getAsJsonObject();
                parseEntityConfig(json);
                configLoaded = true;
            }
        } catch (IOException e) {
            // silencioso
        }
    }

    /**
     * Accepts either a top-level "entities" object or a flat object keyed by entity id. Each entry
     * maps an id such as minecraft:zombie to an object with an optional difficulty name and boss
     * flag. A name Difficulty.byName does not know leaves the minimum at 0. An entry with a bad id
     * or a non-object value throws and is skipped alone, so the rest still loads.
     */
    private static void parseEntityConfig(JsonObject json) {
        var entities = json.has("entities") ? json.getAsJsonObject("entities") : json;

        for (var entry : entities.entrySet()) {
            try {
                ResourceLocation entityId = ResourceLocation.parse(entry.getKey());
                var data = entry.getValue().getAsJsonObject();

                int minDifficulty = 0;
                if (data.has("difficulty")) {
                    String diffName = data.get("difficulty").getAsString();
                    Difficulty difficulty = Difficulty.byName(diffName);
                    if (difficulty != null) {
                        minDifficulty = difficulty.getId();
                    }
                }

                boolean isBoss = data.has("boss") && data.get("boss").getAsBoolean();

                // Each parsed entry gets a minimum, even 0, while only true boss flags are stored;
                // lookups read a missing boss entry as false.
                ENTITY_MIN_DIFFICULTY.put(entityId, minDifficulty);

                if (isBoss) {
                    ENTITY_IS_BOSS.put(entityId, true);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Forces a fresh load and drops every cached chunk difficulty, so later spawns resolve from
     * scratch.
     */
    public static void reloadEntityConfig() {
        configLoaded = false;
        loadEntityConfig();
        CHUNK_CACHE.clear();
    }

    /**
     * Worked out once per type from the id-keyed map; types that are not listed get 0.
     */
    private static int getEntityMinDifficulty(EntityType<?> entityType) {
        if (!configLoaded) loadEntityConfig();
        return ENTITY_MIN_BY_TYPE.computeIfAbsent(entityType, t -> ENTITY_MIN_DIFFICULTY.getOrDefault(EntityType.getKey(t), 0));
    }

    private static boolean isEntityBoss(EntityType<?> entityType) {
        if (!configLoaded) loadEntityConfig();
        return ENTITY_BOSS_BY_TYPE.computeIfAbsent(entityType, t -> ENTITY_IS_BOSS.getOrDefault(EntityType.getKey(t), false));
    }

    /**
     * Asks LevelingRankConfig once per type and keeps the answer until the next loadEntityConfig.
     */
    private static boolean isEntityBlacklistedCached(EntityType<?> entityType) {
        return ENTITY_BLACKLIST_BY_TYPE.computeIfAbsent(entityType, LevelingRankConfig::isEntityBlacklisted);
    }

    private static int getDimensionMinDifficulty(ServerLevel level) {
        return LevelingRankConfig.getMobMinDifficultyForDimension(level.dimension().location());
    }

    private static int getPlayerDifficulty(Player player) {
        var data = LevelDifficultyCapabilities.getData(player);
        return data.getCurrentDifficulty();
    }

    public static int getInfluenceRadiusChunks() {
        return INFLUENCE_RADIUS_CHUNKS;
    }

    /**
     * Runs after each server tick: it refreshes the player index with every live player, records
     * the strongest difficulty online and keeps the chunk cache up.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();

        PLAYER_INDEX.tick();
        int strongestOnline = 0;
        for (ServerLevel level : server.getAllLevels()) {
            ResourceLocation dim = level.dimension().location();
            for (ServerPlayer player : level.players()) {
                if (player == null || !player.isAlive()) continue;
                ChunkPos cp = player.chunkPosition();
                int diff = getPlayerDifficulty(player);
                PLAYER_INDEX.update(dim, player.getUUID(), cp.x, cp.z, diff);
                if (diff > strongestOnline) strongestOnline = diff;
            }
        }
        STRONGEST_ONLINE_DIFFICULTY = strongestOnline;

        long now = server.getTickCount();
        // Every 100 server ticks expired entries are removed; an entry whose expiry equals the
        // current tick survives this pass but is no longer served.
        if (now % 100 == 0) {
            for (Map<Long, CachedDifficulty> dimCache : CHUNK_CACHE.values()) {
                dimCache.entrySet().removeIf(e -> e.getValue().expiryTick() < now);
            }
        }

        // Separate from the purge above: this counts calls to the handler, and reaching 2400
        // empties the cache entirely.
        tickCounter++;
        if (tickCounter >= FULL_REBUILD_INTERVAL_TICKS) {
            tickCounter = 0;
            CHUNK_CACHE.clear();
        }
    }

    /**
     * Resolves a mob's difficulty as the highest of its type minimum, the dimension minimum and
     * the strongest nearby player. Example: type minimum 2, dimension minimum 1 and a player of
     * difficulty 4 three chunks away give a minimum of 2 and a result of 4. That result is not
     * cached, because 2 is above 1.
     */
    private static int getFinalMobDifficulty(Mob mob, ServerLevel level) {
        int entityMinDifficulty = getEntityMinDifficulty(mob.getType());
        int dimensionMinDifficulty = getDimensionMinDifficulty(level);
        
        int minimumDifficulty = Math.max(entityMinDifficulty, dimensionMinDifficulty);

        ChunkPos chunkPos = new ChunkPos(mob.blockPosition());
        ResourceLocation dim = level.dimension().location();
        long chunkKey = ChunkPos.asLong(chunkPos.x, chunkPos.z);
        long now = level.getServer().getTickCount();

        Map<Long, CachedDifficulty> dimCache = CHUNK_CACHE.get(dim);
        if (dimCache != null) {
            CachedDifficulty cached = dimCache.get(chunkKey);
            // A fresh cached chunk value is still raised to this mob's own minimum, so a cached 1
            // for a type with minimum 3 gives 3.
            if (cached != null && cached.expiryTick() > now) {
                return Math.max(minimumDifficulty, cached.value());
            }
        }

        int localPlayerDifficulty = 0;
        int[] maxDiff = {0};

        // Takes the largest difficulty the index reports within INFLUENCE_RADIUS_CHUNKS of the
        // mob's chunk; the lambda writes through a one-element array because captured locals must
        // be effectively final.
        PLAYER_INDEX.query(dim, chunkPos.x, chunkPos.z, INFLUENCE_RADIUS_CHUNKS, diff -> {
            if (diff > maxDiff[0]) {
                maxDiff[0] = diff;
            }
        });
        localPlayerDifficulty = Math.max(localPlayerDifficulty, maxDiff[0]);

        // Second pass over the level's live players, using current positions and difficulties,
        // since the index holds what the last server tick recorded. Only a player stronger than
        // the best so far is tested, and any one of the three tests below accepts it.
        for (ServerPlayer p : level.players()) {
            if (p == null || !p.isAlive()) continue;
            int pDiff = getPlayerDifficulty(p);
            if (pDiff <= localPlayerDifficulty) continue;
            ChunkPos pChunk = p.chunkPosition();
            if (pChunk.x == chunkPos.x && pChunk.z == chunkPos.z) {
                localPlayerDifficulty = pDiff;
                continue;
            }
            // Horizontal distance only; the height difference is ignored.
            double dx = p.getX() - mob.getX();
            double dz = p.getZ() - mob.getZ();
            double distSq = dx * dx + dz * dz;
            if (distSq <= CLOSE_PLAYER_RADIUS_BLOCKS_SQ) {
                localPlayerDifficulty = pDiff;
                continue;
            }
            // A square, not a circle: a player 8 chunks away on both axes still counts.
            if (Math.abs(pChunk.x - chunkPos.x) <= FALLBACK_SEARCH_RADIUS_CHUNKS
                    && Math.abs(pChunk.z - chunkPos.z) <= FALLBACK_SEARCH_RADIUS_CHUNKS) {
                localPlayerDifficulty = pDiff;
            }
        }

        int resolvedDifficulty = Math.max(minimumDifficulty, localPlayerDifficulty);

        // Fallback when nothing raised the value above 0: the strongest live player anywhere in
        // the same level decides. A mob with no minimum that spawns 100 chunks from a difficulty 3
        // player still gets 3, while a level with no players keeps its value.
        if (resolvedDifficulty <= 0 && !level.players().isEmpty()) {
            int maxLevelDiff = 0;
            for (ServerPlayer p : level.players()) {
                if (p == null || !p.isAlive()) continue;
                int pd = getPlayerDifficulty(p);
                if (pd > maxLevelDiff) maxLevelDiff = pd;
            }
            resolvedDifficulty = Math.max(resolvedDifficulty, maxLevelDiff);
        }

        // A value raised by this mob type's own minimum is not cached, so it does not reach other
        // mobs in the chunk.
        if (entityMinDifficulty > dimensionMinDifficulty) return resolvedDifficulty;

        if (dimCache == null) {
            dimCache = new ConcurrentHashMap<>();
            CHUNK_CACHE.put(dim, dimCache);
        }
        // Stored even when it is 0, for the next 40 ticks; later mobs of any type in this chunk
        // start from it.
        dimCache.put(chunkKey, new CachedDifficulty(resolvedDifficulty, now + CACHE_TTL_TICKS));

        return resolvedDifficulty;
    }

    /**
     * Sets up a mob as it finishes spawning: event mobs are left alone, blacklisted types are
     * tagged and skipped, and a mob already tagged as processed is not scaled twice.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onMobSpawn(FinalizeSpawnEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!(mob.level() instanceof ServerLevel serverLevel)) return;

        var data = mob.getPersistentData();

        if (data.hasUUID(EVENT_MOB_KEY)) return;

        // The blacklist tag is written so the damage and death handlers, which return early on it,
        // can see it.
        if (isEntityBlacklistedCached(mob.getType())) {
            data.putBoolean(BLACKLISTED_KEY, true);
            return;
        }

        if (data.getBoolean(BLACKLISTED_KEY) || data.getBoolean(PROCESSED_KEY)) {
            return;
        }

        boolean isEnemy = mob instanceof Enemy;
        // Stored so the death handler can still treat the mob as hostile from its tag.
        data.putBoolean(IS_ENEMY_KEY, isEnemy);

        boolean isBoss = isEntityBoss(mob.getType());
        data.putBoolean(IS_BOSS_KEY, isBoss);

        int finalDifficulty = getFinalMobDifficulty(mob, serverLevel);

        // Base health is caught before applyDifficultyMultiplier, and only once, so it stays the
        // maximum from before scaling that compensateHealthAfterModifiers compares against.
        if (!data.contains(BASE_HEALTH_KEY)) {
            data.putDouble(BASE_HEALTH_KEY, mob.getMaxHealth());
        }

        DifficultyManager.applyDifficultyMultiplier(mob, finalDifficulty, isEnemy, isBoss);

        data.putInt(SPAWN_DIFFICULTY_KEY, finalDifficulty);
        // The processed tag stops onMobJoinLevel from repeating this work when the same mob then
        // joins the level; setting HEALTH_FIXED_KEY to false lets the health step below run once.
        data.putBoolean(PROCESSED_KEY, true);
        data.putBoolean(HEALTH_FIXED_KEY, false);

        // The snapshot is taken after the multiplier, so it holds whatever effects the mob has
        // once scaling is applied.
        saveAppliedEffects(mob);

        if (mob.isAlive()) {
            compensateHealthAfterModifiers(mob);
        }
    }

    /**
     * Same setup as onMobSpawn, for mobs that join a server level without the processed or
     * blacklisted tag. The tags live in persistent data, which is saved with the entity, so a mob
     * reloaded after processing is skipped here.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onMobJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        var data = mob.getPersistentData();

        if (data.getBoolean(BLACKLISTED_KEY) || data.getBoolean(PROCESSED_KEY)) {
            return;
        }

        if (data.hasUUID(EVENT_MOB_KEY)) {
            return;
        }

        if (isEntityBlacklistedCached(mob.getType())) {
            data.putBoolean(BLACKLISTED_KEY, true);
            return;
        }

        boolean isEnemy = mob instanceof Enemy;
        data.putBoolean(IS_ENEMY_KEY, isEnemy);

        boolean isBoss = isEntityBoss(mob.getType());
        data.putBoolean(IS_BOSS_KEY, isBoss);

        int finalDifficulty = getFinalMobDifficulty(mob, serverLevel);

        if (!data.contains(BASE_HEALTH_KEY)) {
            data.putDouble(BASE_HEALTH_KEY, mob.getMaxHealth());
        }

        DifficultyManager.applyDifficultyMultiplier(mob, finalDifficulty, isEnemy, isBoss);

        data.putInt(SPAWN_DIFFICULTY_KEY, finalDifficulty);
        data.putBoolean(PROCESSED_KEY, true);
        data.putBoolean(HEALTH_FIXED_KEY, false);
        saveAppliedEffects(mob);

        if (mob.isAlive()) {
            compensateHealthAfterModifiers(mob);
        }
    }

    /**
     * Cuts damage taken by scaled hostile mobs: the stored spawn difficulty picks a reduction
     * fraction, so 0.25 turns 8 damage into 6. Mobs without a stored difficulty, non-Enemy mobs
     * and blacklisted mobs take normal damage.
     */
    @SubscribeEvent
    public static void onMobDamage(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;

        LivingEntity entity = event.getEntity();

        if (!(entity instanceof Mob mob)) return;

        CompoundTag tag = entity.getPersistentData();

        if (tag.getBoolean(BLACKLISTED_KEY)) return;

        if (!(mob instanceof Enemy)) return;

        if (!tag.contains(SPAWN_DIFFICULTY_KEY)) return;

        int difficulty = tag.getInt(SPAWN_DIFFICULTY_KEY);

        float reduction = DifficultyManager.getMobDamageReduction(difficulty);
        event.setNewDamage(event.getNewDamage() * (1.0F - reduction));
    }

    /**
     * Credits kills to the responsible player. An event mob always counts as a kill and notifies
     * ChallengeEventManager but gives no points. Other mobs must not be blacklisted and must be
     * hostile by tag or by type; they then add a kill and points.
     */
    @SubscribeEvent
    public static void onMobDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;

        if (!(event.getEntity().level() instanceof ServerLevel serverLevel)) return;

        LivingEntity mob = event.getEntity();
        CompoundTag tag = mob.getPersistentData();

        ServerPlayer player = resolveResponsiblePlayer(event);
        if (player == null) return;

        LevelDifficultyData data = LevelDifficultyCapabilities.getData(player);
        if (data == null) return;

        ResourceLocation killedEntityId = EntityType.getKey(mob.getType());
        if (killedEntityId == null) return;

        if (tag.hasUUID(EVENT_MOB_KEY)) {
            data.addEntityKill(killedEntityId.toString());
            LevelDifficultyCapabilities.setData(player, data);
            ChallengeEventManager.notifyMobKilled(serverLevel, mob, player);
            return;
        }

        if (tag.getBoolean(BLACKLISTED_KEY)) return;

        // Either the stored flag or the live type is enough, which covers mobs that were never
        // processed.
        if (!tag.getBoolean(IS_ENEMY_KEY) && !(mob instanceof Enemy)) return;

        boolean isBoss = tag.getBoolean(IS_BOSS_KEY);

        data.addEntityKill(killedEntityId.toString());

        // Without a stored spawn difficulty the killer's own difficulty is used, and negative
        // values clamp to 0.
        int mobDifficulty = tag.contains(SPAWN_DIFFICULTY_KEY) ? tag.getInt(SPAWN_DIFFICULTY_KEY) : getPlayerDifficulty(player);
        mobDifficulty = Math.max(0, mobDifficulty);

        int basePoints = DifficultyManager.calculateXPoints(player, mob, mobDifficulty);

        int finalPoints;
        // Boss kills give 1.5 times the points, truncated, so 7 becomes 10.
        if (isBoss) {
            finalPoints = (int)(basePoints * 1.5F);
        } else {
            finalPoints = basePoints;
        }

        data.addXPoints(finalPoints);
        // setData writes the changed data back to the player.
        LevelDifficultyCapabilities.setData(player, data);
    }

    /**
     * Picks the player to credit in a fixed order: the attacking entity as a player, then the
     * direct entity as a player. Next come the owners of projectiles, tamed animals and other
     * ownable entities, with the direct entity checked before the attacker each time. Last is the
     * victim's kill credit, and the result is null when none of these is a server player.
     */
    private static ServerPlayer resolveResponsiblePlayer(LivingDeathEvent event) {
        Entity direct = event.getSource().getDirectEntity();
        Entity source = event.getSource().getEntity();
        LivingEntity victim = event.getEntity();

        if (source instanceof ServerPlayer sourcePlayer) {
            return sourcePlayer;
        }

        if (direct instanceof ServerPlayer directPlayer) {
            return directPlayer;
        }

        if (direct instanceof Projectile directProjectile
                && directProjectile.getOwner() instanceof ServerPlayer directProjectileOwner) {
            return directProjectileOwner;
        }

        if (source instanceof Projectile sourceProjectile
                && sourceProjectile.getOwner() instanceof ServerPlayer sourceProjectileOwner) {
            return sourceProjectileOwner;
        }

        if (direct instanceof TamableAnimal directTamable
                && directTamable.getOwner() instanceof ServerPlayer directTamer) {
            return directTamer;
        }

        if (source instanceof TamableAnimal sourceTamable
                && sourceTamable.getOwner() instanceof ServerPlayer sourceTamer) {
            return sourceTamer;
        }

        if (direct instanceof OwnableEntity directOwnable
                && directOwnable.getOwner() instanceof ServerPlayer directOwner) {
            return directOwner;
        }

        if (source instanceof OwnableEntity sourceOwnable
                && sourceOwnable.getOwner() instanceof ServerPlayer sourceOwner) {
            return sourceOwner;
        }

        LivingEntity credit = victim.getKillCredit();
        if (credit instanceof ServerPlayer creditPlayer) {
            return creditPlayer;
        }

        return null;
    }

    /**
     * Writes the mob's active effects into the levelingrank_effects list as id, level and
     * duration, where level is one above the amplifier, so amplifier 0 is level 1. An effect with
     * no registry key is stored without an id. When the mob has no effects nothing is written, so
     * any earlier list stays.
     */
    private static void saveAppliedEffects(Mob mob) {
        ListTag effectsList = new ListTag();
        for (MobEffectInstance effect : mob.getActiveEffects()) {
            CompoundTag effectTag = new CompoundTag();

            ResourceLocation effectId = BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value());
            if (effectId != null) {
                effectTag.putString("id", effectId.toString());
            }

            effectTag.putInt("level", effect.getAmplifier() + 1);
            effectTag.putInt("duration", effect.getDuration());
            effectsList.add(effectTag);
        }
        if (!effectsList.isEmpty()) {
            mob.getPersistentData().put("levelingrank_effects", effectsList);
        }
    }

    /**
     * Heals a scaled mob once by the max health it gained: base 20, new max 30 and current 20 give
     * a heal of 10. Every exit sets HEALTH_FIXED_KEY, including when no base is stored, the base
     * is not positive or the mob is already at full health.
     */
    private static void compensateHealthAfterModifiers(Mob mob) {
        if (!mob.isAlive()) return;

        CompoundTag data = mob.getPersistentData();

        if (data.getBoolean(HEALTH_FIXED_KEY)) return;

        if (!data.contains(BASE_HEALTH_KEY)) {
            data.putBoolean(HEALTH_FIXED_KEY, true);
            return;
        }

        double baseMax = data.getDouble(BASE_HEALTH_KEY);
        if (baseMax <= 0) {
            data.putBoolean(HEALTH_FIXED_KEY, true);
            return;
        }

        float newMax = mob.getMaxHealth();
        float current = mob.getHealth();

        if (current >= newMax) {
            data.putBoolean(HEALTH_FIXED_KEY, true);
            return;
        }

        // When scaling lowered the maximum, extra is not positive and no heal happens.
        float extra = (float)(newMax - baseMax);
        if (extra > 0) {
            mob.heal(extra);
        }

        data.putBoolean(HEALTH_FIXED_KEY, true);
    }

    /**
     * Scales damage from projectiles shot by scaled hostile mobs by the multiplier for the
     * shooter's stored difficulty, so 1.5 turns 4 into 6. Explosion damage is excluded even when a
     * projectile caused it. It listens to the same event as onMobDamage, so a scaled enemy hit by
     * another one's arrow gets both the boost and the reduction.
     */
    @SubscribeEvent
    public static void onProjectileDamage(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;
        if (event.getSource().is(DamageTypeTags.IS_EXPLOSION)) return;

        Entity direct = event.getSource().getDirectEntity();
        if (!(direct instanceof Projectile projectile)) return;

        Entity owner = projectile.getOwner();
        if (!(owner instanceof Mob mobAttacker)) return;

        if (!(mobAttacker instanceof Enemy)) return;

        CompoundTag data = mobAttacker.getPersistentData();

        if (!data.contains(SPAWN_DIFFICULTY_KEY)) return;

        int difficulty = data.getInt(SPAWN_DIFFICULTY_KEY);

        if (difficulty < 0) return;

        float mult = (float) DifficultyManager.getDamageMultiplier(difficulty);
        event.setNewDamage(event.getNewDamage() * mult);
    }
}
