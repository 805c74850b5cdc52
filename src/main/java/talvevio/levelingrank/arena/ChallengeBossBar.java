/*
 * Wraps one server boss bar for a challenge. In wave mode it is purple and shows kills against a
 * target plus a mm:ss timer. In boss mode it is red and shows boss health. The viewers set tracks
 * players by UUID, so adding or removing a player twice sends only one packet. A caller constructs
 * the bar, calls setProgress on each update, switches with setBossMode and then setBossHealth, and
 * ends with removeAll.
 */
package talvevio.levelingrank.arena;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

public class ChallengeBossBar {
    private static final BossEvent.BossBarColor WAVE_BAR_COLOR = BossEvent.BossBarColor.PURPLE;
    private static final BossEvent.BossBarColor BOSS_BAR_COLOR = BossEvent.BossBarColor.RED;

    private final ServerBossEvent bossEvent;
    private final Set<UUID> viewers = new HashSet<>();
    private final Component activatorName;
    private final int maxKills;

    public ChallengeBossBar(Component activatorName, int currentKills, int maxKills, int timeTicks) {
        this.activatorName = activatorName;
        // Clamped to at least 1 so the kills / maxKills division never divides by zero; a target
        // of 0 becomes 1.
        this.maxKills = Math.max(1, maxKills);
        // The empty name is only a placeholder, because setProgress replaces it straight away.
        this.bossEvent = new ServerBossEvent(
                Component.empty(),
                WAVE_BAR_COLOR,
                BossEvent.BossBarOverlay.PROGRESS);
        this.bossEvent.setVisible(true);
        setProgress(currentKills, timeTicks);
    }

    public void removeAll() {
        bossEvent.removeAllPlayers();
        bossEvent.setVisible(false);
        viewers.clear();
    }

    /**
     * Also resets the colour and overlay, so calling this after boss mode turns the bar back into
     * a purple wave bar.
     */
    public void setProgress(int kills, int timeTicks) {
        String timeStr = formatTime(timeTicks);
        bossEvent.setName(Component.translatable("bossbar.levelingrank.challenge_progress",
                activatorName.getString(),
                kills,
                maxKills,
                timeStr));
        // The float cast avoids integer division: 5 kills of 20 gives 0.25, and 25 of 20 clamps to
        // 1.0.
        bossEvent.setProgress(clampProgress((float) kills / maxKills));
        bossEvent.setColor(WAVE_BAR_COLOR);
        bossEvent.setOverlay(BossEvent.BossBarOverlay.PROGRESS);
    }

    /**
     * Changes only the label and colour; the fill fraction stays as it was last set.
     */
    public void setText(String translationKey) {
        bossEvent.setName(Component.translatable(translationKey));
        bossEvent.setColor(WAVE_BAR_COLOR);
        bossEvent.setOverlay(BossEvent.BossBarOverlay.PROGRESS);
    }

    public void setBossMode(Component bossName) {
        bossEvent.setName(bossName);
        bossEvent.setColor(BOSS_BAR_COLOR);
        bossEvent.setOverlay(BossEvent.BossBarOverlay.PROGRESS);
        // Boss mode starts with a full bar until setBossHealth lowers it.
        bossEvent.setProgress(1.0f);
    }

    public void setBossHealth(float ratio) {
        bossEvent.setProgress(clampProgress(ratio));
        bossEvent.setColor(BOSS_BAR_COLOR);
        bossEvent.setOverlay(BossEvent.BossBarOverlay.PROGRESS);
    }

    public void addPlayer(ServerPlayer player) {
        if (player == null) {
            return;
        }
        UUID uuid = player.getUUID();
        // Set.add returns false for a UUID already present, so the same player is never added to
        // the bar twice.
        if (viewers.add(uuid)) {
            bossEvent.addPlayer(player);
        }
    }

    public void removePlayer(ServerPlayer player) {
        if (player == null) {
            return;
        }
        UUID uuid = player.getUUID();
        if (viewers.remove(uuid)) {
            bossEvent.removePlayer(player);
        }
    }

    public boolean hasPlayer(ServerPlayer player) {
        // Matches on UUID rather than object identity, and a null player counts as absent.
        return player != null && viewers.contains(player.getUUID());
    }

    private float clampProgress(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    private String formatTime(int timeTicks) {
        // At 20 ticks per second, 1250 ticks is 62 seconds and shows "01:02". Leftover ticks are
        // dropped, so 39 ticks shows "00:01", and negative input shows "00:00".
        int totalSeconds = Math.max(0, timeTicks / 20);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
}
