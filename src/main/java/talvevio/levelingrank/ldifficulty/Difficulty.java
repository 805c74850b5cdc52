/*
 * Defines the ordered difficulty tiers, each with a numeric id, a lowercase config name, a chat
 * color and an RGB color. Ids run from 0 to 16 in declaration order. Lookups by id or name scan
 * the constants in that order, and the display name comes from a translation key built from the
 * config name.
 */
package talvevio.levelingrank.ldifficulty;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public enum Difficulty {
    NORMAL(0, "normal", ChatFormatting.GRAY, 0x808080),
    HARD(1, "hard", ChatFormatting.GREEN, 0x55aa55),
    EXPERT(2, "expert", ChatFormatting.BLUE, 0x5555ff),
    NIGHTMARE(3, "nightmare", ChatFormatting.RED, 0xff5555),
    NIGHTMARE_1(4, "nightmare1", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_2(5, "nightmare2", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_3(6, "nightmare3", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_4(7, "nightmare4", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_5(8, "nightmare5", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_6(9, "nightmare6", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_7(10, "nightmare7", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_8(11, "nightmare8", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_9(12, "nightmare9", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_10(13, "nightmare10", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_11(14, "nightmare11", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_12(15, "nightmare12", ChatFormatting.DARK_RED, 0xaa0000),
    NIGHTMARE_13(16, "nightmare13", ChatFormatting.DARK_RED, 0xaa0000);

    /**
     * Numeric tier used by configs and lookups; it equals each constant's declaration position.
     */
    private final int id;
    /**
     * Lowercase key used both by byName and in the translation key.
     */
    private final String name;
    private final ChatFormatting color;
    private final int hexColor;

    Difficulty(int id, String name, ChatFormatting color, int hexColor) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.hexColor = hexColor;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * For example, EXPERT gives difficulty.levelingrank.expert.
     */
    public String getTranslationKey() {
        return "difficulty.levelingrank." + name;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public int getHexColor() {
        return hexColor;
    }

    /**
     * Returns a new translatable component on each call, colored with the tier's chat formatting.
     */
    public MutableComponent getColoredName() {
        return Component.translatable(getTranslationKey()).withStyle(color);
    }

    /**
     * Unknown ids such as -1 or 17 return NORMAL rather than null, so the result alone doesn't
     * distinguish an unknown id from tier 0.
     */
    public static Difficulty byId(int id) {
        for (Difficulty difficulty : values()) {
            if (difficulty.id == id) {
                return difficulty;
            }
        }
        return NORMAL;
    }

    /**
     * The input is lowercased with the default locale and compared exactly, so "NightMare1" finds
     * NIGHTMARE_1; no match, or null input, returns null.
     */
    public static Difficulty byName(String name) {
        if (name == null) return null;
        String lower = name.toLowerCase();
        for (Difficulty difficulty : values()) {
            if (difficulty.name.equals(lower)) {
                return difficulty;
            }
        }
        return null;
    }
}
