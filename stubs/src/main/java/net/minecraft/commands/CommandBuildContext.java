// Stand-in of Minecraft's CommandBuildContext: registry access for building argument types (unused by the stand-in).
package net.minecraft.commands;

public interface CommandBuildContext {
}
