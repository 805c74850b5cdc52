// Stand-in of Minecraft's ServerPlayerGameMode: the player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean changeGameModeForPlayer(GameType type) {
        boolean changed = type != gameModeForPlayer;
        // Only stored in this stub; the real method also updates the player's abilities and
        // informs the other players.
        gameModeForPlayer = type;
        return changed;
    }
}
