// Stand-in of Minecraft's EntitySelector: a player name or @s, @p, @r, resolved against the online players.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

/** @param name the player's name, or null for a selector; @param type 's', 'p' or 'r' for a selector */
public record EntitySelector(String name, char type) {
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        ServerPlayer found = switch (type) {
            case 's' -> source.getPlayer();
            case 'p' -> online.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(source.getPosition()))).orElse(null);
            case 'r' -> online.isEmpty() ? null : online.get((int) (Math.random() * online.size()));
            default -> source.getServer().getPlayerList().getPlayerByName(name);
        };
        if (found == null) throw EntityArgument.NO_PLAYERS_FOUND.create();
        return found;
    }
}
