// Stand-in of Minecraft's CommandSourceStack: who runs a command (console or player), where, with which op level.
// Feedback goes to the CommandSource: the console prints "[command] ...", a player's source shows it in their chat.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(Component.translatable("permissions.requires.player"));
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public String getTextName() { return textName; }
    public Component getDisplayName() { return displayName; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return worldPosition; }
    public Entity getEntity() { return entity; }
    public boolean isPlayer() { return entity instanceof ServerPlayer; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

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

    public void sendSystemMessage(Component message) { source.sendSystemMessage(message); }

    @Override public Collection<String> getOnlinePlayerNames() {
        return server.getPlayerList().getPlayers().stream().map(ServerPlayer::getScoreboardName).toList();
    }
}
