// Stand-in of Minecraft's KeyMapping: a named key; each press (the console's `key` verb) queues a click for consumeClick().
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Stand-in. */
    public static void register(KeyMapping mapping) { ALL.add(mapping); }

    /** Stand-in: the names of the mappings the key clicked. */
    public static List<String> click(int keyCode) {
        List<String> hit = new ArrayList<>();
        for (KeyMapping k : ALL) if (k.keyCode == keyCode) { k.clickCount++; hit.add(k.name); }
        return hit;
    }

}
