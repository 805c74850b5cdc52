// Stand-in of Minecraft's GameType: the four game modes.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int getId() { return ordinal(); }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public boolean isCreative() { return this == CREATIVE; }
    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }

    public static GameType byId(int id) { return id >= 0 && id < 4 ? values()[id] : SURVIVAL; }

    /** The mode with this name, or null. */
    public static GameType byName(String name) {
        for (GameType t : values()) if (t.getName().equals(name)) return t;
        return null;
    }
}
