// Stand-in of Minecraft's DataFixTypes: the stand-in never upgrades data, the type is only carried along.
package net.minecraft.util.datafix;

public enum DataFixTypes { LEVEL, PLAYER, SAVED_DATA_COMMAND_STORAGE }
