// Stand-in of Minecraft's Minecraft: the integrated game's client (local player, level view, screen, task queue).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;
import standin.Out;

public class Minecraft {
    private static Minecraft instance = new Minecraft();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Window window = new Window();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    public final Font font = new Font();
    public LocalPlayer player;
    /** The real field is a ClientLevel. */
    public Level level;
    public Screen screen;

    public static Minecraft getInstance() { return instance; }

    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen == null) {
            Out.line("screen", "closed");
            return;
        }
        newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        Out.line("screen", newScreen.getClass().getSimpleName() + " opened: " + newScreen.getTitle().getString());
    }

    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }

    public Window getWindow() { return window; }

    public void execute(Runnable task) { tasks.add(task); }

    /** Stand-in: runs the queued tasks (and those they queue); a failing task is reported and skipped. */
    public void runAllTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) {
            try {
                r.run();
            } catch (RuntimeException e) {
                Out.line("error", "client task: " + e);
            }
        }
    }

    /** Stand-in: a fresh client for a new start. */
}
