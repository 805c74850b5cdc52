// Stand-in of Minecraft's Style: an RGB colour (or null) and the set formats (bold, italic... as ChatFormatting bits).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, int formats) {
    public static final Style EMPTY = new Style(null, 0);

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, formats); }

    public Style applyFormat(ChatFormatting f) {
        return f == ChatFormatting.RESET ? EMPTY : f.getColor() != null ? new Style(f.getColor(), formats) : new Style(color, formats | 1 << f.ordinal());
    }
}
