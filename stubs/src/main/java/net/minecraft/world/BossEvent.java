// Stand-in of Minecraft's BossEvent: a boss bar's name, progress and colour (ServerBossEvent adds the
// players who see it). Id and overlay are not kept.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) { this.name = name; this.color = color; }

    public Component getName() { return name; }
    public void setName(Component name) { this.name = name; }
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }
    public BossBarColor getColor() { return color; }
    public void setColor(BossBarColor color) { this.color = color; }
    public void setOverlay(BossBarOverlay overlay) {}

    public enum BossBarColor { RED, PURPLE }

    public enum BossBarOverlay { PROGRESS }
}
