// Stand-in of Minecraft's ServerPlayer: a logged-in player on the server: game mode, advancements, permission
// level, menus, the save file, and moving between levels with the travel events. It respawns at the world spawn.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import standin.Out;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private PlayerAdvancements advancements = new PlayerAdvancements(this);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        BlockPos spawn = level.getSharedSpawnPos();
        setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public int getPermissionLevel() { return server.getProfilePermissions(getScoreboardName()); }
    public BlockPos getRespawnPosition() { return null; }
    /**
     * Always null in this stub, unlike the real method, which returns the player's set respawn
     * point (bed or anchor) when there is one.
     */
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    public boolean setGameMode(GameType type) {
        // Only instabuild follows the mode in this stub; the real method also updates the other
        // abilities (flying, invulnerability) and returns false without changes when the mode is
        // already set.
        getAbilities().instabuild = type == GameType.CREATIVE;
        return gameMode.changeGameModeForPlayer(type);
    }

    public void doTick() {
        tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public void sendSystemMessage(Component message, boolean overlay) { displayClientMessage(message, overlay); }

    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return true; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), new Vec2(getXRot(), getYRot()), serverLevel(), getPermissionLevel(), getScoreboardName(), getDisplayName(), server, this);
    }

    /** Makes the server menu; the local player's client then opens its registered screen with the same extra data. */
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        // Unlike the real method, an already open menu is not closed first, a null menu from the
        // provider is not handled, and no container-open event is posted.
        int id = containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = containerMenu = provider.createMenu(id, getInventory(), this);
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraData.accept(data);
        Component title = provider.getDisplayName();
        if (this == server.getPlayerList().getLocalPlayer())
            Minecraft.getInstance().execute(() -> MenuScreens.create(menu.getType(), Minecraft.getInstance(), id, title, data));
        else Out.line("packet " + getScoreboardName(), "open_screen " + title.getString());
        return OptionalInt.of(id);
    }

    /** Within a level this just moves; into another level it travels like changeDimension (with its events). */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        if (level == level()) setPos(x, y, z);
        else changeDimension(level, x, y, z);
    }

    /** EntityTravelToDimensionEvent, the move (back if its EntityJoinLevelEvent is cancelled), PlayerChangedDimensionEvent. */
    public boolean changeDimension(ServerLevel to, double x, double y, double z) {
        ServerLevel from = serverLevel();
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, to.dimension())).isCanceled()) return false;
        double ox = getX(), oy = getY(), oz = getZ();
        from.removeEntityFromStorage(this);
        setLevel(to);
        setPos(x, y, z);
        if (!to.addPlayer(this)) {
            if (level() == to) {
                to.removeEntityFromStorage(this);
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
        // keepEverything is ignored in this stub, so only game mode and advancements carry over;
        // the real method also copies inventory, experience and health.
        setGameMode(old.gameMode.getGameModeForPlayer());
        advancements = old.advancements;
        advancements.setPlayer(this);
    }

    public CompoundTag writeSave() {
        CompoundTag tag = saveWithoutId(new CompoundTag());
        tag.putString("Dimension", level().dimension().location().toString());
        tag.putInt("playerGameType", gameMode.getGameModeForPlayer().getId());
        tag.put("advancements", advancements.save());
        return tag;
    }

    public void readSave(CompoundTag tag) {
        load(tag);
        setLevel(server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("Dimension")))));
        setGameMode(GameType.byId(tag.getInt("playerGameType")));
        advancements.load(tag.getCompound("advancements"), server.getAdvancements());
    }
}
