// Stand-in of Minecraft's MutableComponent: the one Component implementation (literal text, or key + arguments).
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The literal text, or null for a translatable component. */
    public String getLiteral() { return text; }
    /** The translation key, or null for a literal component. */
    public String getKey() { return key; }
    /**
     * getLiteral, getKey and getArgs exist only in this stub; Minecraft reaches the text, key and
     * arguments through getContents().
     */
    public Object[] getArgs() { return args; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public MutableComponent plainCopy() { return new MutableComponent(text, key, args); }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }
    public MutableComponent withStyle(ChatFormatting f) { return setStyle(style.applyFormat(f)); }

    public MutableComponent withStyle(ChatFormatting... fs) {
        for (ChatFormatting f : fs) withStyle(f);
        return this;
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(text != null ? text : format(Language.getInstance().getOrDefault(key), args));
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    /** Fills "%s", "%1$s" and "%%" as TranslatableContents does; a bad format is shown as it is. */
    static String format(String format, Object[] args) {
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            int j = i + 1;
            if (c != '%') {
                b.append(c);
                continue;
            }
            while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
            if (j == i + 1 && j < format.length() && format.charAt(j) == '%') {
                b.append('%');
                i = j;
                continue;
            }
            int index;
            if (j == i + 1 && j < format.length() && format.charAt(j) == 's') index = next++;
            else if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') index = Integer.parseInt(format.substring(i + 1, j++)) - 1;
            else return format;
            if (index < 0 || index >= args.length) return format;
            b.append(args[index] instanceof Component comp ? comp.getString() : String.valueOf(args[index]));
            i = j;
        }
        return b.toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key) && Arrays.equals(args, m.args)
                && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, key, style, siblings); }
    /**
     * This gives the readable text, while Minecraft's toString gives a debug form such as
     * literal{text} followed by style and siblings.
     */
    @Override public String toString() { return getString(); }
}
