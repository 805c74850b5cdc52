// Stand-in of Minecraft's ServerBossEvent: a boss bar shown to some players; each player's view is printed
// as "[bossbar NAME] text progress" when it is added or its progress or colour changes, and on removal.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import standin.Out;

public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(UUID.randomUUID(), name, color, overlay); }

    private void show(ServerPlayer p, String how) {
        if (visible) Out.line("bossbar " + p.getScoreboardName(), how + getName().getString() + " " + String.format(java.util.Locale.ROOT, "%.2f", getProgress()));
    }

    private void changed(boolean print) { if (print) for (ServerPlayer p : players) show(p, ""); }

    @Override public void setProgress(float progress) { boolean c = progress != getProgress(); super.setProgress(progress); changed(c); }
    @Override public void setColor(BossBarColor color) { boolean c = color != getColor(); super.setColor(color); changed(c); }

    public void addPlayer(ServerPlayer p) { if (!players.contains(p)) { players.add(p); show(p, ""); } }
    public void removePlayer(ServerPlayer p) { if (players.remove(p) && visible) Out.line("bossbar " + p.getScoreboardName(), "removed: " + getName().getString()); }
    public void removeAllPlayers() { for (ServerPlayer p : List.copyOf(players)) removePlayer(p); }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
    public boolean isVisible() { return visible; }

    public void setVisible(boolean v) {
        if (v == visible) return;
        if (!v) for (ServerPlayer p : players) Out.line("bossbar " + p.getScoreboardName(), "hidden: " + getName().getString());
        visible = v;
        if (v) changed(true);
    }
}
