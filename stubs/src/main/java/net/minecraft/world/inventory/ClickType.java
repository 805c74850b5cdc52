// Stand-in of Minecraft's ClickType: how a menu slot is clicked.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE }
