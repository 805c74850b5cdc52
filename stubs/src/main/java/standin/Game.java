// Stand-in host: starts the integrated game (loader, mod, server, client) in HOST.md's order, then runs console
// lines from stdin (main) or from a test (start / run / stop).
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.*;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.*;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Game {
    private static IEventBus modBus;
    private static ModContainer container;
    private static MinecraftServer server;
    private static ServerPlayer localServerPlayer;
    private static Map<ResourceLocation, LayeredDraw.Layer> hudLayers = Map.of();
    private static boolean stopRequested;

    static {
        // The event bus logs through log4j-api: use its simple logger rather than the "no implementation" warning.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private Game() {}

    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !stopRequested && (line = in.readLine()) != null; ) step(line);
        stop();
        System.exit(0);
    }

    /** Starts a game in this directory: an empty or missing folder is a new game. */
    public static void start(Path dir) {
        if (server != null) throw new IllegalStateException("A game is already running");
        stopRequested = false;
        try {
            Files.createDirectories(dir);
            FMLPaths.setGameDir(dir);
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        registerVerbs();
        Language.load();
        Vanilla.register();
        loadMod();
        server = new MinecraftServer(FMLPaths.GAMEDIR.get());
    }

    /** Runs console lines (a test's input) and returns what they printed. */
    public static List<String> run(String... lines) {
        for (String line : lines) {
            step(line);
            if (stopRequested) { stop(); break; }
        }
        return Out.drain();
    }

    /** Stops the game (ServerStoppingEvent, saves) and forgets every static so a new start can follow. */
    public static void stop() {
        if (server != null) server.stop();
        server = null;
        localServerPlayer = null;
        hudLayers = Map.of();
        modBus = null;
        container = null;
        stopRequested = true;
        Minecraft.reset();
        NeoForge.resetBus();
        PayloadRegistrar.reset();
        MenuScreens.reset();
        KeyMapping.resetMapping();
        ModContainer.reset();
    }

    /** One console line, then a client frame (the client's queued tasks run). */
    private static void step(String line) {
        Console.run(line);
        frame();
    }

    /** A client frame between ticks: queued client tasks run and the local player shows its server player. */
    public static void frame() {
        Minecraft mc = Minecraft.getInstance();
        mc.runAllTasks();
        if (mc.player != null) mc.player.syncFromServer();
        // A container screen whose menu the server closed closes too (the real close-container packet).
        if (mc.screen instanceof AbstractContainerScreen<?> s && (localServerPlayer == null || localServerPlayer.containerMenu == null
                || localServerPlayer.containerMenu.containerId != s.getMenu().containerId)) mc.setScreen(null);
    }

    /** One client tick (H1 calls it after each server tick). */
    public static void clientTick() {
        frame();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The first logged-in player becomes the client's player. */
    public static void onLocalLogin(ServerPlayer player) {
        localServerPlayer = player;
        Minecraft mc = Minecraft.getInstance();
        mc.level = player.level().clientView();
        mc.player = new LocalPlayer(mc.level, player);
        mc.player.syncFromServer();
    }

    public static void onLocalLogout() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
        if (mc.screen != null) mc.setScreen(null);
        mc.player = null;
        mc.level = null;
        localServerPlayer = null;
    }

    /** The server player the client plays (null when none is logged in). */
    public static ServerPlayer localServerPlayer() { return localServerPlayer; }

    /** The HUD layers the mod registered, bottom first. */
    public static Map<ResourceLocation, LayeredDraw.Layer> hudLayers() { return hudLayers; }

    private static void registerVerbs() {
        EntityVerbs.register();
        WorldVerbs.register();
        ClientVerbs.register();
        Console.register("reload", "reload  (re-read the config files)", a -> {
            for (ModConfig c : container.configs()) {
                c.load(true);
                Out.line("reload", "config/" + c.getFileName());
            }
        });
        Console.register("stop", "stop  (save and quit)", a -> stopRequested = true);
        Console.register("help", "help", a -> Console.usage().values().forEach(u -> Out.line("help", u)));
    }

    private static void loadMod() {
        try {
            Enumeration<URL> tomls = Game.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            if (!tomls.hasMoreElements()) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
            while (tomls.hasMoreElements()) loadMod(tomls.nextElement());
        } catch (Exception e) {
            throw e instanceof RuntimeException r ? r : new IllegalStateException("Mod loading failed", e);
        }
    }

    private static void loadMod(URL toml) throws Exception {
        String modId;
        try (InputStream in = toml.openStream()) {
            List<Config> mods = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).get("mods");
            modId = mods.get(0).get("modId");
        }
        List<Class<?>> classes = modClasses(toml);
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));

        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(modId, modBus);
        construct(modClass);
        for (Class<?> c : classes) subscribe(c, modId);

        for (Registry<?> r : BuiltInRegistries.all()) modBus.post(new RegisterEvent(r.key(), r));
        modBus.post(new RegisterEvent(NeoForgeRegistries.ATTACHMENT_TYPES.key(), NeoForgeRegistries.ATTACHMENT_TYPES));
        modBus.post(new RegisterPayloadHandlersEvent());
        for (ModConfig c : container.configs()) c.load(false);
        modBus.post(new FMLCommonSetupEvent()).runWork();
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterMenuScreensEvent());
        hudLayers = modBus.post(new RegisterGuiLayersEvent()).layers();
        ClientVerbs.buildCreativeTabs();
    }

    private static void construct(Class<?> modClass) throws Exception {
        Constructor<?> ctor = modClass.getDeclaredConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            args[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? container
                    : types[i] == Dist.class ? FMLEnvironment.dist : null;
            if (args[i] == null) throw new IllegalStateException("Unsupported @Mod constructor parameter " + types[i]);
        }
        ctor.setAccessible(true);
        try {
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod constructor failed", e.getCause());
        }
    }

    /** Registers an @EventBusSubscriber's static methods, each on the bus its event type belongs to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> c, String modId) throws IllegalAccessException {
        EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
        if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) return;
        if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) return;
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) continue;
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must be static with one Event parameter");
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            MethodHandle h = MethodHandles.lookup().unreflect(m);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(se.priority(), se.receiveCanceled(), (Class) type, e -> {
                try {
                    h.invoke(e);
                } catch (RuntimeException | Error x) {
                    throw x;
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
            });
        }
    }

    /** Every class under the root that holds this mods.toml (a directory or a jar). */
    private static List<Class<?>> modClasses(URL toml) throws Exception {
        Path root;
        if (toml.getProtocol().equals("jar")) {
            String s = toml.toString();
            URI jar = URI.create(s.substring(0, s.indexOf("!/")));
            FileSystem fs;
            try {
                fs = FileSystems.newFileSystem(jar, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(jar);
            }
            root = fs.getPath("/");
        } else {
            root = Path.of(toml.toURI()).getParent().getParent();
        }
        List<Class<?>> out = new ArrayList<>();
        ClassLoader loader = Game.class.getClassLoader();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class") && !f.getFileName().toString().equals("module-info.class"))::iterator) {
                String name = root.relativize(p).toString().replace('\\', '/').replaceAll("\\.class$", "").replace('/', '.');
                out.add(Class.forName(name, false, loader));
            }
        }
        return out;
    }
}
