// Stand-in of Minecraft's Enemy marker: hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {}
