// Stand-in of Minecraft's Inventory: 36 slots (0-8 hotbar), 4 armor slots (36-39: feet, legs, chest,
// head) and the offhand (40), with the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.nbt.*;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36, SLOT_OFFHAND = 40;
    public final Player player;
    private final ItemStack[] slots = new ItemStack[41];
    public int selected;

    public Inventory(Player player) { this.player = player; Arrays.fill(slots, ItemStack.EMPTY); }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }
    public ItemStack getSelected() { return isHotbarSlot(selected) ? slots[selected] : ItemStack.EMPTY; }

    @Override public int getContainerSize() { return slots.length; }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.EMPTY; }
    @Override public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot < slots.length) slots[slot] = stack == null ? ItemStack.EMPTY : stack; }
    @Override public void clearContent() { Arrays.fill(slots, ItemStack.EMPTY); }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (slots[i].isEmpty()) return i;
        return -1;
    }

    /** Adds a stack, merging into matching stacks first; what does not fit stays in the given stack. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Merges only into slots 0-35 in index order; vanilla tries the selected hotbar slot and
        // the offhand first.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack s = slots[i];
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n);
                stack.shrink(n);
            }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            // Returns false whenever anything is left over, even after a partial merge; vanilla
            // returns true once any part was added.
            if (free < 0) return false;
            slots[free] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
        }
        return true;
    }

    public void dropAll() {
        for (int i = 0; i < slots.length; i++) if (!slots[i].isEmpty()) { player.drop(slots[i], true, false); slots[i] = ItemStack.EMPTY; }
    }

    /** Saves non-empty slots by the stand-in's slot numbers (not the real game's 100-103 / 150). */
    public ListTag save(ListTag list) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].isEmpty()) continue;
            CompoundTag t = (CompoundTag) slots[i].save(null);
            t.putByte("Slot", (byte) i);
            list.add(t);
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) setItem(list.getCompound(i).getByte("Slot"), ItemStack.parseOptional(null, list.getCompound(i)));
    }
}
