/*
 * Plays two sessions on one game folder. The first sets Steve to Hard, kills a skeleton and adds
 * 33 points. It then logs out and back in, dies and respawns, and prints /lr info and the kill
 * screen. The second run is a fresh start and must print the same tier, points and kill count.
 */
package talvevio.levelingrank.capability;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

class LevelDifficultyCapabilitiesTest {
    @TempDir
    Path tmp;

    /**
     * One skeleton counted against a goal of 20, as drawn on the screen the test opens after
     * pressing x.
     */
    private static final String KILLS = "text \"Defeat Skeleton: 1/20\"";

    /** Job 18: tier, points and kill counts survive logout, death and respawn, and a restart. */
    @Test
    void tierPointsAndKillsSurviveLogoutDeathAndRestart() {
        Path game = tmp.resolve("game");
        String first = Play.run(game, "login Steve", "console /lr set hard Steve", "spawn skeleton 2 64 2", "hit #3 1000",
                "console /lr addpoints 33 Steve",
                "logout", "login Steve", "die", "respawn", "/lr info", "key x", "tick 2", "screen", "stop");
        // The total after adding 33 is read from the output, so the check does not depend on how
        // many points the skeleton kill gave. That number then becomes the expected Points line in
        // both runs.
        Matcher added = Pattern.compile("Added 33 points \\(now (\\d+)/250\\)").matcher(first);
        assertTrue(added.find(), first);
        String state = "[chat Steve] Difficulty: Hard\n[chat Steve] Points: " + added.group(1) + "/250\n";
        assertTrue(first.contains(state) && first.contains(KILLS), first);

        String second = Play.run(game, "login Steve", "/lr info", "key x", "tick 2", "screen", "stop");
        assertTrue(second.contains(state) && second.contains(KILLS), second);
    }
}
