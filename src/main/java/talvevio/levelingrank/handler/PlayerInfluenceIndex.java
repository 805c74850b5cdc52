/*
 * Tracks which chunks around each player are under that player's difficulty, so nearby chunks can
 * report the difficulties that currently apply to them. Callers report each player's chunk and
 * difficulty through update, which stamps a square of chunk marks around that chunk. Each mark
 * lives for a fixed number of ticks. tick advances an internal clock that query and the sweep both
 * compare expiry against, and tick periodically sweeps out expired marks. query walks a square of
 * chunks and emits the difficulty of every live mark it finds.
 */
package talvevio.levelingrank.handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

public class PlayerInfluenceIndex {
    /**
     * Last reported position and difficulty for one player, used only to detect an unchanged
     * report and skip re-marking.
     */
    private static final class PlayerState {
        final UUID playerId;
        final ResourceLocation dimension;
        final int chunkX;
        final int chunkZ;
        final int difficulty;

        PlayerState(UUID playerId, ResourceLocation dimension, int chunkX, int chunkZ, int difficulty) {
            this.playerId = playerId;
            this.dimension = dimension;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.difficulty = difficulty;
        }
    }

    /**
     * Difficulty stamped on one chunk. When several players cover the same chunk, it holds the
     * highest live difficulty and the latest expiry.
     */
    private static final class ChunkMark {
        int difficulty;
        long expiryTick;

        ChunkMark(int difficulty, long expiryTick) {
            this.difficulty = difficulty;
            this.expiryTick = expiryTick;
        }
    }

    private final Map<UUID, PlayerState> players = new HashMap<>();
    /**
     * Chunk marks per dimension, keyed by the packed chunk coordinate from ChunkPos.asLong.
     */
    private final Map<ResourceLocation, Map<Long, ChunkMark>> byDimension = new HashMap<>();
    private long currentTick = 0;
    private static final int MARK_TTL_TICKS = 200;

    public void update(ResourceLocation dim, UUID playerId, int chunkX, int chunkZ, int difficulty) {
        // A zero or negative difficulty is treated as the player leaving the index rather than as
        // a mark to stamp.
        if (difficulty <= 0) {
            remove(playerId);
            return;
        }
        PlayerState old = players.get(playerId);
        // Same dimension, chunk and difficulty as last time means the marks already stamped still
        // stand, so the square is not walked again.
        if (old != null && old.dimension.equals(dim) && old.chunkX == chunkX && old.chunkZ == chunkZ && old.difficulty == difficulty) {
            return;
        }
        PlayerState state = new PlayerState(playerId, dim, chunkX, chunkZ, difficulty);
        players.put(playerId, state);
        markArea(dim, chunkX, chunkZ, difficulty);
    }

    /**
     * Only forgets the player's last state; chunk marks already stamped stay until they expire and
     * are swept by tick.
     */
    public void remove(UUID playerId) {
        players.remove(playerId);
    }

    public void clear() {
        players.clear();
        byDimension.clear();
    }

    public void tick() {
        currentTick++;
        // The sweep runs once every 100 calls. Between sweeps, expired marks can remain in the
        // map, which is why query and markArea also check expiry themselves.
        if (currentTick % 100 != 0) {
            return;
        }
        Iterator<Map.Entry<ResourceLocation, Map<Long, ChunkMark>>> dimIt = byDimension.entrySet().iterator();
        while (dimIt.hasNext()) {
            Map.Entry<ResourceLocation, Map<Long, ChunkMark>> dimEntry = dimIt.next();
            Map<Long, ChunkMark> chunkMap = dimEntry.getValue();
            // A mark stamped at tick 50 expires at 250, is still live at 250, and is removed by
            // the sweep at tick 300, the first multiple of 100 past its expiry.
            chunkMap.entrySet().removeIf(e -> e.getValue().expiryTick < currentTick);
            // Drops a dimension once it has no marks, so query sees a null map and returns at
            // once.
            if (chunkMap.isEmpty()) {
                dimIt.remove();
            }
        }
    }

    /**
     * Calls the consumer once per live marked chunk in the (2r+1) by (2r+1) square, so the same
     * difficulty can arrive many times. For example, radius 2 checks 25 chunks. Nothing is emitted
     * when the dimension has no marks.
     */
    public void query(ResourceLocation dim, int centerChunkX, int centerChunkZ, int radiusChunks, IntConsumer consumer) {
        Map<Long, ChunkMark> dimMap = byDimension.get(dim);
        if (dimMap == null || dimMap.isEmpty()) {
            return;
        }
        int minX = centerChunkX - radiusChunks;
        int maxX = centerChunkX + radiusChunks;
        int minZ = centerChunkZ - radiusChunks;
        int maxZ = centerChunkZ + radiusChunks;
        for (int cx = minX; cx <= maxX; cx++) {
            for (int cz = minZ; cz <= maxZ; cz++) {
                long key = ChunkPos.asLong(cx, cz);
                ChunkMark mark = dimMap.get(key);
                // Uses the same boundary as the sweep: a mark is still live on its expiry tick.
                if (mark != null && mark.expiryTick >= currentTick) {
                    consumer.accept(mark.difficulty);
                }
            }
        }
    }

    private void markArea(ResourceLocation dim, int centerChunkX, int centerChunkZ, int difficulty) {
        // The marking radius comes from MobLevelHandler and does not depend on the radius a later
        // query uses.
        Map<Long, ChunkMark> dimMap = byDimension.computeIfAbsent(dim, d -> new HashMap<>());
        int radiusChunks = MobLevelHandler.getInfluenceRadiusChunks();
        long expiry = currentTick + MARK_TTL_TICKS;
        int minX = centerChunkX - radiusChunks;
        int maxX = centerChunkX + radiusChunks;
        int minZ = centerChunkZ - radiusChunks;
        int maxZ = centerChunkZ + radiusChunks;
        for (int cx = minX; cx <= maxX; cx++) {
            for (int cz = minZ; cz <= maxZ; cz++) {
                long key = ChunkPos.asLong(cx, cz);
                ChunkMark existing = dimMap.get(key);
                // A missing or expired mark is replaced outright, so a stale high difficulty
                // cannot linger on a chunk.
                if (existing == null || existing.expiryTick < currentTick) {
                    dimMap.put(key, new ChunkMark(difficulty, expiry));
                } else {
                    // A live mark keeps the larger difficulty and the later expiry. For example,
                    // difficulty 5 expiring at 180, re-marked at tick 100 with difficulty 3,
                    // becomes difficulty 5 expiring at 300.
                    if (difficulty > existing.difficulty) {
                        existing.difficulty = difficulty;
                    }
                    if (expiry > existing.expiryTick) {
                        existing.expiryTick = expiry;
                    }
                }
            }
        }
    }
}
