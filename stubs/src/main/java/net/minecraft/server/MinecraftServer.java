// Stand-in of Minecraft's MinecraftServer (the integrated server): opens the world under <game>/world,
// loads tags, advancements and SavedData, builds the commands, and runs ticks only when asked (`tick N`).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import standin.Out;

public class MinecraftServer implements CommandSource {
    private static MinecraftServer current;
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerAdvancementManager advancements;
    private final Commands commands;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final CompoundTag ops;
    private int tickCount;

    public MinecraftServer(Path gameDir) {
        current = this;
        worldDir = gameDir.resolve("world");
        // The Nether and the End go under dimensions/minecraft/<path> here; vanilla stores them in
        // DIM-1 and DIM1 and uses dimensions/ only for other dimensions.
        for (ResourceKey<Level> dim : List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(dim, new ServerLevel(this, dim, dim == Level.OVERWORLD ? worldDir : worldDir.resolve("dimensions/minecraft/" + dim.location().getPath())));
        for (Registry<?> r : BuiltInRegistries.all()) bindTags(r);
        advancements = new ServerAdvancementManager(dataFiles("advancement"));
        playerList = new PlayerList(this, worldDir.resolve("playerdata"));
        // Operators live in world/ops.dat as an NBT map of name to level; Minecraft's PlayerList
        // keeps them by game profile in ops.json.
        ops = Files.exists(worldDir.resolve("ops.dat")) ? readTag(worldDir.resolve("ops.dat")) : new CompoundTag();
        levels.values().forEach(ServerLevel::load);
        commands = new Commands(Commands.CommandSelection.INTEGRATED, null);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /**
     * Minecraft's MinecraftServer has no static accessor like this; NeoForge gives the running
     * server through ServerLifecycleHooks.getCurrentServer().
     */
    public static MinecraftServer current() { return current; }

    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public int getTickCount() { return tickCount; }

    public void execute(Runnable task) { tasks.add(task); }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, Vec3.atLowerCornerOf(level.getSharedSpawnPos()), Vec2.ZERO, level, 4, "Server", Component.literal("Server"), this, null);
    }

    // The console's CommandSource
    @Override public void sendSystemMessage(Component message) { Out.line("command", message.getString()); }
    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return false; }

    /** One server tick: queued tasks (not those they queue), players, entities, ServerTickEvent.Post, then a client tick. */
    public void tick() {
        tickCount++;
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) p.doTick();
        levels.values().forEach(ServerLevel::tick);
        // The time-left check always answers true here, while the real server passes whether the
        // current tick still has time in its budget.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
        // The client tick runs inside the server tick here, whereas the game's integrated server
        // ticks on its own thread, apart from the client.
        standin.Game.clientTick();
    }

    public void setOp(String name, int level) {
        ops.putInt(name, level);
        writeTag(ops, worldDir.resolve("ops.dat"));
    }

    /**
     * This is looked up by name; Minecraft's getProfilePermissions takes a GameProfile.
     */
    public int getProfilePermissions(String name) { return ops.getInt(name); }

    /** Saves players, blocks and dirty SavedData (the `save` verb). */
    public void saveEverything() {
        playerList.saveAll();
        levels.values().forEach(ServerLevel::save);
    }

    /** Posts ServerStoppingEvent, logs everyone out (saving them) and saves the world. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        levels.values().forEach(ServerLevel::save);
    }

    public static CompoundTag readTag(Path file) {
        try {
            return NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static void writeTag(CompoundTag tag, Path file) {
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(tag, file);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** A classpath URL as a Path, opening its jar when it is in one. */
    public static Path path(URL url) throws Exception {
        URI uri = url.toURI();
        if (uri.getScheme().equals("jar")) try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
        return Path.of(uri);
    }

    /** Every data/NAMESPACE/FOLDER/PATH.json on the classpath by NAMESPACE:PATH (several files per id across jars). */
    private static Map<ResourceLocation, List<JsonElement>> dataFiles(String folder) {
        Map<ResourceLocation, List<JsonElement>> out = new TreeMap<>();
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data/"))) {
                Path dir = path(url);
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path p : files.filter(Files::isRegularFile).toList()) {
                        String rel = dir.relativize(p).toString(), ns = rel.substring(0, rel.indexOf('/') + 1);
                        if (!rel.startsWith(ns + folder + "/") || !rel.endsWith(".json")) continue;
                        try (Reader in = Files.newBufferedReader(p)) {
                            out.computeIfAbsent(ResourceLocation.parse(ns.replace('/', ':') + rel.substring(ns.length() + folder.length() + 1, rel.length() - 5)),
                                    k -> new ArrayList<>()).add(JsonParser.parseReader(in));
                        }
                    }
                }
            }
        } catch (Exception e) { throw new IllegalStateException("Cannot read data files", e); }
        return out;
    }

    /** Binds data/NS/tags/REGISTRY/PATH.json to a built-in registry ("#tag" references resolved). */
    private static <T> void bindTags(Registry<T> registry) {
        Map<ResourceLocation, List<JsonElement>> files = dataFiles("tags/" + registry.key().location().getPath());
        Map<TagKey<T>, Set<ResourceLocation>> bound = new HashMap<>();
        for (ResourceLocation id : files.keySet()) bound.put(TagKey.create(registry.key(), id), resolveTag(files, id));
        registry.bindTags(bound);
    }

    private static Set<ResourceLocation> resolveTag(Map<ResourceLocation, List<JsonElement>> files, ResourceLocation id) {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        // This merges every file for the id and ignores "replace" and object entries; Minecraft's
        // TagLoader honours replace and accepts {"id", "required"} entries.
        for (JsonElement file : files.getOrDefault(id, List.of()))
            for (JsonElement v : file.getAsJsonObject().getAsJsonArray("values")) {
                String s = v.getAsString();
                if (s.startsWith("#")) ids.addAll(resolveTag(files, ResourceLocation.parse(s.substring(1))));
                else ids.add(ResourceLocation.parse(s));
            }
        return ids;
    }
}
