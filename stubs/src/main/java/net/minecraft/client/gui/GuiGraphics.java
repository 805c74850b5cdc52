// Stand-in of Minecraft's GuiGraphics: instead of drawing, it records what a frame draws so the console can print it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import standin.ClientVerbs;

/**
 * Each draw call appends one line to drawn instead of painting, with positions shifted by
 * translate; fill turns its two corners into a top-left point and a size.
 */
public class GuiGraphics {
    private final int width, height;
    private final List<String> drawn = new ArrayList<>();
    private int dx, dy;

    /** Stand-in. */
    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Stand-in. */
    public List<String> drawn() { return drawn; }

    /** Stand-in. */
    public void record(String what) { drawn.add(what); }

    /** Stand-in of pose().translate. */
    public void translate(int x, int y) { dx += x; dy += y; }

    private String at(int x, int y) { return " at " + (x + dx) + "," + (y + dy); }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill" + at(Math.min(x1, x2), Math.min(y1, y2)) + " " + Math.abs(x2 - x1) + "x" + Math.abs(y2 - y1) + " #" + Integer.toHexString(color));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        record("outline" + at(x, y) + " " + width + "x" + height + " #" + Integer.toHexString(color));
    }

    /**
     * Text colour and drop shadow are not recorded here, though the library draws with both.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        record("text \"" + text + "\"" + at(x, y));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text) / 2, y, color, true);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        record("texture " + texture + at(x, y) + " " + width + "x" + height);
    }

    /** Draws the uWidth x vHeight region at u, v stretched to width x height. */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {
        record("texture " + texture + at(x, y) + " " + width + "x" + height + (uWidth != width || vHeight != height ? " from " + uWidth + "x" + vHeight : ""));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("item " + ClientVerbs.describe(stack) + at(x, y));
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        StringBuilder sb = new StringBuilder("tooltip" + at(x, y) + ":");
        for (Component c : ClientVerbs.tooltipLines(stack)) sb.append("\n    ").append(c.getString());
        record(sb.toString());
    }
}
