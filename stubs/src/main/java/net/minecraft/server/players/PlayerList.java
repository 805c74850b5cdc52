// Stand-in of Minecraft's PlayerList: login/logout with the player's file <world>/playerdata/<name>.dat,
// respawn, and lookups. The first player to log in is the local (client) player.
package net.minecraft.server.players;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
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

    public ServerPlayer getLocalPlayer() { return local; }

    private void broadcast(String message) { for (ServerPlayer p : List.copyOf(players)) p.sendSystemMessage(Component.literal(message)); }

    /** Logs a player in: loads their file, puts them in their level, then posts PlayerLoggedInEvent. */
    public ServerPlayer login(String name) {
        if (getPlayerByName(name) != null) throw new IllegalStateException(name + " is already logged in");
        Path file = dir.resolve(name + ".dat");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        if (Files.exists(file)) player.readSave(MinecraftServer.readTag(file));
        players.add(player);
        place(player, local == null);
        broadcast(name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The local player becomes the client's. */
    private void place(ServerPlayer player, boolean isLocal) {
        if (isLocal) Game.onLocalLogin(local = player);
        player.serverLevel().addPlayer(player);
    }

    /** Logs a player out: posts PlayerLoggedOutEvent, saves them and takes them out of the world. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.level().removeEntityFromStorage(player);
        players.remove(player);
        broadcast(player.getScoreboardName() + " left the game");
        if (player == local) {
            Game.onLocalLogout();
            local = null;
        }
    }

    public void removeAll() { for (ServerPlayer p : List.copyOf(players)) remove(p); }

    public void save(ServerPlayer player) { MinecraftServer.writeTag(player.writeSave(), dir.resolve(player.getScoreboardName() + ".dat")); }

    public void saveAll() { players.forEach(this::save); }

    /** Replaces a dead player by a new one at the world spawn (copyOnDeath attachments, PlayerEvent.Clone). */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything, Entity.RemovalReason reason) {
        old.level().removeEntityFromStorage(old);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), old.getScoreboardName());
        player.restoreFrom(old, keepEverything);
        if (!keepEverything) AttachmentHolder.copyOnDeath(old, player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        players.set(players.indexOf(old), player);
        place(player, old == local);
        return player;
    }
}
