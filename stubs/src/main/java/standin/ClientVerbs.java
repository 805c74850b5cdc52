// Stand-in host: the client's console verbs (key screen click slot close scroll mouse hover hud creative) and
// the client helpers screens and menus use (tooltips, slot clicks sent to the server's menu).
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class ClientVerbs {
    /** True while a `slot N shift` click runs. */
    public static boolean shiftDown;
    private static int mouseX = -1, mouseY = -1;
    /** The HUD layers the mod registered, bottom first (set by Game). */
    static Map<ResourceLocation, LayeredDraw.Layer> hudLayers;

    private ClientVerbs() {}

    static void register() {
        Console.register("key", "key <key>", a -> key(a[0]));
        Console.register("screen", "screen", a -> printScreen());
        Console.register("click", "click <button label>", a -> click(String.join(" ", a)));
        Console.register("slot", "slot N [right|shift]", ClientVerbs::slot);
        Console.register("close", "close", a -> screen().onClose());
        Console.register("scroll", "scroll <amount>", a -> screen().mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[0])));
        Console.register("mouse", "mouse x y", a -> { mouseX = Integer.parseInt(a[0]); mouseY = Integer.parseInt(a[1]); });
        Console.register("hover", "hover <item>", a -> {
            for (Component c : tooltipLines(new ItemStack(Console.registered(BuiltInRegistries.ITEM, a[0])))) Out.line("tooltip", c.getString());
        });
        Console.register("hud", "hud", a -> printHud());
        Console.register("creative", "creative <tab>", a -> creative(a[0]));
    }

    private static Screen screen() { return Objects.requireNonNull(Minecraft.getInstance().screen, "no screen is open"); }

    private static void key(String name) {
        int code = InputConstants.keyCode(name);
        if (code < 0) throw new IllegalArgumentException("Unknown key " + name);
        Screen s = Minecraft.getInstance().screen;
        if (s != null) s.keyPressed(code, 0, 0);
        else if (KeyMapping.click(code).isEmpty()) Out.line("key", name + " is bound to nothing");
    }

    private static void printScreen() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen == null) {
            Out.line("screen", "no screen open");
            return;
        }
        GuiGraphics g = new GuiGraphics(mc.screen.width, mc.screen.height);
        mc.screen.render(g, mouseX, mouseY, 0);
        Out.line("screen", mc.screen.getClass().getSimpleName() + " \"" + mc.screen.getTitle().getString() + "\"");
        for (String d : g.drawn()) Out.line("screen", "  " + d);
    }

    private static void printHud() {
        Minecraft mc = Minecraft.getInstance();
        GuiGraphics g = new GuiGraphics(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        // Only the layers the mod registered are drawn, none of the game's own HUD, and nothing is
        // drawn while there is no player.
        if (mc.player != null) for (LayeredDraw.Layer l : hudLayers.values()) l.render(g, DeltaTracker.ZERO);
        if (g.drawn().isEmpty()) Out.line("hud", "(nothing drawn)");
        for (String d : g.drawn()) Out.line("hud", d);
    }

    private static void click(String label) {
        Screen s = screen();
        for (AbstractWidget w : s.children()) {
            if (!w.getMessage().getString().equalsIgnoreCase(label)) continue;
            if (!w.active || !w.visible) Out.line("screen", "button \"" + label + "\" is inactive");
            else s.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
            return;
        }
        throw new IllegalArgumentException("no button \"" + label + "\"");
    }

    private static void slot(String[] a) {
        AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) screen();
        String mode = a.length > 1 ? a[1] : "";
        Slot slot = s.getMenu().getSlot(Integer.parseInt(a[0]));
        shiftDown = mode.equals("shift");
        try {
            s.mouseClicked(s.getGuiLeft() + slot.x + 8, s.getGuiTop() + slot.y + 8, mode.equals("right") ? 1 : 0);
        } finally {
            shiftDown = false;
        }
        Out.line("screen", "slot " + a[0] + ": " + describe(slot.getItem()) + ", carried: " + describe(s.getMenu().getCarried()));
    }

    /** A slot click of the client's menu, applied by the server's copy of the menu; the carried stack comes back. */
    public static void clickServerMenu(AbstractContainerMenu clientMenu, int slotId, int button, ClickType type) {
        ServerPlayer sp = Game.localServerPlayer();
        AbstractContainerMenu serverMenu = sp.containerMenu;
        if (!serverMenu.stillValid(sp)) return;
        // Where the game's client sends a container click packet, the click is applied here
        // directly to the server player's open menu, in the same call.
        serverMenu.clicked(slotId, button, type, sp);
        serverMenu.broadcastChanges();
        clientMenu.setCarried(serverMenu.getCarried().copy());
        Minecraft.getInstance().player.syncFromServer();
    }

    /** Closing a container screen closes the menu on both sides. */
    public static void closeContainer() {
        Game.localServerPlayer().closeContainer();
        // Leaves the client's menu null, whereas in Minecraft closing a container sets
        // containerMenu back to the player's inventory menu.
        Minecraft.getInstance().player.containerMenu = null;
    }

    public static String describe(ItemStack stack) {
        return stack.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(stack.getItem()) + (stack.getCount() > 1 ? " x" + stack.getCount() : "");
    }

    /** An item's tooltip as the client shows it (ItemStack.getTooltipLines posts ItemTooltipEvent). */
    public static List<Component> tooltipLines(ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        return stack.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, TooltipFlag.NORMAL);
    }

    private static void creative(String name) {
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceLocation id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            if (!id.toString().equals(name) && !id.getNamespace().equals(name)) continue;
            Out.line("creative", id + " \"" + tab.getDisplayName().getString() + "\"");
            for (ItemStack s : tab.getDisplayItems()) Out.line("creative", "  " + BuiltInRegistries.ITEM.getKey(s.getItem()) + " \"" + s.getHoverName().getString() + "\"");
            return;
        }
        throw new IllegalArgumentException("no creative tab " + name);
    }
}
