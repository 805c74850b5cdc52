/*
 * Container menu for a Configuration Station, with 36 single-item edit slots backed by the station
 * block entity, then the player's 27 main inventory slots and 9 hotbar slots. One constructor
 * takes the block entity directly. The buffer constructor reads a position and looks up the block
 * entity in the player's level. Accessors expose the edit stacks and the selected difficulty to
 * the config service, and shift-clicks move stacks between the edit area and the player's
 * inventory.
 */
package talvevio.levelingrank.configurationstation.menu;

import talvevio.levelingrank.configurationstation.block.entity.ConfigurationStationBlockEntity;
import talvevio.levelingrank.registry.ModBlocks;
import talvevio.levelingrank.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ConfigurationStationMenu extends AbstractContainerMenu {

    /**
     * Public so the config service loops over exactly the edit slots when it reads stacks.
     */
    public static final int CONFIG_SLOT_COUNT = 36;

    /**
     * Menu slot indices are 0–35 for edit slots, 36–62 for the main inventory and 63–71 for the
     * hotbar; each END constant is an exclusive bound, as moveItemStackTo expects.
     */
    private static final int PLAYER_INVENTORY_START = CONFIG_SLOT_COUNT;
    private static final int PLAYER_INVENTORY_END   = PLAYER_INVENTORY_START + 27;
    private static final int HOTBAR_START           = PLAYER_INVENTORY_END;
    private static final int HOTBAR_END             = HOTBAR_START + 9;

    private final ConfigurationStationBlockEntity blockEntity;
    private final Level level;
    private final BlockPos blockPos;
    /**
     * Used by stillValid to check the block at blockPos in this level.
     */
    private final ContainerLevelAccess access;

    /**
     * Builds the menu from network data, and the position must be the first value in the buffer.
     */
    public ConfigurationStationMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(id, playerInventory, getBlockEntity(playerInventory, buffer));
    }

    public ConfigurationStationMenu(int id, Inventory playerInventory, ConfigurationStationBlockEntity blockEntity) {
        super(ModMenus.CONFIGURATION_STATION.get(), id);

        this.blockEntity = blockEntity;
        this.level = playerInventory.player.level();
        this.blockPos = blockEntity.getBlockPos();
        this.access = ContainerLevelAccess.create(this.level, this.blockPos);

        // The order of these calls fixes the slot indices that quickMoveStack's range constants
        // assume, so adding slots in another order would misroute shift-clicks.
        this.addEditSlots();
        this.addPlayerInventory(playerInventory);
        this.addPlayerHotbar(playerInventory);
    }

    /**
     * Throws rather than returning null, so a menu never exists without its station; it fails when
     * the buffer is absent or no station block entity sits at the position.
     */
    private static ConfigurationStationBlockEntity getBlockEntity(Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        if (buffer == null) {
            throw new IllegalStateException("Missing menu extra data for Configuration Station");
        }

        BlockPos pos = buffer.readBlockPos();
        Level level = playerInventory.player.level();
        var blockEntity = level.getBlockEntity(pos);

        if (blockEntity instanceof ConfigurationStationBlockEntity configurationStationBlockEntity) {
            return configurationStationBlockEntity;
        }

        throw new IllegalStateException("Missing Configuration Station block entity at " + pos);
    }

    public BlockPos getBlockPos() {
        return this.blockPos;
    }

    public ItemStack getEditStack(int index) {
        return blockEntity.getItem(index);
    }

    public String getSelectedDifficultyName() {
        return blockEntity.getSelectedDifficultyName();
    }

    @Override
    public boolean stillValid(Player player) {
        // True only while the block at blockPos is still a Configuration Station and the player is
        // still within interaction range.
        return stillValid(this.access, player, ModBlocks.CONFIGURATION_STATION.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack copiedStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot == null || !slot.hasItem()) {
            return copiedStack;
        }

        ItemStack sourceStack = slot.getItem();
        copiedStack = sourceStack.copy();

        // An edit-slot stack goes to indices 36–71 and fills backward from the hotbar end. A
        // player stack fills edit slots 0–35 forward, so shift-clicking index 40 tries slot 0
        // first.
        if (index < CONFIG_SLOT_COUNT) {
            if (!this.moveItemStackTo(sourceStack, PLAYER_INVENTORY_START, HOTBAR_END, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            if (!this.moveItemStackTo(sourceStack, 0, CONFIG_SLOT_COUNT, false)) {
                return ItemStack.EMPTY;
            }
        }

        // Empties the slot if the whole stack moved, otherwise marks it changed so the remainder
        // is synced.
        if (sourceStack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        return copiedStack;
    }

    /**
     * Lays out 4 rows of 9 at an 18-pixel pitch, so slot 10 (row 1, column 1) sits at (26, 38).
     * The break only matters if CONFIG_SLOT_COUNT drops below 36.
     */
    private void addEditSlots() {
        int startX = 8;
        int startY = 20;

        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                int slotIndex = col + row * 9;
                if (slotIndex >= CONFIG_SLOT_COUNT) break;

                // This anonymous subclass caps each edit slot at one item, so each slot holds a
                // single sample item.
                this.addSlot(new Slot(this.blockEntity, slotIndex, startX + col * 18, startY + row * 18) {
                    @Override
                    public int getMaxStackSize() {
                        return 1;
                    }
                });
            }
        }
    }

    /**
     * Container indices 9–35 are the player's main inventory, and starting y at 148 places it
     * below the edit grid.
     */
    private void addPlayerInventory(Inventory playerInventory) {
        int startX = 8;
        int startY = 148;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, startX + col * 18, startY + row * 18));
            }
        }
    }

    /**
     * Container indices 0–8 are the hotbar, drawn 58 pixels below the main inventory's first row.
     */
    private void addPlayerHotbar(Inventory playerInventory) {
        int startX = 8;
        int startY = 206;

        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, startX + col * 18, startY));
        }
    }
}
