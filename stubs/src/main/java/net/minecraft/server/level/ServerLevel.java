// Stand-in of Minecraft's ServerLevel: a dimension of the server. Its placed blocks, block entities and
// entities (not players) are saved in <dir>/blocks.dat, its SavedData in <dir>/data/.
package net.minecraft.server.level;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import standin.Out;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Path dir;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dir) {
        super(dimension);
        this.server = server;
        this.dir = dir;
        this.dataStorage = new DimensionDataStorage(dir.resolve("data"));
    }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof ServerPlayer p) list.add(p);
        return list;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entityList()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public Iterable<Entity> getAllEntities() { return entityList(); }

    /** Posts EntityJoinLevelEvent; unless cancelled the entity is added (a living one's spawn is printed). */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        super.addFreshEntity(entity);
        if (entity instanceof LivingEntity && !(entity instanceof Player)) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            String name = id == null ? "?" : id.getNamespace().equals("minecraft") ? id.getPath() : id.toString();
            Out.line("spawn #" + entity.getId(), name + " in " + dimension().location() + " at " + (int) Math.floor(entity.getX()) + " " + (int) Math.floor(entity.getY()) + " " + (int) Math.floor(entity.getZ()));
        }
        return true;
    }

    /** A player entering this level (EntityJoinLevelEvent); false when that was cancelled. */
    public boolean addPlayer(ServerPlayer player) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this)).isCanceled()) return false;
        if (player.level() == this) addEntityToStorage(player);
        return true;
    }

    /** Login and respawn: a cancelled join that moved nobody elsewhere still places the player here. */
    public void placePlayer(ServerPlayer player) {
        if (!addPlayer(player) && player.level() == this) addEntityToStorage(player);
    }

    /** Ticks the entities that are not players, then drops the removed ones. */
    public void tick() {
        for (Entity e : entityList()) if (!(e instanceof Player) && !e.isRemoved()) e.tick();
        storage.entities.values().removeIf(Entity::isRemoved);
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return players().size(); }

    /** Plays a sound to the players within 16 blocks (times volume), printed as "[sound NAME] id". */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double r = 16 * Math.max(1, volume);
        for (ServerPlayer p : players()) if (p != except && p.distanceToSqr(x, y, z) <= r * r) p.playNotifySound(sound, source, volume, pitch);
    }

    // ---- saving ----

    public void save() {
        CompoundTag root = new CompoundTag();
        ListTag blocks = new ListTag(), entities = new ListTag(), mobs = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : storage.blocks.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putLong("pos", e.getKey().asLong());
            t.putString("id", BuiltInRegistries.BLOCK.getKey(e.getValue().getBlock()).toString());
            blocks.add(t);
        }
        for (BlockEntity be : storage.blockEntities.values()) entities.add(be.saveWithFullMetadata(registryAccess()));
        root.put("blocks", blocks);
        root.put("block_entities", entities);
        for (Entity e : entityList()) {
            if (e instanceof Player) continue;
            CompoundTag t = e.saveWithoutId(new CompoundTag());
            t.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
            mobs.add(t);
        }
        root.put("entities", mobs);
        MinecraftServer.writeTag(root, dir.resolve("blocks.dat"));
        dataStorage.save();
    }

    public void load() {
        Path file = dir.resolve("blocks.dat");
        if (!Files.exists(file)) return;
        CompoundTag root = MinecraftServer.readTag(file);
        ListTag blocks = root.getList("blocks", 10), entities = root.getList("block_entities", 10), mobs = root.getList("entities", 10);
        for (int i = 0; i < blocks.size(); i++) {
            Block b = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(blocks.getCompound(i).getString("id")));
            if (b != null) setBlock(BlockPos.of(blocks.getCompound(i).getLong("pos")), b.defaultBlockState(), 2);
        }
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag t = entities.getCompound(i);
            BlockEntity be = getBlockEntity(new BlockPos(t.getInt("x"), t.getInt("y"), t.getInt("z")));
            if (be != null) be.loadWithComponents(t, registryAccess());
        }
        for (int i = 0; i < mobs.size(); i++) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(mobs.getCompound(i).getString("id")));
            Entity e = type == null ? null : type.create(this);
            if (e == null) continue;
            e.load(mobs.getCompound(i));
            if (!NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this, true)).isCanceled()) addEntityToStorage(e);
        }
    }
}
