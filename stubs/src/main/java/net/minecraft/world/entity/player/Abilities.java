// Stand-in of Minecraft's Abilities: what the game mode allows a player.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
