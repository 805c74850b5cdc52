/*
 * Draws a centered countdown timer on the HUD while a challenge is active and nearby. Each frame
 * it reads the remaining ticks from client challenge state and colors the text by whole minutes
 * left. registerOverlays attaches the layer when it is given the GUI layer registration event.
 */
package talvevio.levelingrank.arena;

import talvevio.levelingrank.client.ClientChallengeData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

public class ChallengeTimerOverlay {
    private static final ResourceLocation TIMER_HUD_ID = ResourceLocation.fromNamespaceAndPath("levelingrank", "timer_hud");

    public static final LayeredDraw.Layer TIMER_HUD = (graphics, deltaTracker) -> {
        if (!ClientChallengeData.isActiveAndNearby()) return;
        
        int ticks = ClientChallengeData.getTimeTicks();
        // With no remaining time the timer is hidden rather than shown as 00:00.
        if (ticks <= 0) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.getDebugOverlay().showDebugScreen()) return;
        
        // Ticks interpolation
        float ticksInterpolated = Math.max(0, ticks - deltaTracker.getGameTimeDeltaPartialTick(false));
        // At 20 ticks per second, 6000 ticks with a zero partial tick give 300 seconds and show
        // 05:00, while any partial tick above zero already shows 04:59.
        float totalSeconds = ticksInterpolated / 20.0f;
        int minutes = (int) (totalSeconds / 60);
        int seconds = (int) (totalSeconds % 60);

        String timeStr = String.format("%02d:%02d", minutes, seconds);
        var timerComponent = Component.translatable("hud.levelingrank.timer", timeStr);
        String line = timerComponent.getString();

        int screenWidth = graphics.guiWidth();
        
        // Subtracting half the text width centres the line horizontally.
        int x = screenWidth / 2 - mc.font.width(line) / 2;
        int y = 45;

        // Dynamic coloring based on minutes left
        int color;
        // The thresholds compare whole minutes, so 01:59 is red and 02:00 is yellow.
        if (minutes < 2) color = 0xFF5555; // Red
        else if (minutes < 5) color = 0xFFFF55; // Yellow
        else color = 0x55FF55; // Green

        graphics.drawString(mc.font, line, x, y, color, true);
    };

    public static void registerOverlays(RegisterGuiLayersEvent event) {
        // The layer sits beneath every other registered layer.
        event.registerBelowAll(TIMER_HUD_ID, TIMER_HUD);
    }
}
