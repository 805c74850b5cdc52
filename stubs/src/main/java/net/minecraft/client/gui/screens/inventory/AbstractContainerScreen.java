// Stand-in of Minecraft's AbstractContainerScreen: slot clicks go to the server's copy of the menu (authoritative).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import standin.ClientVerbs;

/**
 * init centres the image; each frame draws background, widgets, filled slots, labels offset to the
 * image corner and the carried stack, noting the hovered slot for tooltips. Clicks that widgets
 * decline go to the slot under the mouse, quick-moving while shift is held.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelY = imageHeight - 94;
    protected final T menu;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    public T getMenu() { return menu; }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            if (slot.isActive() && slot.hasItem()) g.record("slot " + slot.index + ": " + ClientVerbs.describe(slot.getItem()) + " at " + (leftPos + slot.x) + "," + (topPos + slot.y));
        }
        hoveredSlot = slotAt(mouseX, mouseY);
        g.translate(leftPos, topPos);
        renderLabels(g, mouseX, mouseY);
        g.translate(-leftPos, -topPos);
        if (!menu.getCarried().isEmpty()) g.record("carried: " + ClientVerbs.describe(menu.getCarried()));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        renderBg(g, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {}

    protected void renderTooltip(GuiGraphics g, int x, int y) {
        if (hoveredSlot != null && hoveredSlot.hasItem()) g.renderTooltip(font, hoveredSlot.getItem(), x, y);
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x, y = topPos + slot.y;
            if (slot.isActive() && mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) return slot;
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null) return false;
        ClientVerbs.clickServerMenu(menu, slot.index, button, ClientVerbs.shiftDown ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // A fixed key code is checked here, where the library matches the inventory key binding.
        if (keyCode != 69) return super.keyPressed(keyCode, scanCode, modifiers);
        onClose(); // E, the inventory key
        return true;
    }

    @Override
    public void onClose() {
        ClientVerbs.closeContainer();
        super.onClose();
    }
}
