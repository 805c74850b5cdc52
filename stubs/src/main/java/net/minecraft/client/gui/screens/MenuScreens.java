// Stand-in of Minecraft's MenuScreens: the screen factory of each menu type; opens the client screen of a menu
// the server opened, building the client menu from the same extra data.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** Stand-in: called by RegisterMenuScreensEvent. */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
    }

    /** Opens the screen of a menu type on the client (extraData may be null for plain menus). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(MenuType<?> type, Minecraft mc, int windowId, Component title, RegistryFriendlyByteBuf extraData) {
        ScreenConstructor factory = SCREENS.get(type);
        if (factory == null) throw new IllegalStateException("No screen registered for menu type " + type);
        Inventory inv = mc.player.getInventory();
        AbstractContainerMenu menu = type.create(windowId, inv, extraData);
        Screen screen = factory.create(menu, inv, title);
        mc.player.containerMenu = menu;
        mc.setScreen(screen);
    }

    public static void create(MenuType<?> type, Minecraft mc, int windowId, Component title) { create(type, mc, windowId, title, null); }

    public static void reset() { SCREENS.clear(); }

    /** The real one bounds U by Screen & MenuAccess<T>; javac cannot then type an implicit lambda (as the mod passes), so U is bounded by Screen here. */
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
