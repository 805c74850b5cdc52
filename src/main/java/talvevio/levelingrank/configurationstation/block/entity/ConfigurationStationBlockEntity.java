/*
 * Keeps the station's slot contents and the chosen difficulty name. The slots live in a fixed
 * array sized by ConfigurationStationMenu.CONFIG_SLOT_COUNT, and the name is a plain string. The
 * entity serves as the Container the menu's slots read and write, and as the MenuProvider that
 * builds that menu with itself as the container. Every mutating call except removeItemNoUpdate
 * marks the entity changed so the world saves it. saveAdditional and loadAdditional write and read
 * both parts under the "Items" and "SelectedDifficulty" keys.
 */
package talvevio.levelingrank.configurationstation.block.entity;

import talvevio.levelingrank.configurationstation.menu.ConfigurationStationMenu;
import talvevio.levelingrank.registry.ModBlockEntities;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the station's edit slots and the difficulty picked for them; both are saved with the
 * block entity.
 */
public class ConfigurationStationBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * No slot is ever null: the constructor and loadAdditional fill the array with
     * ItemStack.EMPTY. The Container methods index the array directly, so a slot outside
     * 0..length-1 throws.
     */
    private final ItemStack[] items = new ItemStack[ConfigurationStationMenu.CONFIG_SLOT_COUNT];
    /**
     * The empty string means no difficulty picked. A new entity has it, and so does one loaded
     * from a tag without the key, since getString returns "" for a missing key.
     */
    private String selectedDifficultyName = "";

    public ConfigurationStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONFIGURATION_STATION.get(), pos, state);
        // Starts every slot at ItemStack.EMPTY. Otherwise the array would hold nulls that getItem
        // would hand out and isEmpty would dereference.
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public String getSelectedDifficultyName() {
        return selectedDifficultyName;
    }

    public void setSelectedDifficultyName(String name) {
        // Null is stored as the empty string, so the getter and saveAdditional's putString never
        // see null.
        selectedDifficultyName = name == null ? "" : name;
        setChanged();
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public boolean isEmpty() {
        return Arrays.stream(items).allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // split takes up to amount items off the stored stack and returns them. The rest stays in
        // the slot, which keeps the same stack object, possibly now empty.
        ItemStack removed = items[slot].split(amount);
        setChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Hands back the stored stack object itself and empties the slot, without calling
        // setChanged.
        ItemStack removed = items[slot];
        items[slot] = ItemStack.EMPTY;
        return removed;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
        setChanged();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.levelingrank.configuration_station");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ConfigurationStationMenu(id, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        // Only non-empty slots are written, each tagged with its index under "Slot", so the list
        // can be shorter than the array. For example, items in slots 0 and 5 give two entries
        // tagged 0 and 5.
        for (int slot = 0; slot < items.length; slot++) {
            if (!items[slot].isEmpty()) {
                // save is only reached for non-empty stacks, which encode as a compound tag. That
                // compound can then take the extra Slot key.
                CompoundTag entry = (CompoundTag) items[slot].save(registries);
                entry.putInt("Slot", slot);
                list.add(entry);
            }
        }
        tag.put("Items", list);
        tag.putString("SelectedDifficulty", selectedDifficultyName);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clears every slot first. Slots absent from the list were empty when saved, and this
        // makes them come back empty instead of keeping stale stacks.
        Arrays.fill(items, ItemStack.EMPTY);
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // The saved Slot index is used as given, so it must lie inside the array.
            // parseOptional turns an entry that cannot be read into ItemStack.EMPTY.
            items[entry.getInt("Slot")] = ItemStack.parseOptional(registries, entry);
        }
        selectedDifficultyName = tag.getString("SelectedDifficulty");
    }
}
