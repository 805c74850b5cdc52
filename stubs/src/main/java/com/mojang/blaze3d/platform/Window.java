// Stand-in of Minecraft's Window: an 854x480 window at GUI scale 2 (no real window opens).
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() { return 427; }

    public int getGuiScaledHeight() { return 240; }
}
