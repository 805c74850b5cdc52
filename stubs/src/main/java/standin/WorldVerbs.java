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

    public static MinecraftServer server() { return MinecraftServer.current(); }

    /** The current player: the one an `as` line names, else the local player (else the first logged in). */
    public static ServerPlayer player() {
        if (as != null) return as;
        ServerPlayer p = server().getPlayerList().getLocalPlayer();
        if (p != null) return p;
        if (server().getPlayerList().getPlayerCount() == 0) throw new IllegalStateException("no player is logged in (login NAME)");
        return server().getPlayerList().getPlayers().get(0);
    }

    public static ServerPlayer named(String name) {
        ServerPlayer p = server().getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException(name + " is not logged in");
        return p;
    }

    public static void register() {
        Console.register("login", "login NAME", a -> server().getPlayerList().login(a[0]));
        Console.register("logout", "logout [NAME]", a -> server().getPlayerList().remove(a.length > 0 ? named(a[0]) : player()));
        Console.register("as", "as NAME <line>", a -> {
            ServerPlayer before = as;
            as = named(a[0]);
            try {
                Console.run(String.join(" ", Arrays.copyOfRange(a, 1, a.length)));
            } finally {
                as = before;
            }
        });
        Console.register("op", "op NAME", a -> {
            server().setOp(a[0], 4);
            Out.line("command", "Made " + a[0] + " a server operator");
        });
        Console.register("console", "console </command>", a ->
                server().getCommands().performPrefixedCommand(server().createCommandSourceStack(), String.join(" ", a)));
        Console.register("/", "/<command>", a ->
                server().getCommands().performPrefixedCommand(player().createCommandSourceStack(), "/" + a[0]));
        Console.register("gamemode", "gamemode survival|creative|adventure|spectator", a -> {
            GameType t = GameType.valueOf(a[0].toUpperCase());
            player().setGameMode(t);
            player().sendSystemMessage(Component.literal("Set own game mode to " + t.name().charAt(0) + t.getName().substring(1) + " Mode"));
        });
        Console.register("tick", "tick [N]", a -> {
            for (int i = a.length > 0 ? Integer.parseInt(a[0]) : 1; i > 0; i--) server().tick();
        });
        Console.register("tp", "tp x y z", a -> {
            ServerPlayer p = player();
            p.teleportTo(p.serverLevel(), Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]), p.getYRot(), p.getXRot());
            Out.line("world", p, "teleported to " + EntityVerbs.where(p));
        });
        Console.register("travel", "travel <dimension>", a -> {
            ServerPlayer p = player();
            ServerLevel to = server().getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(a[0])));
            if (to == null || to == p.level()) throw new IllegalArgumentException("cannot travel to " + a[0]);
            int x = (int) Math.floor(p.getX()), z = (int) Math.floor(p.getZ());
            if (p.changeDimension(to, x + 0.5, to.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z + 0.5) && p.level() == to)
                Out.line("world", p, "entered " + EntityVerbs.where(p));
        });
        Console.register("useon", "useon x y z", a -> {
            ServerPlayer p = player();
            BlockPos pos = pos(a);
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
            if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos, hit)).isCanceled()) return;
            BlockState state = p.level().getBlockState(pos);
            // In the game, a right-click on a block first offers the held item to the block and
            // then to the item's useOn, and useWithoutItem runs only as a fallback. Here only the
            // empty-hand use runs, whatever the player holds.
            if (state.useWithoutItem(p.level(), p, hit).consumesAction()) Out.line("world", p, "used " + at(state, pos));
        });
        Console.register("leftclick", "leftclick x y z", a -> leftClick(player(), pos(a)));
        Console.register("break", "break x y z", a -> {
            ServerPlayer p = player();
            BlockPos pos = pos(a);
            BlockState state = p.level().getBlockState(pos);
            if (state.isAir()) throw new IllegalArgumentException("nothing to break there");
            if (!leftClick(p, pos) || !p.isCreative() && state.getDestroySpeed(p.level(), pos) < 0) return;
            if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(p.level(), pos, state, p)).isCanceled()) return;
            // Breaking in the game drops the block's items in survival, wears down the tool and
            // takes mining time. Here the block is simply removed after the START left-click and
            // the BreakEvent.
            p.level().removeBlock(pos, false);
            Out.line("world", p, "broke " + at(state, pos));
        });
        Console.register("place", "place x y z <block>", a -> {
            ServerPlayer p = player();
            BlockPos pos = pos(a);
            BlockState state = Console.registered(BuiltInRegistries.BLOCK, a[3]).defaultBlockState();
            if (!p.level().getBlockState(pos).canBeReplaced()) throw new IllegalArgumentException("a block is already there");
            // The game places a block through the held BlockItem, which posts EntityPlaceEvent and
            // uses up an item outside creative mode. Here the named block's default state is set
            // directly, with neither.
            p.level().setBlockAndUpdate(pos, state);
            Out.line("world", p, "placed " + at(state, pos));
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

    private static BlockPos pos(String[] a) { return new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])); }

    private static String at(BlockState s, BlockPos p) { return BuiltInRegistries.BLOCK.getKey(s.getBlock()) + " at " + p.getX() + " " + p.getY() + " " + p.getZ(); }
}
