// Stand-in of Minecraft's LocalPlayer: shows what the server would sync of its server player; own attachments.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    /** Stand-in: in the client view of the server player's level. */
    public LocalPlayer(Level level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getScoreboardName());
        this.serverPlayer = serverPlayer;
        setId(serverPlayer.getId());
    }

    /** Stand-in: copies position, level, inventory and selected slot. */
    public void syncFromServer() {
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        if (level().dimension() != serverPlayer.level().dimension()) {
            setLevel(serverPlayer.level().clientView());
            Minecraft.getInstance().level = level();
        }
        Inventory from = serverPlayer.getInventory(), to = getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) to.setItem(i, from.getItem(i).copy());
        to.selected = from.selected;
    }

    @Override
    public boolean isCreative() { return serverPlayer.isCreative(); }

    @Override
    public boolean isSpectator() { return serverPlayer.isSpectator(); }

    @Override
    public void closeContainer() {
        serverPlayer.closeContainer();
        containerMenu = null;
    }
}
