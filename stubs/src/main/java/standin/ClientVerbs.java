// Stand-in host: the client's console verbs (key screen click slot close scroll mouse hover hud creative) and
// the client helpers screens and menus use (tooltips, slot clicks sent to the server's menu).
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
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

    private ClientVerbs() {}

    static void register() {
        Console.register("key", "key <key>  (x, escape, left, ...: to the open screen, else to the key mappings)", a -> key(a[0]));
        Console.register("screen", "screen  (what the open screen drew in its last frame)", a -> printScreen());
        Console.register("click", "click <button label>", a -> click(String.join(" ", a)));
        Console.register("slot", "slot N [right|shift]  (click slot N of the open container)", ClientVerbs::slot);
        Console.register("close", "close  (close the open screen)", a -> screen().onClose());
        Console.register("scroll", "scroll <amount>  (mouse wheel over the open screen)", a -> screen().mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[0])));
        Console.register("mouse", "mouse x y  (move the mouse over the open screen)", a -> { mouseX = Integer.parseInt(a[0]); mouseY = Integer.parseInt(a[1]); });
        Console.register("hover", "hover <item>  (its tooltip)", a -> {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[0]));
            if (item == null) throw new IllegalArgumentException("Unknown item " + a[0]);
            for (Component c : tooltipLines(new ItemStack(item))) Out.line("tooltip", c.getString());
        });
        Console.register("hud", "hud  (what the HUD layers draw)", a -> printHud());
        Console.register("creative", "creative <tab>  (the items a creative tab lists)", a -> creative(a[0]));
    }

    private static Screen screen() {
        Screen s = Minecraft.getInstance().screen;
        if (s == null) throw new IllegalStateException("No screen is open");
        return s;
    }

    private static void key(String name) {
        int code = InputConstants.keyCode(name);
        if (code < 0) throw new IllegalArgumentException("Unknown key " + name);
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) {
            mc.screen.keyPressed(code, 0, 0);
            if (mc.screen != null) mc.screen.keyReleased(code, 0, 0);
        } else if (KeyMapping.click(code).isEmpty()) {
            Out.line("key", name + " is bound to nothing");
        }
    }

    /** Renders the open screen once and prints what it drew. */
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
        if (mc.player != null) for (LayeredDraw.Layer l : Game.hudLayers().values()) l.render(g, DeltaTracker.ZERO);
        if (g.drawn().isEmpty()) Out.line("hud", "(nothing drawn)");
        for (String d : g.drawn()) Out.line("hud", d);
    }

    private static void click(String label) {
        Screen s = screen();
        List<String> labels = new ArrayList<>();
        for (AbstractWidget w : s.children()) {
            String text = w.getMessage().getString();
            labels.add(text);
            if (!text.equalsIgnoreCase(label.trim())) continue;
            if (!w.active || !w.visible) {
                Out.line("screen", "button \"" + text + "\" is inactive");
                return;
            }
            double x = w.getX() + w.getWidth() / 2.0, y = w.getY() + w.getHeight() / 2.0;
            s.mouseClicked(x, y, 0);
            s.mouseReleased(x, y, 0);
            return;
        }
        throw new IllegalArgumentException("No button \"" + label + "\" on " + s.getClass().getSimpleName() + "; buttons: " + labels);
    }

    private static void slot(String[] a) {
        if (!(screen() instanceof AbstractContainerScreen<?> s)) throw new IllegalStateException("The open screen has no slots");
        int n = Integer.parseInt(a[0]);
        String mode = a.length > 1 ? a[1] : "";
        Slot slot = s.getMenu().getSlot(n);
        shiftDown = mode.equals("shift");
        try {
            s.mouseClicked(s.getGuiLeft() + slot.x + 8, s.getGuiTop() + slot.y + 8, mode.equals("right") ? 1 : 0);
        } finally {
            shiftDown = false;
        }
        Out.line("screen", "slot " + n + ": " + describe(slot.getItem()) + ", carried: " + describe(s.getMenu().getCarried()));
    }

    /** A slot click of the client's menu, applied by the server's copy of the menu; the carried stack comes back. */
    public static void clickServerMenu(AbstractContainerMenu clientMenu, int slotId, int button, ClickType type) {
        ServerPlayer sp = Game.localServerPlayer();
        AbstractContainerMenu serverMenu = sp == null ? null : sp.containerMenu;
        if (serverMenu == null || serverMenu.containerId != clientMenu.containerId) {
            Out.line("error", "the server has no open menu #" + clientMenu.containerId);
            return;
        }
        if (!serverMenu.stillValid(sp)) {
            Out.line("error", "menu #" + serverMenu.containerId + " is no longer valid");
            return;
        }
        serverMenu.clicked(slotId, button, type, sp);
        serverMenu.broadcastChanges();
        clientMenu.setCarried(serverMenu.getCarried().copy());
        Minecraft.getInstance().player.syncFromServer();
    }

    /** Closing a container screen closes the menu on both sides. */
    public static void closeContainer() {
        ServerPlayer sp = Game.localServerPlayer();
        if (sp != null) sp.closeContainer();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.containerMenu = null;
    }

    /** "id xCount" of a stack, or "empty". */
    public static String describe(ItemStack stack) {
        return stack.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(stack.getItem()) + (stack.getCount() > 1 ? " x" + stack.getCount() : "");
    }

    /** An item's tooltip as the client shows it (ItemStack.getTooltipLines posts ItemTooltipEvent). */
    public static List<Component> tooltipLines(ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        return stack.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, TooltipFlag.NORMAL);
    }

    /** Fills every creative tab from its displayItems generator. */
    static void buildCreativeTabs() {
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(null, true, null));
        }
    }

    private static void creative(String name) {
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceLocation id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            if (!id.toString().equals(name) && !id.getNamespace().equals(name) && !id.getPath().equals(name)) continue;
            Out.line("creative", id + " \"" + tab.getDisplayName().getString() + "\"");
            for (ItemStack s : tab.getDisplayItems()) Out.line("creative", "  " + BuiltInRegistries.ITEM.getKey(s.getItem()) + " \"" + s.getHoverName().getString() + "\"");
            return;
        }
        throw new IllegalArgumentException("No creative tab " + name + "; tabs: " + BuiltInRegistries.CREATIVE_MODE_TAB.keySet());
    }
}
