/*
 * Drives scripted sessions through Play.run to check that travel between dimensions is gated by
 * the player's tier. A refused travel leaves the player in the overworld with an action-bar
 * message, and a sufficient tier lets the travel through. A player who logs in inside a dimension
 * their tier no longer allows is moved out. The second test writes its own TOML config before the
 * session starts, so the restrictions must be read from that file.
 */
package talvevio.levelingrank.handler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talvevio.levelingrank.Play;

class DimensionRestrictionHandlerTest {

    @TempDir
    Path dir;

    /** Job 11 on the default config (the_nether=expert): refused at Normal, let in at Expert, sent back after a drop. */
    @Test
    void gatesTravelByTierAndSendsBackAPlayerFoundInside() {
        // The first "entities" dump follows the refused travel, so Steve must still be at the
        // overworld spawn. Dropping to Normal and then logging out and back in puts him inside the
        // nether below its tier, and "tick 1" gives the handler a tick to act.
        String out = Play.run(dir.resolve("game"),
                "login Steve", "travel minecraft:the_nether", "tick 1", "entities",
                "console /lr set expert Steve", "travel minecraft:the_nether",
                "console /lr set normal Steve", "logout", "login Steve", "tick 1", "entities", "stop");
        assertTrue(out.contains("[actionbar Steve] Requires difficulty Expert to enter this dimension."), out);
        assertTrue(out.contains("[entities] #1 minecraft:player 'Steve' in minecraft:overworld at 0 64 0"), out);
        assertTrue(out.contains("[world Steve] entered minecraft:the_nether"), out);
        // logged in inside the nether at Normal: lifted to y 400 above the overworld origin
        assertTrue(out.contains("'Steve' in minecraft:overworld at 0 400 0"), out);
    }

    /** Numeric tier ids, "=0" as open, creative exemption, and the punishment's own message. */
    @Test
    void readsConfiguredTiersAndExemptsCreative() throws Exception {
        Path game = dir.resolve("game");
        Files.createDirectories(game.resolve("config/talvevio/levelingrank"));
        // "=0" leaves the nether open to every tier and "=1" requires Hard for the end, so numeric
        // tier ids must be accepted.
        Files.writeString(game.resolve("config/talvevio/levelingrank/LevelingRankConfig.toml"),
                "[dimensions]\ndimension_access_restrictions = [\"minecraft:the_nether=0\", \"minecraft:the_end=1\"]\n");
        // Creative mode is exempt, so Steve enters the end. After switching to survival and
        // relogging, he is inside a Hard-gated dimension at Normal and is moved out. After that
        // the open nether can be entered but the end is refused.
        String out = Play.run(game,
                "login Steve", "gamemode creative", "travel minecraft:the_end", "gamemode survival",
                "logout", "login Steve", "tick 1", "entities",
                "travel minecraft:the_nether", "travel minecraft:the_end", "stop");
        assertTrue(out.contains("[world Steve] entered minecraft:the_end"), out);
        // The punishment message is one of three variants, so the regex accepts any of them; (?s)
        // lets .* span line breaks.
        assertTrue(out.matches("(?s).*\\[actionbar Steve\\] (You are not ready for this place\\. Reach Hard first\\."
                + "|This dimension rejects you\\. It needs Hard\\.|Nice try\\. Come back at Hard\\.)\n.*"), out);
        assertTrue(out.contains("'Steve' in minecraft:overworld at 0 400 0"), out);
        assertTrue(out.contains("[world Steve] entered minecraft:the_nether"), out);
        // Only output after the nether entry is searched, so the earlier creative entry into the
        // end does not count here.
        assertFalse(out.substring(out.indexOf("entered minecraft:the_nether")).contains("entered minecraft:the_end"), out);
    }
}
