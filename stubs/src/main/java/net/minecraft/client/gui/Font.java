// Stand-in of Minecraft's Font: measures text with the default font's glyph widths (no drawing).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String text) {
        int w = 0;
        for (char c : text.toCharArray()) {
            w += "!',.:;i|".indexOf(c) >= 0 ? 2 : c == 'l' || c == '`' ? 3 : " It[]".indexOf(c) >= 0 ? 4 : "\"()*<>fk{}".indexOf(c) >= 0 ? 5 : 6;
        }
        return w;
    }

    public int width(Component text) { return width(text.getString()); }
}
