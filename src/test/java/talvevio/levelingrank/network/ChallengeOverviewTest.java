/*
 * Opens the challenge overview with the X key and reads the frames printed by the "screen"
 * command. It checks which tier is shown, its kill and point progress, and whether the arrow
 * buttons are active. The first test covers a single open and close, and the second pages through
 * passed, current and next tiers and then views the top tier.
 */
package talvevio.levelingrank.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

class ChallengeOverviewTest {

    /** The frames that `screen` printed, one string each. */
    private static String[] frames(String out) {
        // Any text before the first frame header lands at index 0, so the frame printed n-th is at
        // index n.
        return out.split("\\[screen\\] ChallengeCrystalScreen \"");
    }

    @Test
    void pressingXOpensTheOverviewWithTierPointsAndKills(@TempDir Path dir) {
        // The second X press while the screen is open must not open it again, since only one
        // "opened" line is expected; escape then closes it.
        String out = Play.run(dir.resolve("g"), "login Steve", "spawn zombie 5 64 5", "hit #3 1000",
                "key x", "tick 2", "screen", "key x", "tick 2", "key escape", "tick 2", "screen");
        assertEquals(1, out.split("ChallengeCrystalScreen opened: Challenge Overview").length - 1, out);
        String frame = frames(out)[1];
        assertTrue(frame.contains("text \"Normal\""), frame);
        assertTrue(frame.contains("Defeat Zombie: 1/10"), frame);
        assertTrue(frame.contains("Points: 4/100"), frame);
        // At Normal the "<" button is inactive because there is no lower tier to page back to.
        assertTrue(frame.contains("button \"<\" at 111,35 14x14 (inactive)"), frame);
        // the screen is dimmed once, under the panel
        assertEquals(1, frame.split("fill at 0,0 427x240 #66000000").length - 1, frame);
        assertTrue(out.contains("[screen] closed\n[screen] no screen open"), out);
    }

    @Test
    void arrowsShowPassedCurrentNextAndTopTiers(@TempDir Path dir) {
        // At Hard with 50 points the first frame shows Hard, and ">" shows Expert with no
        // progress. Two "<" clicks step back through Hard to Normal, which appears complete with
        // its crystal. At Nightmare 13 the ">" button is inactive.
        String out = Play.run(dir.resolve("g"), "login Steve", "console /lr set hard Steve",
                "console /lr addpoints 50 Steve", "key x", "tick 2", "screen", "click >", "screen",
                "click <", "click <", "screen", "close",
                "console /lr set nightmare13 Steve", "key x", "tick 2", "screen");
        String[] f = frames(out);
        assertTrue(f[1].contains("text \"Hard\"") && f[1].contains("Defeat Skeleton: 0/20")
                && f[1].contains("Points: 50/250"), f[1]);
        assertTrue(f[2].contains("text \"Expert\"") && f[2].contains("Defeat Creeper: 0/30")
                && f[2].contains("Points: 0/500"), f[2]);
        assertTrue(f[3].contains("text \"Normal\"") && f[3].contains("Defeat Zombie: 10/10")
                && f[3].contains("Points: 100/100") && f[3].contains("item levelingrank:hard_crystal")
                && f[3].contains("Ready! Use the crystal."), f[3]);
        assertTrue(f[4].contains("text \"Nightmare 13\"") && f[4].contains("Highest difficulty reached")
                && f[4].contains("button \">\" at 301,35 14x14 (inactive)"), f[4]);
    }
}
