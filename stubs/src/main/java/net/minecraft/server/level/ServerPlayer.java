// Stand-in of Minecraft's ServerPlayer: a logged-in player on the server: game mode, advancements, respawn point,
// permission level, menus, the save file, and moving between levels with the travel events.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import standin.Out;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private PlayerAdvancements advancements;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        gameMode = new ServerPlayerGameMode(this);
        advancements = new PlayerAdvancements(this);
        BlockPos spawn = level.getSharedSpawnPos();
        setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public int getPermissionLevel() { return server.getProfilePermissions(getScoreboardName()); }
    @Override public boolean isCreative() { return gameMode.isCreative(); }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    public boolean setGameMode(GameType type) {
        getAbilities().instabuild = type == GameType.CREATIVE;
        return gameMode.changeGameModeForPlayer(type);
    }

    public BlockPos getRespawnPosition() { return respawnPosition; }

    /** Stand-in: one server tick of this player (its tick, then PlayerTickEvent.Post). */
    public void doTick() {
        tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    // ---- what the player sees and hears (printing is Player's) ----

    public void sendSystemMessage(Component message, boolean overlay) { displayClientMessage(message, overlay); }

    public CommandSourceStack createCommandSourceStack() {
        CommandSource source = new CommandSource() {
            public void sendSystemMessage(Component c) { ServerPlayer.this.sendSystemMessage(c); }
            public boolean acceptsSuccess() { return true; }
            public boolean acceptsFailure() { return true; }
            public boolean shouldInformAdmins() { return true; }
        };
        return new CommandSourceStack(source, position(), new Vec2(getXRot(), getYRot()), serverLevel(), getPermissionLevel(), getScoreboardName(), getDisplayName(), server, this);
    }

    // ---- menus ----

    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }

    /** Makes the server menu; the local player's client then opens its registered screen with the same extra data. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = null;
        if (extraData != null) {
            buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
            extraData.accept(buf);
        }
        RegistryFriendlyByteBuf data = buf;
        int id = containerCounter;
        Component title = provider.getDisplayName();
        if (this == server.getPlayerList().getLocalPlayer())
            Minecraft.getInstance().execute(() -> MenuScreens.create(menu.getType(), Minecraft.getInstance(), id, title, data));
        else Out.line("packet " + getScoreboardName(), "open_screen " + title.getString());
        return OptionalInt.of(id);
    }

    // ---- moving ----

    /** Within a level this just moves; into another level it travels like changeDimension (with its events). */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        if (level == level()) setPos(x, y, z);
        else changeDimension(level, x, y, z);
    }

    /**
     * Stand-in of changeDimension: posts EntityTravelToDimensionEvent (cancel keeps the player here), moves the
     * player (EntityJoinLevelEvent; if cancelled and nobody moved them elsewhere they stay), then posts
     * PlayerChangedDimensionEvent. Returns whether the player arrived.
     */
    public boolean changeDimension(ServerLevel to, double x, double y, double z) {
        ServerLevel from = serverLevel();
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, to.dimension())).isCanceled()) return false;
        double ox = getX(), oy = getY(), oz = getZ();
        from.removeEntityFromStorage(this);
        setLevel(to);
        setPos(x, y, z);
        if (!to.addPlayer(this)) {
            if (level() == to) { // nobody sent them elsewhere: back where they were
                setLevel(from);
                setPos(ox, oy, oz);
                from.addEntityToStorage(this);
            }
            return false;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), to.dimension()));
        return true;
    }

    /** Copies what survives a respawn from the old player object (PlayerList.respawn). */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        setGameMode(old.gameMode.getGameModeForPlayer());
        advancements = old.advancements;
        advancements.setPlayer(this);
        respawnPosition = old.respawnPosition;
        respawnDimension = old.respawnDimension;
        ServerLevel level = server.getLevel(respawnDimension);
        BlockPos at = respawnPosition != null ? respawnPosition : level.getSharedSpawnPos();
        setLevel(level);
        setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
    }

    // ---- save file ----

    public CompoundTag writeSave() {
        CompoundTag tag = saveWithoutId(new CompoundTag());
        tag.putString("Dimension", level().dimension().location().toString());
        tag.putInt("playerGameType", gameMode.getGameModeForPlayer().getId());
        tag.put("advancements", advancements.save());
        if (respawnPosition != null) {
            tag.putLong("SpawnPos", respawnPosition.asLong());
            tag.putString("SpawnDimension", respawnDimension.location().toString());
        }
        return tag;
    }

    public void readSave(CompoundTag tag) {
        load(tag);
        setLevel(server.getPlayerList().levelOf(tag.getString("Dimension")));
        setGameMode(GameType.byId(tag.getInt("playerGameType")));
        advancements.load(tag.getCompound("advancements"), server.getAdvancements());
        if (tag.contains("SpawnPos")) {
            respawnPosition = BlockPos.of(tag.getLong("SpawnPos"));
            respawnDimension = server.getPlayerList().levelOf(tag.getString("SpawnDimension")).dimension();
        }
    }
}
