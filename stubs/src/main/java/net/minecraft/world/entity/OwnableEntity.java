// Stand-in of Minecraft's OwnableEntity: an entity with an owner (looked up among the server's players).
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public interface OwnableEntity {
    UUID getOwnerUUID();

    Level level();

    default LivingEntity getOwner() {
        UUID id = getOwnerUUID();
        MinecraftServer server = id == null ? null : level().getServer();
        return server == null ? null : server.getPlayerList().getPlayer(id);
    }
}
