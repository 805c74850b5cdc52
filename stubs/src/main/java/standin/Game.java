// Stand-in host: starts the integrated game (loader, mod, server, client) in HOST.md's order, then runs console
// lines from stdin until `stop` or the end of input.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.*;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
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
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Unlike the game, where the integrated server runs on its own thread and ticks about twenty times
 * a second, everything here runs on the main thread. The world advances only when a console line
 * asks for ticks, and a client frame follows each line.
 */
public final class Game {
    private static IEventBus modBus;
    private static ModContainer container;
    private static boolean stopRequested;

    static {
        // The event bus logs through log4j-api: use its simple logger rather than the "no implementation" warning.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private Game() {}

    /** Starts the game in the folder args[0] (default run/; an empty or missing folder is a new game). */
    public static void main(String[] args) throws Exception {
        FMLPaths.setGameDir(Path.of(args.length > 0 ? args[0] : "run"));
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        registerVerbs();
        Language.load();
        // The vanilla holder classes register their entries when they load.
        Object[] vanilla = {Blocks.AIR, Items.AIR, Attributes.MAX_HEALTH, MobEffects.MOVEMENT_SPEED, EntityType.PLAYER, SoundEvents.PLAYER_LEVELUP, ParticleTypes.PORTAL};
        DamageSources.bootstrap();
        loadMod();
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !stopRequested && (line = in.readLine()) != null; ) {
            Console.run(line);
            frame();
        }
        server.stop();
        System.exit(0);
    }

    /** A client frame between ticks: queued client tasks run and the local player shows its server player. */
    private static void frame() {
        Minecraft mc = Minecraft.getInstance();
        mc.runAllTasks();
        if (mc.player != null) mc.player.syncFromServer();
        // A container screen whose menu the server closed closes too (the real close-container packet).
        if (mc.screen instanceof AbstractContainerScreen<?> s && (localServerPlayer().containerMenu == null
                || localServerPlayer().containerMenu.containerId != s.getMenu().containerId)) mc.setScreen(null);
    }

    public static void clientTick() {
        frame();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public static void onLocalLogin(ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        mc.level = player.level().clientView();
        mc.player = new LocalPlayer(mc.level, player);
        mc.player.syncFromServer();
    }

    public static void onLocalLogout() {
        Minecraft mc = Minecraft.getInstance();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
        if (mc.screen != null) mc.setScreen(null);
        mc.player = null;
        mc.level = null;
    }

    public static ServerPlayer localServerPlayer() { return MinecraftServer.current().getPlayerList().getLocalPlayer(); }

    private static void registerVerbs() {
        EntityVerbs.register();
        WorldVerbs.register();
        ClientVerbs.register();
        Console.register("reload", "reload", a -> {
            for (ModConfig c : container.configs()) {
                c.load(true);
                Out.line("reload", "config/" + c.getFileName());
            }
        });
        Console.register("stop", "stop", a -> stopRequested = true);
        Console.register("help", "help", a -> Console.usage().values().forEach(u -> Out.line("help", u)));
    }

    /** Constructs the mod of META-INF/neoforge.mods.toml, subscribes its classes and posts the loading events. */
    private static void loadMod() throws Exception {
        URL toml = Game.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String modId;
        try (InputStream in = toml.openStream()) {
            List<Config> mods = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).get("mods");
            modId = mods.get(0).get("modId");
        }
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(modId, modBus);
        Path root = MinecraftServer.path(toml).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator)
                classes.add(Class.forName(root.relativize(p).toString().replace(".class", "").replace('/', '.'), false, Game.class.getClassLoader()));
        }
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId)) {
                // The loader also accepts a mod constructor with no parameters, with these
                // parameters in another order, or with a Dist parameter. Here only a constructor
                // taking exactly (IEventBus, ModContainer) is found, and getDeclaredConstructor
                // throws for any other.
                Constructor<?> ctor = c.getDeclaredConstructor(IEventBus.class, ModContainer.class);
                ctor.setAccessible(true);
                ctor.newInstance(modBus, container);
            }
        }
        for (Class<?> c : classes) subscribe(c);
        for (Registry<?> r : BuiltInRegistries.all()) modBus.post(new RegisterEvent(r.key(), r));
        modBus.post(new RegisterEvent(NeoForgeRegistries.ATTACHMENT_TYPES.key(), NeoForgeRegistries.ATTACHMENT_TYPES));
        modBus.post(new RegisterPayloadHandlersEvent());
        for (ModConfig c : container.configs()) c.load(false);
        modBus.post(new FMLCommonSetupEvent()).runWork();
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterMenuScreensEvent());
        ClientVerbs.hudLayers = modBus.post(new RegisterGuiLayersEvent()).layers();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(new CreativeModeTab.ItemDisplayParameters(null, true, null));
    }

    /** Registers an @EventBusSubscriber's static methods, each on the bus its event type belongs to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> c) throws IllegalAccessException {
        EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
        // The loader registers a subscriber only for the mod its modid names. Here the
        // annotation's modid is not read, so every annotated class found under the mod's root is
        // subscribed.
        if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) return;
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) continue;
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            MethodHandle h = MethodHandles.lookup().unreflect(m);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(se.priority(), se.receiveCanceled(), (Class) type, e -> {
                try {
                    h.invoke(e);
                } catch (Throwable t) {
                    throw t instanceof RuntimeException r ? r : new RuntimeException(t);
                }
            });
        }
    }
}
