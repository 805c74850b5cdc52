// Stand-in of Minecraft's DebugScreenOverlay (F3): never shown in the stand-in.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean showDebugScreen() { return false; }
}
