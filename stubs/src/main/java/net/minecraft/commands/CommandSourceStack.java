// Stand-in of Minecraft's CommandSourceStack: who runs a command (console or player), where, with which op level.
// Feedback goes to the CommandSource: the console prints "[command] ...", a player's source shows it in their chat.
package net.minecraft.commands;

import java.util.Collection;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.*;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final int permissionLevel;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.permissionLevel = permissionLevel;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public Vec3 getPosition() { return worldPosition; }
    public Entity getEntity() { return entity; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    /** Feedback to the source; with allowLogging also "[Name: message]" to the other operators, as the game does. */
    public void sendSuccess(Supplier<Component> supplier, boolean allowLogging) {
        boolean admins = allowLogging && source.shouldInformAdmins();
        if (!source.acceptsSuccess() && !admins) return;
        Component message = supplier.get();
        if (source.acceptsSuccess()) source.sendSystemMessage(message);
        if (admins) for (ServerPlayer p : server.getPlayerList().getPlayers())
            if (p != entity && p.getPermissionLevel() >= 2)
                p.sendSystemMessage(Component.translatable("chat.type.admin", displayName, message).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    public void sendFailure(Component message) {
        if (source.acceptsFailure()) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    public Collection<String> getOnlinePlayerNames() {
        return server.getPlayerList().getPlayers().stream().map(ServerPlayer::getScoreboardName).toList();
    }
}
