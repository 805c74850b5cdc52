// Stand-in of Minecraft's CommandSource: who receives a command's feedback (server console, player).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
    boolean acceptsSuccess();
    boolean acceptsFailure();
    boolean shouldInformAdmins();
}
