/*
 * Draws the challenge countdown as a shadowed label centered near the top of the HUD, and is
 * registered on the mod event bus as a GUI layer beneath all others. Each frame it asks
 * ClientChallengeData whether a challenge is active within range and reads the remaining ticks. It
 * then smooths them with the partial tick, formats them as minutes and seconds, and colors the
 * text by how many minutes remain.
 */
package talvevio.levelingrank.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@EventBusSubscriber(modid = "levelingrank", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ChallengeTimerOverlay {

    private static final ResourceLocation TIMER_HUD_ID =
            ResourceLocation.fromNamespaceAndPath("levelingrank", "timer_hud");

    public static final LayeredDraw.Layer TIMER_HUD = (graphics, deltaTracker) -> {
        // Besides gating the draw, this check wipes the shared challenge state when no player or
        // level exists.
        if (!ClientChallengeData.isActiveAndNearby()) return;

        int ticks = ClientChallengeData.getTimeTicks();
        if (ticks <= 0) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.getDebugOverlay().showDebugScreen()) return; // don't draw over F3

        // Smooth time: local decrement + partial tick for interpolation
        float ticksInterpolated = ticks - deltaTracker.getGameTimeDeltaPartialTick(false);
        float totalSeconds = ticksInterpolated / 20f;
        // Example: 2410 ticks at a partial tick of 0.5 gives 2409.5 / 20 = 120.475 s, so minutes
        // is 2 and seconds is 0, shown as 02:00 in yellow.
        int minutes = (int)(totalSeconds / 60f);
        int seconds = (int)(totalSeconds % 60f);

        String timeStr = String.format("%02d:%02d", minutes, seconds);

        // Translate label
        Component label = Component.translatable("hud.levelingrank.timer", timeStr);
        String text = label.getString();

        int screenW = graphics.guiWidth();
        int textWidth = mc.font.width(text);

        int x = screenW / 2 - textWidth / 2;
        int y = 45; // top-center

        // Color ramp: under 2 minutes red, under 5 yellow, else green
        int color = minutes < 2 ? 0xFF5555 :
                minutes < 5 ? 0xFFFF55 : 0x55FF55;

        graphics.drawString(mc.font, text, x, y, color, true);
    };

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiLayersEvent event) {
        event.registerBelowAll(TIMER_HUD_ID, TIMER_HUD);
    }
}
