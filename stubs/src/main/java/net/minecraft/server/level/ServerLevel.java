// Stand-in of Minecraft's ServerLevel: a dimension of the server. Its placed blocks, block entities and
// entities (not players) are saved in <dir>/blocks.dat, its SavedData in <dir>/data/.
package net.minecraft.server.level;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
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

    @SuppressWarnings("unchecked")
    @Override
    public List<ServerPlayer> players() { return (List<ServerPlayer>) super.players(); }

    /**
     * A linear scan over every entity.
     */
    public Entity getEntity(UUID id) {
        for (Entity e : entityList()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    /** Posts EntityJoinLevelEvent; unless cancelled the entity is added (a living one's spawn is printed). */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        super.addFreshEntity(entity);
        if (entity instanceof LivingEntity && !(entity instanceof Player)) {
            ResourceLocation id = EntityType.getKey(entity.getType());
            Out.line("spawn #" + entity.getId(), (id.getNamespace().equals("minecraft") ? id.getPath() : id) + " in " + dimension().location()
                    + " at " + (int) Math.floor(entity.getX()) + " " + (int) Math.floor(entity.getY()) + " " + (int) Math.floor(entity.getZ()));
        }
        return true;
    }

    /** EntityJoinLevelEvent; false when cancelled, but a player nobody moved elsewhere is placed here anyway. */
    public boolean addPlayer(ServerPlayer player) {
        boolean joined = !NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this)).isCanceled();
        if (player.level() == this) addEntityToStorage(player);
        return joined;
    }

    public void tick() {
        // Only non-player entities tick here, unlike the real level, which also ticks block
        // entities, time, weather and chunks.
        for (Entity e : entityList()) if (!(e instanceof Player) && !e.isRemoved()) e.tick();
        storage.entities.values().removeIf(Entity::isRemoved);
    }

    /**
     * Nothing is sent in this stub and every player in the level is counted, while the real method
     * sends the particle packet only to players within range and returns how many received it.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return players().size(); }

    /** Plays a sound to the players within 16 blocks (times volume), printed as "[sound NAME] id". */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double r = 16 * Math.max(1, volume);
        for (ServerPlayer p : players()) if (p != except && p.distanceToSqr(x, y, z) <= r * r) p.playNotifySound(sound, source, volume, pitch);
    }

    public void save() {
        CompoundTag root = new CompoundTag(), blocks = new CompoundTag();
        ListTag blockEntities = new ListTag(), entities = new ListTag();
        storage.blocks.forEach((pos, state) -> blocks.putString(String.valueOf(pos.asLong()), BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString()));
        for (BlockEntity be : storage.blockEntities.values()) blockEntities.add(be.saveWithFullMetadata(registryAccess()));
        for (Entity e : entityList()) {
            if (e instanceof Player) continue;
            CompoundTag t = e.saveWithoutId(new CompoundTag());
            t.putString("id", EntityType.getKey(e.getType()).toString());
            entities.add(t);
        }
        root.put("blocks", blocks);
        root.put("block_entities", blockEntities);
        root.put("entities", entities);
        MinecraftServer.writeTag(root, dir.resolve("blocks.dat"));
        dataStorage.save();
    }

    public void load() {
        Path file = dir.resolve("blocks.dat");
        if (!Files.exists(file)) return;
        CompoundTag root = MinecraftServer.readTag(file), blocks = root.getCompound("blocks");
        for (String pos : blocks.getAllKeys())
            setBlock(BlockPos.of(Long.parseLong(pos)), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(blocks.getString(pos))).defaultBlockState(), 2);
        for (Tag t : root.getList("block_entities", 10)) {
            CompoundTag c = (CompoundTag) t;
            BlockEntity be = getBlockEntity(new BlockPos(c.getInt("x"), c.getInt("y"), c.getInt("z")));
            if (be != null) be.loadWithComponents(c, registryAccess());
        }
        for (Tag t : root.getList("entities", 10)) {
            Entity e = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(((CompoundTag) t).getString("id"))).create(this);
            e.load((CompoundTag) t);
            if (!NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this, true)).isCanceled()) addEntityToStorage(e);
        }
    }
}
