// Stand-in of Minecraft's EquipmentSlot: hands and armor slots (no animal body slot).
package net.minecraft.world.entity;

import java.util.Locale;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    public int getIndex() { return isArmor() ? ordinal() - 2 : ordinal(); }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public boolean isArmor() { return ordinal() > 1; }

    public static EquipmentSlot byName(String name) {
        for (EquipmentSlot s : values()) if (s.getName().equals(name)) return s;
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }
}
