// Stand-in of Minecraft's InputConstants: key kinds and GLFW key codes by name (for the console's `key` verb).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /** Stand-in: the GLFW key code of a key name such as x, 5, escape, enter, left, f3 (-1 if unknown). */
    public static int keyCode(String name) {
        String n = name.toLowerCase();
        if (n.length() == 1) {
            char c = n.charAt(0);
            if (c >= 'a' && c <= 'z') return c - 'a' + 65;
            if (c >= '0' && c <= '9' || c == ' ') return c;
        }
        if (n.matches("f([1-9]|1[0-2])")) return 289 + Integer.parseInt(n.substring(1));
        return switch (n) {
            case "escape", "esc" -> 256;
            case "enter" -> 257;
            case "tab" -> 258;
            case "backspace" -> 259;
            case "right" -> 262;
            case "left" -> 263;
            case "down" -> 264;
            case "up" -> 265;
            case "space" -> 32;
            default -> -1;
        };
    }
}
