/*
 * Keeps the client's copy of the challenge timer in static fields shared by the overlay and the
 * tick handler. set stores a center, an active flag and a tick count. tick counts down one tick
 * per call and clears everything at zero or once the player or level is gone. isActiveAndNearby
 * limits the display to players near the center.
 */
package talvevio.levelingrank.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public class ClientChallengeData {

    private static boolean active = false;
    private static int timeTicks = 0;
    private static BlockPos centerPos = null;

    // Display radius in blocks around the challenge center
    private static final int MAX_DISTANCE = 28;

    public static void set(BlockPos pos, boolean isActive, int ticks) {
        // Inactive, position-less or non-positive input clears the state instead, which keeps
        // active tied to a stored center and a positive tick count.
        if (!isActive || pos == null || ticks <= 0) {
            clear();
            return;
        }
        centerPos = pos.immutable();
        active = true;
        timeTicks = ticks;
    }

    public static void clear() {
        active = false;
        timeTicks = 0;
        centerPos = null;
    }

    /** Client tick: keep local countdown running. */
    public static void tick() {
        if (!active) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            clear();
            return;
        }

        if (timeTicks > 0) {
            timeTicks--;
        }

        if (timeTicks <= 0 || centerPos == null) {
            clear();
        }
    }

    /** True when the challenge is active and player is within the display radius. */
    public static boolean isActiveAndNearby() {
        if (!active || centerPos == null) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            clear();
            return false;
        }

        // The squared distance to the block's center is compared with 28 * 28 = 784, so a player
        // exactly 28 blocks away still sees the timer.
        double distSqr = mc.player.distanceToSqr(centerPos.getCenter());
        return distSqr <= MAX_DISTANCE * MAX_DISTANCE && timeTicks > 0;
    }

    public static boolean isActive() {
        return active && centerPos != null && timeTicks > 0;
    }

    public static int getTimeTicks() {
        return Math.max(0, timeTicks);
    }

    public static BlockPos getCenterPos() {
        return centerPos;
    }
}
