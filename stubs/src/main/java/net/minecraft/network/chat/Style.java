// Stand-in of Minecraft's Style: an RGB colour (or null) and the set formats (bold, italic... as ChatFormatting bits).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, int formats) {
    public static final Style EMPTY = new Style(null, 0);

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, formats); }
    public Style withColor(ChatFormatting f) { return new Style(f == null ? null : f.getColor(), formats); }
    public Style withBold(Boolean b) { return set(ChatFormatting.BOLD, b); }
    public Style withItalic(Boolean b) { return set(ChatFormatting.ITALIC, b); }
    public boolean isBold() { return has(ChatFormatting.BOLD); }
    public boolean isItalic() { return has(ChatFormatting.ITALIC); }
    public boolean has(ChatFormatting f) { return (formats & 1 << f.ordinal()) != 0; }
    public boolean isEmpty() { return equals(EMPTY); }

    private Style set(ChatFormatting f, Boolean on) { return new Style(color, on == Boolean.TRUE ? formats | 1 << f.ordinal() : formats & ~(1 << f.ordinal())); }

    public Style applyFormat(ChatFormatting f) { return f == ChatFormatting.RESET ? EMPTY : f.isColor() ? withColor(f) : set(f, true); }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    /** This style over a parent: the parent's colour when this has none, and both sets of formats. */
    public Style applyTo(Style parent) { return new Style(color != null ? color : parent.color, formats | parent.formats); }
}
