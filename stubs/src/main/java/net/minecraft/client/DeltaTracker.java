// Stand-in of Minecraft's DeltaTracker: frame timing handed to HUD layers (the stand-in draws on whole ticks).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = runsNormally -> 0;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
