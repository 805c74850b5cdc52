// Stand-in of Minecraft's ItemEntity: a dropped item stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) { this(EntityType.ITEM, level); setPos(x, y, z); item = stack; }

    public ItemStack getItem() { return item; }
    /**
     * Prefixes the stack count to the hover name here; vanilla gives only the item's name.
     */
    @Override public Component getName() { return hasCustomName() ? getCustomName() : Component.literal(item.getCount() + " " + item.getHoverName().getString()); }
}
