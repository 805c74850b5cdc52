/*
 * Scripts a sequence of crystal uses by one player and compares the full ordered list of
 * action-bar messages and inventory dumps, so any extra, missing or reordered line fails. The
 * refusals for missing points, a cooldown, a running challenge and the top tier leave the crystal
 * in the inventory, while the one accepted use consumes it.
 */
package talvevio.levelingrank.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

/** Job 9: using a challenge crystal (checks in ChallengeDecisionPacket, run on the server). */
class ItemChallengeCrystalTest {
    @TempDir
    Path tmp;

    @Test
    void crystalStartsChallengeOnceAndEachRefusalKeepsIt() {
        // The first use is refused at 0/100 points. After maxpoints, the first of two queued uses
        // starts the challenge and consumes the crystal, so the second finds none. Roughly 2000
        // ticks later the cooldown is still running, and at 6000 ticks it has ended but the
        // 15-minute challenge has not.
        String out = Play.run(tmp.resolve("game"),
                "login Steve",
                "give levelingrank:hard_crystal", "use", "tick 1", "inv",
                "console /lr maxpoints Steve",
                // two uses before the server handles either: the first consumes the only crystal
                "use", "use", "tick 1", "inv",
                "give levelingrank:hard_crystal 2", "tp 0 64 10", // out of the wave mobs' reach
                "tick 2000", "use", "tick 1",
                "tick 3998", "use", "tick 1", // 6000 ticks after the start: cooldown over
                "console /lr set nightmare13 Steve", "use", "tick 1", "inv");
        // substring(18) drops the "[actionbar Steve] " prefix, which is exactly 18 characters
        // long.
        List<String> bar = out.lines().filter(l -> l.startsWith("[actionbar Steve]")).map(l -> l.substring(18)).toList();
        assertEquals(List.of(
                "You need max points first: 0/100",
                "Challenge started!",
                "You need the challenge crystal.",
                "Steve has started a challenge. It begins in 5 seconds!",
                "Fight!",
                "The crystal is cooling down: 199 seconds left.",
                "A challenge is already running.",
                "You are already at the highest difficulty."), bar);
        // Only slot lines and the "empty" line are kept, so each of the three "inv" commands
        // contributes one entry.
        List<String> inv = out.lines().filter(l -> l.startsWith("[inv Steve] slot") || l.equals("[inv Steve] empty")).toList();
        assertEquals(List.of(
                "[inv Steve] slot 0: 1 levelingrank:hard_crystal [Hard Crystal]",
                "[inv Steve] empty",
                "[inv Steve] slot 0: 2 levelingrank:hard_crystal [Hard Crystal]"), inv);
        assertTrue(out.contains("[bossbar Steve] Steve's challenge: 0/100 kills, 15:00 left"), out);
    }
}
