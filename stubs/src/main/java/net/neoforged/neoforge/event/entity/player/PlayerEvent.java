// Stand-in of NeoForge's PlayerEvent and the player events the game posts.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class PlayerEvent extends EntityEvent {
    public PlayerEvent(Player player) { super(player); }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        /**
         * Both dimensions are dropped; NeoForge has getFrom and getTo.
         */
        public PlayerChangedDimensionEvent(Player player, ResourceKey<Level> fromDim, ResourceKey<Level> toDim) { super(player); }
    }

    public static class Clone extends PlayerEvent {
        /**
         * Drops oldPlayer and wasDeath, unlike NeoForge's getOriginal and isWasDeath.
         */
        public Clone(Player newPlayer, Player oldPlayer, boolean wasDeath) { super(newPlayer); }
    }
}
