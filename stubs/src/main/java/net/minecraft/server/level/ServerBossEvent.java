// Stand-in of Minecraft's ServerBossEvent: a boss bar shown to some players; each player's view is printed
// as "[bossbar NAME] text progress" when it is added or its progress or colour changes, and on removal.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import standin.Out;

public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(UUID.randomUUID(), name, color, overlay); }

    private void show(ServerPlayer p, String text) { if (visible) Out.line("bossbar", p, text); }
    private String text() { return getName().getString() + " " + String.format(Locale.ROOT, "%.2f", getProgress()); }
    private void showAll() { for (ServerPlayer p : players) show(p, text()); }

    @Override public void setProgress(float progress) { if (progress != getProgress()) { super.setProgress(progress); showAll(); } }
    @Override public void setColor(BossBarColor color) { if (color != getColor()) { super.setColor(color); showAll(); } }
    public void setVisible(boolean visible) { this.visible = visible; }

    public void addPlayer(ServerPlayer p) { if (!players.contains(p) && players.add(p)) show(p, text()); }
    public void removePlayer(ServerPlayer p) { if (players.remove(p)) show(p, "removed: " + getName().getString()); }
    public void removeAllPlayers() { for (ServerPlayer p : List.copyOf(players)) removePlayer(p); }
}
