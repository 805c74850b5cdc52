/*
 * Client screen for the configuration station menu. It draws a fixed background texture, a row
 * that cycles through every Difficulty value, and save and clear buttons. Each arrow click changes
 * the selection locally, sends a SET_DIFFICULTY packet carrying the new name, and relabels the
 * middle button. Save sends SAVE with the current name, and clear sends CLEAR with only the block
 * position. The starting selection is read from the menu's difficulty name when that name
 * resolves, and is HARD otherwise.
 */
package talvevio.levelingrank.configurationstation.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import talvevio.levelingrank.configurationstation.data.ConfigurationStationAction;
import talvevio.levelingrank.configurationstation.menu.ConfigurationStationMenu;
import talvevio.levelingrank.configurationstation.network.ConfigurationStationActionPacket;
import talvevio.levelingrank.ldifficulty.Difficulty;
import talvevio.levelingrank.network.ModNetworkHandler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class ConfigurationStationScreen extends AbstractContainerScreen<ConfigurationStationMenu> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "levelingrank",
            "textures/gui/configuration_station.png"
    );

    /**
     * Used when the menu's difficulty name does not resolve through Difficulty.byName.
     */
    private Difficulty selectedDifficulty = Difficulty.HARD;

    private Button difficultyPrevButton;
    private Button difficultyCurrentButton;
    private Button difficultyNextButton;
    private Button saveButton;
    private Button clearButton;

    public ConfigurationStationScreen(ConfigurationStationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);

        // These dimensions match the texture region drawn in renderBg. inventoryLabelY comes out
        // as 234 - 94 = 140.
        this.imageWidth = 176;
        this.imageHeight = 234;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        // super.init sets leftPos and topPos, and every button position below is computed from
        // them.
        super.init();

        // A null result keeps the current selection rather than replacing it.
        Difficulty initialDifficulty = Difficulty.byName(menu.getSelectedDifficultyName());
        if (initialDifficulty != null) {
            this.selectedDifficulty = initialDifficulty;
        }

        int x = this.leftPos;
        int y = this.topPos;

        this.difficultyPrevButton = this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            this.selectedDifficulty = getPreviousDifficulty();
            syncSelectedDifficulty();
            updateButtons();
        }).bounds(x + 18, y + 94, 20, 20).build());

        // Has an empty action and only displays the coloured name of the selection.
        this.difficultyCurrentButton = this.addRenderableWidget(Button.builder(getDifficultyButtonText(), button -> {
        }).bounds(x + 40, y + 94, 96, 20).build());

        this.difficultyNextButton = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            this.selectedDifficulty = getNextDifficulty();
            syncSelectedDifficulty();
            updateButtons();
        }).bounds(x + 138, y + 94, 20, 20).build());

        // The save and clear buttons are centred as one group. totalWidth = 80 + 4 + 20 = 104, so
        // groupX = x + (176 - 104) / 2 = x + 36, and clear starts at x + 120.
        int saveButtonWidth = 80;
        int clearButtonWidth = 20;
        int spacing = 4;
        int totalWidth = saveButtonWidth + spacing + clearButtonWidth;
        int groupX = x + (this.imageWidth - totalWidth) / 2;

        // The lambda reads selectedDifficulty when clicked, so it sends the selection at that
        // moment, not the one present at init.
        this.saveButton = this.addRenderableWidget(Button.builder(
                Component.translatable("screen.levelingrank.configuration_station.save"),
                button -> ModNetworkHandler.sendToServer(new ConfigurationStationActionPacket(
                        menu.getBlockPos(),
                        ConfigurationStationAction.SAVE,
                        selectedDifficulty.getName()
                ))
        ).bounds(groupX, y + 118, saveButtonWidth, 20).build());

        // The clear packet is built without a difficulty name.
        this.clearButton = this.addRenderableWidget(Button.builder(Component.literal("X"), button -> ModNetworkHandler.sendToServer(new ConfigurationStationActionPacket(
                menu.getBlockPos(),
                ConfigurationStationAction.CLEAR
        ))).bounds(groupX + saveButtonWidth + spacing, y + 118, clearButtonWidth, 20).build());

        // Keeps the middle label in step with selectedDifficulty after init.
        updateButtons();
    }

    private void syncSelectedDifficulty() {
        ModNetworkHandler.sendToServer(new ConfigurationStationActionPacket(
                menu.getBlockPos(),
                ConfigurationStationAction.SET_DIFFICULTY,
                selectedDifficulty.getName()
        ));
    }

    private void updateButtons() {
        if (this.difficultyCurrentButton != null) {
            this.difficultyCurrentButton.setMessage(getDifficultyButtonText());
        }
    }

    /**
     * Steps back by ordinal and wraps from the first value to the last.
     */
    private Difficulty getPreviousDifficulty() {
        Difficulty[] values = Difficulty.values();
        int currentIndex = this.selectedDifficulty.ordinal() - 1;
        if (currentIndex < 0) {
            currentIndex = values.length - 1;
        }
        return values[currentIndex];
    }

    /**
     * Steps forward by ordinal and wraps from the last value to the first.
     */
    private Difficulty getNextDifficulty() {
        Difficulty[] values = Difficulty.values();
        int currentIndex = this.selectedDifficulty.ordinal() + 1;
        if (currentIndex >= values.length) {
            currentIndex = 0;
        }
        return values[currentIndex];
    }

    private Component getDifficultyButtonText() {
        return this.selectedDifficulty.getColoredName();
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Overrides the default so that only the title is drawn, in dark grey without a shadow,
        // and no inventory label is drawn.
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0x404040, false);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderTexture(0, TEXTURE);
        // Copies the texture region from u,v 0,0 at full image size to the screen's top-left
        // corner.
        guiGraphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background first and the tooltip comes last, so the tooltip
        // appears above the widgets.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
