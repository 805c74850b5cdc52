// Stand-in of Minecraft's PlayerList: login/logout with the player's file <world>/playerdata/<name>.dat,
// respawn, and lookups. The first player to log in is the local (client) player.
package net.minecraft.server.players;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import standin.Game;

public class PlayerList {
    private final MinecraftServer server;
    private final Path dir;
    private final List<ServerPlayer> players = new ArrayList<>();
    private ServerPlayer local;

    public PlayerList(MinecraftServer server, Path dir) { this.server = server; this.dir = dir; }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
    public int getPlayerCount() { return players.size(); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** The local player (the first logged in), or null. */
    public ServerPlayer getLocalPlayer() { return local; }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : List.copyOf(players)) p.sendSystemMessage(message, overlay);
    }

    /** Logs a player in: loads their file, puts them in their level, then posts PlayerLoggedInEvent. */
    public ServerPlayer login(String name) {
        if (getPlayerByName(name) != null) throw new IllegalStateException(name + " is already logged in");
        Path file = dir.resolve(name + ".dat");
        CompoundTag tag = Files.exists(file) ? MinecraftServer.readTag(file) : null;
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        if (tag != null) player.readSave(tag);
        players.add(player);
        if (local == null) {
            local = player;
            Game.onLocalLogin(player);
        }
        player.serverLevel().placePlayer(player);
        broadcastSystemMessage(Component.literal(name + " joined the game"), false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: posts PlayerLoggedOutEvent, saves them and takes them out of the world. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.level().removeEntityFromStorage(player);
        players.remove(player);
        broadcastSystemMessage(Component.literal(player.getScoreboardName() + " left the game"), false);
        if (player == local) {
            local = null;
            Game.onLocalLogout();
        }
    }

    public void removeAll() { for (ServerPlayer p : List.copyOf(players)) remove(p); }

    public void save(ServerPlayer player) { MinecraftServer.writeTag(player.writeSave(), dir.resolve(player.getScoreboardName() + ".dat")); }

    public void saveAll() { players.forEach(this::save); }

    /**
     * Replaces a (dead) player by a new ServerPlayer at their respawn point: copyOnDeath attachments are copied
     * (everything when keepEverything), PlayerEvent.Clone is posted, and the local client gets the new player.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything, Entity.RemovalReason reason) {
        old.level().removeEntityFromStorage(old);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), old.getScoreboardName());
        player.restoreFrom(old, keepEverything);
        if (!keepEverything) AttachmentHolder.copyOnDeath(old, player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        players.set(players.indexOf(old), player);
        if (old == local) {
            local = player;
            Game.onLocalLogin(player);
        }
        player.serverLevel().placePlayer(player);
        return player;
    }

    /** Server level a saved dimension id names, or the overworld. */
    public ServerLevel levelOf(String dimension) {
        for (ServerLevel l : server.getAllLevels()) if (l.dimension().location().toString().equals(dimension)) return l;
        return server.getLevel(Level.OVERWORLD);
    }
}
