// Stand-in of Minecraft's InputConstants: key kinds and GLFW key codes by name (for the console's `key` verb).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /** Stand-in: the GLFW key code of a key name such as x, 5, escape, enter, left (-1 if unknown). */
    public static int keyCode(String name) {
        String n = name.toLowerCase();
        if (n.matches("[a-z]")) return n.charAt(0) - 'a' + 65;
        if (n.matches("[0-9]")) return n.charAt(0);
        return switch (n) {
            case "escape", "esc" -> 256;
            case "enter" -> 257;
            case "right" -> 262;
            case "left" -> 263;
            case "down" -> 264;
            case "up" -> 265;
            case "space" -> 32;
            default -> -1;
        };
    }
}
