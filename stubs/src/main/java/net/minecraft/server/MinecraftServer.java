// Stand-in of Minecraft's MinecraftServer (the integrated server): opens the world under <game>/world,
// loads tags, advancements and SavedData, builds the commands, and runs ticks only when asked (`tick N`).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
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
    private boolean stopped;

    /** Opens (or creates) the world in gameDir/world and becomes current(). */
    public MinecraftServer(Path gameDir) {
        current = this;
        worldDir = gameDir.resolve("world");
        for (ResourceKey<Level> dim : List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(dim, new ServerLevel(this, dim, dim == Level.OVERWORLD ? worldDir : worldDir.resolve("dimensions/minecraft/" + dim.location().getPath())));
        loadTags();
        advancements = new ServerAdvancementManager(dataFiles("advancement"));
        playerList = new PlayerList(this, worldDir.resolve("playerdata"));
        ops = Files.exists(worldDir.resolve("ops.dat")) ? readTag(worldDir.resolve("ops.dat")) : new CompoundTag();
        levels.values().forEach(ServerLevel::load);
        commands = new Commands(Commands.CommandSelection.INTEGRATED, null);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** The running server, or null when none is. */
    public static MinecraftServer current() { return current; }

    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public int getTickCount() { return tickCount; }
    public RegistryAccess.Frozen registryAccess() { return RegistryAccess.EMPTY; }
    public boolean isDedicatedServer() { return false; }

    /** Runs the task at the start of the next tick (or at the next runAllTasks). */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks (those queued meanwhile wait for the next call). */
    public void runAllTasks() { for (int n = tasks.size(); n > 0 && !tasks.isEmpty(); n--) tasks.poll().run(); }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, Vec3.atLowerCornerOf(level.getSharedSpawnPos()), Vec2.ZERO, level, 4, "Server", Component.literal("Server"), this, null);
    }

    // ---- CommandSource: the console ----
    @Override public void sendSystemMessage(Component message) { Out.line("command", message.getString()); }
    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return false; }

    /** One server tick: queued tasks, players (each PlayerTickEvent.Post), entities, ServerTickEvent.Post, then a client tick. */
    public void tick() {
        tickCount++;
        runAllTasks();
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) p.doTick();
        levels.values().forEach(ServerLevel::tick);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
        if (tickCount % 6000 == 0) saveData();
        standin.Game.clientTick();
    }

    // ---- operators ----
    public int getProfilePermissions(String name) { return ops.getInt(name); }

    public void setOp(String name, int level) {
        ops.putInt(name, level);
        writeTag(ops, worldDir.resolve("ops.dat"));
    }

    // ---- saving ----
    private void saveData() { for (ServerLevel l : levels.values()) l.getDataStorage().save(); }

    /** Saves players, blocks and dirty SavedData (the `save` verb). */
    public void saveEverything() {
        playerList.saveAll();
        levels.values().forEach(ServerLevel::save);
    }

    /** Posts ServerStoppingEvent, logs everyone out (saving them), saves the world and stops being current(). */
    public void stop() {
        if (stopped) return;
        stopped = true;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        levels.values().forEach(ServerLevel::save);
        if (current == this) current = null;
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

    // ---- data files on the classpath ----

    /** Every data/NAMESPACE/FOLDER/PATH.json on the classpath by NAMESPACE:PATH (several files per id across jars). */
    public static Map<ResourceLocation, List<JsonElement>> dataFiles(String folder) {
        Map<ResourceLocation, List<JsonElement>> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data/");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry e : Collections.list(jar.entries()))
                        if (e.getName().startsWith("data/")) addData(out, folder, e.getName().substring(5), () -> jar.getInputStream(e));
                } else if (url.getProtocol().equals("file")) {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path p : files.filter(Files::isRegularFile).toList())
                            addData(out, folder, dir.relativize(p).toString().replace('\\', '/'), () -> Files.newInputStream(p));
                    }
                }
            }
        } catch (Exception e) { throw new IllegalStateException("Cannot read data files", e); }
        return out;
    }

    private interface Opener { InputStream open() throws IOException; }

    private static void addData(Map<ResourceLocation, List<JsonElement>> out, String folder, String rel, Opener opener) throws IOException {
        int slash = rel.indexOf('/');
        if (slash < 0 || !rel.endsWith(".json") || !rel.startsWith(folder + "/", slash + 1)) return;
        ResourceLocation id = ResourceLocation.tryParse(rel.substring(0, slash) + ":" + rel.substring(slash + folder.length() + 2, rel.length() - 5));
        if (id == null) return;
        try (InputStream in = opener.open()) {
            out.computeIfAbsent(id, k -> new ArrayList<>()).add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }
    }

    /** Binds data/NS/tags/REGISTRY/PATH.json to every built-in registry ("#tag" references resolved). */
    private static void loadTags() {
        for (Registry<?> r : BuiltInRegistries.all()) bindTags(r);
    }

    private static <T> void bindTags(Registry<T> registry) {
        Map<ResourceLocation, List<JsonElement>> files = dataFiles("tags/" + registry.key().location().getPath());
        Map<TagKey<T>, Set<ResourceLocation>> bound = new HashMap<>();
        for (ResourceLocation id : files.keySet()) bound.put(TagKey.create(registry.key(), id), resolveTag(files, id, new HashSet<>()));
        registry.bindTags(bound);
    }

    private static Set<ResourceLocation> resolveTag(Map<ResourceLocation, List<JsonElement>> files, ResourceLocation id, Set<ResourceLocation> seen) {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        if (!seen.add(id) || !files.containsKey(id)) return ids;
        for (JsonElement file : files.get(id)) {
            if (file.getAsJsonObject().has("replace") && file.getAsJsonObject().get("replace").getAsBoolean()) ids.clear();
            for (JsonElement v : file.getAsJsonObject().getAsJsonArray("values")) {
                String s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                if (s.startsWith("#")) ids.addAll(resolveTag(files, ResourceLocation.parse(s.substring(1)), seen));
                else ids.add(ResourceLocation.parse(s));
            }
        }
        return ids;
    }
}
