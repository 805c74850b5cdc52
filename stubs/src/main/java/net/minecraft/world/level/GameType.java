// Stand-in of Minecraft's GameType: the four game modes.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int getId() { return ordinal(); }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public boolean isCreative() { return this == CREATIVE; }

    public static GameType byId(int id) { return id >= 0 && id < 4 ? values()[id] : SURVIVAL; }
}
