/*
 * Drives /lr as an operator, a plain player and the console through Play, and matches the chat,
 * sound and suggestion lines. The first test follows one player's points and tier through
 * addpoints, set, maxpoints and info. The second collects the refusal messages and the tab
 * suggestions for /lr and /lr set.
 */
package talvevio.levelingrank.command;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

class DifficultyCommandTest {
    @TempDir
    Path tmp;

    /** Job 7: an operator sets tiers and points of another player, who reads them with /lr info. */
    @Test
    void operatorChangesAnotherPlayersTierAndPoints() {
        // Alex starts at Normal with a cap of 100. Adding 30 gives 30/100, and adding 500 is
        // clipped to the missing 70. set 01_hard moves him to Hard with his points reset, so the
        // next 40 give 40/250. maxpoints then lifts 40 to 250.
        String out = Play.run(tmp.resolve("game"), "login Steve", "login Alex", "op Steve",
                "/lr addpoints 30 Alex", "/lr addpoints 500 Alex", "/lr set 01_hard Alex", "/lr addpoints 40 Alex",
                "/lr info Alex", "/lr maxpoints Alex", "as Alex /lr info", "/lr set NORMAL Alex", "as Alex /lr", "stop");
        assertTrue(out.contains("[chat Steve] Added 30 points (now 30/100) at Normal.\n"), out);
        assertTrue(out.contains("[chat Steve] Added 70 points (now 100/100) at Normal.\n"), out);
        assertTrue(out.contains("[chat Steve] Difficulty changed from Normal to Hard.\n[sound Alex] entity.player.levelup\n"), out);
        // Points needed is 250 - 40 = 210, and 40/250 is 16 %, drawn as one filled mark out of
        // ten.
        assertTrue(out.contains("[chat Steve] Difficulty info for Alex\n[chat Steve] Difficulty: Hard\n[chat Steve] Points: 40/250\n"
                + "[chat Steve] Next: Expert\n[chat Steve] Points needed: 210\n[chat Steve] [|.........] 16%\n"), out);
        assertTrue(out.contains("[chat Steve] Points set from 40 to max 250 at Hard.\n"), out);
        assertTrue(out.contains("[chat Alex] ===== Leveling Rank =====\n[chat Alex] Difficulty: Hard\n[chat Alex] Points: 250/250\n"
                + "[chat Alex] Next: Expert\n[chat Alex] Ready for the challenge! Use the crystal.\n[chat Alex] [||||||||||] 100%\n[chat Alex] ====="), out);
        // a drop is allowed, resets the points and plays no sound
        assertTrue(out.contains("[chat Steve] Difficulty changed from Hard to Normal.\n[chat Alex] ===== Leveling Rank =====\n"
                + "[chat Alex] Difficulty: Normal\n[chat Alex] Points: 0/100\n"), out);
    }

    /** Job 7's refusals: permissions, already max, cannot gain, unknown or same tier, console without player; suggestions. */
    @Test
    void refusalsAndSuggestions() {
        // Steve runs the first commands before he is an operator. After op he tries an unknown
        // tier, the tier Alex already has, and maxpoints and addpoints at Normal and at
        // nightmare13. The three console commands name no player.
        String out = Play.run(tmp.resolve("game"), "login Steve", "login Alex",
                "/lr set hard", "/lr info Alex", "as Alex suggest /lr ",
                "op Steve", "suggest /lr ", "suggest /lr set ",
                "/lr set pancake Alex", "/lr set 07_normal Alex", "/lr maxpoints", "/lr addpoints 1",
                "/lr set nightmare13", "/lr maxpoints", "/lr addpoints 5",
                "console /lr info", "console /lr set hard", "console /lr addpoints", "stop");
        // Two incorrect-argument replies, expected from the two commands Steve runs before he is
        // an operator.
        assertEquals(2, out.split("\\[chat Steve\\] Incorrect argument for command", -1).length - 1, out);
        assertTrue(out.contains("[suggest] info\n"), out);
        assertTrue(out.contains("[suggest] addpoints info maxpoints set\n"), out);
        // Tier suggestions carry a two-digit index prefix in tier order, from 00_normal to
        // 16_nightmare13.
        assertTrue(out.contains("[suggest] 00_normal 01_hard 02_expert 03_nightmare 04_nightmare1 05_nightmare2 06_nightmare3 "
                + "07_nightmare4 08_nightmare5 09_nightmare6 10_nightmare7 11_nightmare8 12_nightmare9 13_nightmare10 14_nightmare11 "
                + "15_nightmare12 16_nightmare13\n"), out);
        assertTrue(out.contains("[chat Steve] Unknown difficulty: pancake\n[chat Steve] Difficulty is already Normal.\n"), out);
        // After maxpoints fills Steve's Normal points, addpoints 1 is refused before set
        // nightmare13 succeeds.
        assertTrue(out.contains("[chat Steve] Cannot gain more points at this difficulty.\n[chat Steve] Difficulty changed"), out);
        assertTrue(out.contains("[chat Steve] Already at the highest difficulty.\n[chat Steve] Cannot gain more points at this difficulty.\n"), out);
        // Each of the three console commands run without a player name gets this reply.
        assertEquals(3, out.split("\\[command\\] Only a player can run this; name a player.", -1).length - 1, out);
        // No packet is sent to Alex during any of these commands.
        assertFalse(out.contains("[packet Alex]"), out);
    }
}
