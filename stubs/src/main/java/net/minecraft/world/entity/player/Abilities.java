// Stand-in of Minecraft's Abilities: what the game mode allows a player.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild, mayBuild = true;
    public float flyingSpeed = 0.05F, walkingSpeed = 0.1F;
}
