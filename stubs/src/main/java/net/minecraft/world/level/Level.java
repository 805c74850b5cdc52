// Stand-in of Minecraft's Level: a flat dimension (ground up to y = 63) with placed blocks, block entities
// and entities. clientView() gives the client's Level of the same dimension, sharing that storage.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");
    public static final int MIN_Y = -64, MAX_Y = 320, GROUND_Y = 63;

    /** Blocks, block entities and entities of one dimension, shared by its server level and client view. */
    protected static final class Storage {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        public final Map<Integer, Entity> entities = new LinkedHashMap<>();
    }

    public final boolean isClientSide;
    protected final Storage storage;
    private final ResourceKey<Level> dimension;
    private final RandomSource random;
    private final Level owner;
    private Level clientView;

    protected Level(ResourceKey<Level> dimension) { this(dimension, false, new Storage(), null); }

    /** A client-side view of the given level: same blocks, block entities and entities. */
    protected Level(Level shared) { this(shared.dimension, true, shared.storage, shared); }

    private Level(ResourceKey<Level> dimension, boolean client, Storage storage, Level owner) {
        this.dimension = dimension;
        this.isClientSide = client;
        this.storage = storage;
        this.owner = owner == null ? this : owner;
        this.random = RandomSource.create(dimension.location().hashCode() + (client ? 1 : 0));
    }

    private static ResourceKey<Level> key(String name) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name)); }

    public Level clientView() {
        if (isClientSide) return this;
        if (clientView == null) clientView = new Level(this);
        return clientView;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public MinecraftServer getServer() { return null; }
    public RandomSource getRandom() { return random; }
    /**
     * Always empty here, unlike the real level, whose registry access holds the game's registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    /**
     * A new border is made on every call, so changes to it are lost, unlike the real level, which
     * keeps one border.
     */
    public WorldBorder getWorldBorder() { return new WorldBorder(); }
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, GROUND_Y + 1, 0); }
    /**
     * The build range is fixed at -64 to 319 for every dimension, while the real nether and end
     * span 0 to 255.
     */
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_Y || pos.getY() >= MAX_Y; }

    /** The flat ground: grass over dirt over stone in the overworld, stone elsewhere. */
    protected BlockState groundAt(int y) {
        if (y > GROUND_Y || y < MIN_Y) return Blocks.AIR.defaultBlockState();
        if (dimension != OVERWORLD || y < GROUND_Y - 3) return Blocks.STONE.defaultBlockState();
        return (y == GROUND_Y ? Blocks.GRASS_BLOCK : Blocks.DIRT).defaultBlockState();
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = storage.blocks.get(pos);
        return s != null ? s : groundAt(pos.getY());
    }

    /**
     * The flags are ignored and no neighbour updates or place and remove hooks run, whereas the
     * real setBlock uses the flags to choose neighbour updates and client sync.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state == groundAt(pos.getY())) storage.blocks.remove(pos);
        else storage.blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) removeBlockEntity(pos);
        if (state.hasBlockEntity() && !storage.blockEntities.containsKey(pos)) {
            BlockEntity be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public BlockEntity getBlockEntity(BlockPos pos) { return storage.blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(owner);
        storage.blockEntities.put(be.getBlockPos(), be);
    }

    public void removeBlockEntity(BlockPos pos) { storage.blockEntities.remove(pos); }

    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        return MIN_Y;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }

    public Entity getEntity(int id) {
        Entity e = storage.entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public List<Entity> entityList() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : storage.entities.values()) if (!e.isRemoved()) list.add(e);
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity e : entityList())
            if (cls.isInstance(e) && box.contains(e.getX(), e.getY(), e.getZ()) && filter.test(cls.cast(e))) list.add(cls.cast(e));
        return list;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof Player p) list.add(p);
        return list;
    }

    /** Adds an entity (the server level posts EntityJoinLevelEvent first). */
    public boolean addFreshEntity(Entity entity) {
        addEntityToStorage(entity);
        return true;
    }

    /** Stand-in: puts an entity in / takes it out of this level's storage, without events. */
    public void addEntityToStorage(Entity entity) { storage.entities.put(entity.getId(), entity); }
    public void removeEntityFromStorage(Entity entity) { storage.entities.remove(entity.getId()); }

    /**
     * No sound is sent or played in this stub.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
