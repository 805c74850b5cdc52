// Stand-in of Minecraft's MenuScreens: opens the client screen of a menu the server opened, with the same extra data.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** Stand-in. */
    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(MenuType<?> type, Minecraft mc, int windowId, Component title, RegistryFriendlyByteBuf extraData) {
        ScreenConstructor factory = SCREENS.get(type);
        if (factory == null) throw new IllegalStateException("No screen registered for menu type " + type);
        AbstractContainerMenu menu = type.create(windowId, mc.player.getInventory(), extraData);
        mc.player.containerMenu = menu;
        mc.setScreen((Screen) factory.create(menu, mc.player.getInventory(), title));
    }


    // The real one bounds U by Screen & MenuAccess<T>, with which javac cannot type the mod's implicit lambda.
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
