// Stand-in of Minecraft's ItemCooldowns: per-item cooldowns counted in the player's ticks.
package net.minecraft.world.item;

import java.util.*;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) { return getCooldownPercent(item, 0.0F) > 0.0F; }

    public float getCooldownPercent(Item item, float partialTicks) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float left = c[1] - (tickCount + partialTicks);
        return Math.max(0.0F, Math.min(1.0F, left / (c[1] - c[0])));
    }

    public void tick() { tickCount++; cooldowns.values().removeIf(c -> c[1] <= tickCount); }
    /**
     * Unlike the real class, starting a cooldown notifies nothing; only start and end ticks are
     * recorded.
     */
    public void addCooldown(Item item, int ticks) { cooldowns.put(item, new int[] {tickCount, tickCount + ticks}); }
}
