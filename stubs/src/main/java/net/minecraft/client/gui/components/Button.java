// Stand-in of Minecraft's Button: a labelled widget that runs its OnPress when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A click passes the button to its OnPress; drawing records label, bounds and inactive state, and
 * an unsized builder gives 150 by 20 at 0,0.
 */
public class Button extends AbstractWidget {
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override
    public void onClick(double mouseX, double mouseY) { onPress.onPress(this); }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.record("button \"" + getMessage().getString() + "\" at " + getX() + "," + getY() + " " + width + "x" + height + (active ? "" : " (inactive)"));
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }

        public Builder size(int width, int height) { this.width = width; this.height = height; return this; }

        public Builder bounds(int x, int y, int width, int height) { return pos(x, y).size(width, height); }

        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
