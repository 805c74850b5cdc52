// Stand-in host: the console verbs of the world and its players (login logout as op console gamemode tick tp
// travel useon leftclick break place save, and "/" for a command of the current player).
package standin;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class WorldVerbs {
    private static ServerPlayer as;

    private WorldVerbs() {}

    public static MinecraftServer server() {
        MinecraftServer s = MinecraftServer.current();
        if (s == null) throw new IllegalStateException("no game is running");
        return s;
    }

    /** The current player: the one an `as` line names, else the local player (the first logged in). */
    public static ServerPlayer player() {
        if (as != null) return as;
        ServerPlayer p = server().getPlayerList().getLocalPlayer();
        if (p == null && server().getPlayerList().getPlayerCount() > 0) p = server().getPlayerList().getPlayers().get(0);
        if (p == null) throw new IllegalStateException("no player is logged in (login NAME)");
        return p;
    }

    public static ServerPlayer named(String name) {
        ServerPlayer p = server().getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException(name + " is not logged in");
        return p;
    }

    public static void register() {
        Console.register("login", "login NAME", a -> server().getPlayerList().login(need(a, 1, "login NAME")[0]));
        Console.register("logout", "logout [NAME]", a -> server().getPlayerList().remove(a.length > 0 ? named(a[0]) : player()));
        Console.register("as", "as NAME <line>  (the line runs with NAME as current player)", a -> {
            need(a, 2, "as NAME <line>");
            ServerPlayer before = as;
            as = named(a[0]);
            try {
                Console.run(String.join(" ", Arrays.copyOfRange(a, 1, a.length)));
            } finally {
                as = before;
            }
        });
        Console.register("op", "op NAME", a -> {
            server().setOp(need(a, 1, "op NAME")[0], 4);
            Out.line("command", "Made " + a[0] + " a server operator");
        });
        Console.register("console", "console </command>  (run as the server console)", a ->
                server().getCommands().performPrefixedCommand(server().createCommandSourceStack(), String.join(" ", need(a, 1, "console </command>"))));
        Console.register("/", "/<command>  (a command of the current player)", a -> {
            ServerPlayer p = player();
            server().getCommands().performPrefixedCommand(p.createCommandSourceStack(), "/" + a[0]);
        });
        Console.register("gamemode", "gamemode survival|creative|adventure|spectator", a -> {
            GameType t = GameType.byName(need(a, 1, "gamemode MODE")[0].toLowerCase());
            if (t == null) throw new IllegalArgumentException("unknown game mode " + a[0]);
            ServerPlayer p = player();
            p.setGameMode(t);
            p.sendSystemMessage(Component.literal("Set own game mode to " + Character.toUpperCase(t.getName().charAt(0)) + t.getName().substring(1) + " Mode"));
        });
        Console.register("tick", "tick [N]  (N server ticks, 20 = one second)", a -> {
            int n = a.length > 0 ? Integer.parseInt(a[0]) : 1;
            for (int i = 0; i < n && MinecraftServer.current() != null; i++) server().tick();
        });
        Console.register("tp", "tp x y z", a -> {
            need(a, 3, "tp x y z");
            ServerPlayer p = player();
            p.teleportTo(p.serverLevel(), Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]), p.getYRot(), p.getXRot());
            Out.line("world " + p.getScoreboardName(), "teleported to " + where(p));
        });
        Console.register("travel", "travel <dimension>  (minecraft:overworld, minecraft:the_nether, minecraft:the_end)", a -> {
            ServerPlayer p = player();
            ServerLevel to = server().getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(need(a, 1, "travel <dimension>")[0])));
            if (to == null) throw new IllegalArgumentException("unknown dimension " + a[0]);
            if (to == p.level()) throw new IllegalArgumentException("already in " + a[0]);
            int x = (int) Math.floor(p.getX()), z = (int) Math.floor(p.getZ());
            if (p.changeDimension(to, x + 0.5, to.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z + 0.5) && p.level() == to)
                Out.line("world " + p.getScoreboardName(), "entered " + where(p));
        });
        Console.register("useon", "useon x y z  (right-click the block)", a -> {
            ServerPlayer p = player();
            BlockPos pos = pos(a, "useon x y z");
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
            if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos, hit)).isCanceled()) return;
            BlockState state = p.level().getBlockState(pos);
            if (state.useWithoutItem(p.level(), p, hit).consumesAction()) Out.line("world " + p.getScoreboardName(), "used " + id(state) + " at " + xyz(pos));
        });
        Console.register("leftclick", "leftclick x y z  (start mining the block)", a ->
                leftClick(player(), pos(a, "leftclick x y z")));
        Console.register("break", "break x y z", a -> {
            ServerPlayer p = player();
            BlockPos pos = pos(a, "break x y z");
            BlockState state = p.level().getBlockState(pos);
            if (state.isAir()) throw new IllegalArgumentException("no block at " + xyz(pos));
            if (!leftClick(p, pos) || !p.isCreative() && state.getDestroySpeed(p.level(), pos) < 0) return;
            if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(p.level(), pos, state, p)).isCanceled()) return;
            p.level().removeBlock(pos, false);
            Out.line("world " + p.getScoreboardName(), "broke " + id(state) + " at " + xyz(pos));
        });
        Console.register("place", "place x y z <block>", a -> {
            ServerPlayer p = player();
            BlockPos pos = pos(need(a, 4, "place x y z <block>"), "");
            Block b = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(a[3]));
            if (b == null) throw new IllegalArgumentException("unknown block " + a[3]);
            if (!p.level().getBlockState(pos).canBeReplaced()) throw new IllegalArgumentException("a block is already at " + xyz(pos));
            p.level().setBlockAndUpdate(pos, b.defaultBlockState());
            Out.line("world " + p.getScoreboardName(), "placed " + id(b.defaultBlockState()) + " at " + xyz(pos));
        });
        Console.register("save", "save", a -> {
            server().saveEverything();
            Out.line("command", "Saved the game");
        });
    }

    /** Posts LeftClickBlock (START); false when it was cancelled. */
    private static boolean leftClick(ServerPlayer p, BlockPos pos) {
        return !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(p, pos, Direction.UP, PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled();
    }

    private static String[] need(String[] a, int n, String usage) {
        if (a.length < n) throw new IllegalArgumentException("usage: " + usage);
        return a;
    }

    private static BlockPos pos(String[] a, String usage) {
        need(a, 3, usage);
        return new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
    }

    private static String xyz(BlockPos p) { return p.getX() + " " + p.getY() + " " + p.getZ(); }

    private static String id(BlockState s) { return BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString(); }

    private static String where(ServerPlayer p) {
        return p.level().dimension().location() + " at " + (int) Math.floor(p.getX()) + " " + (int) Math.floor(p.getY()) + " " + (int) Math.floor(p.getZ());
    }
}
