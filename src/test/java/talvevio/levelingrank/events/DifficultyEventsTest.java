package talvevio.levelingrank.events;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

class DifficultyEventsTest {
    @TempDir
    Path tmp;

    /** Job 2: the framed tier line and the root and tier advancements at login, also for a tier set in an earlier run. */
    @Test
    void loginAnnouncesTierAndGrantsItsAdvancements() {
        Path game = tmp.resolve("game");
        String first = Play.run(game, "login Alex", "console /lr set hard Alex", "logout Alex", "stop");
        assertTrue(first.contains("[advancement Alex] levelingrank:difficulty/root\n[advancement Alex] levelingrank:difficulty/normal\n"), first);
        assertTrue(first.contains("[chat Alex] \n[chat Alex] Your difficulty: Normal\n[chat Alex] \n"), first);
        assertFalse(first.contains("difficulty/hard"), first);

        String second = Play.run(game, "login Alex", "stop");
        assertTrue(second.contains("[advancement Alex] levelingrank:difficulty/hard\n"), second);
        assertTrue(second.contains("[chat Alex] \n[chat Alex] Your difficulty: Hard\n[chat Alex] \n"), second);
        assertFalse(second.contains("changed from"), second);
    }

    /** Job 3: a rise is announced with sound and advancement within 5 ticks; a drop is silent. */
    @Test
    void riseIsAnnouncedWithinFiveTicksAndDropIsSilent() {
        String out = Play.run(tmp.resolve("game"), "login Steve", "tick 3",
                "console /lr set expert Steve", "tick 5", "console /lr set hard Steve", "tick 10", "stop");
        String rise = out.substring(out.indexOf("to Expert."), out.indexOf("[command] Difficulty changed from Expert to Hard."));
        String drop = out.substring(out.indexOf("from Expert to Hard."));
        assertTrue(rise.contains("[chat Steve] \n[chat Steve] Difficulty changed from Normal to Expert!\n[chat Steve] \n"), out);
        assertTrue(rise.contains("[advancement Steve] levelingrank:difficulty/expert\n"), out);
        // one level-up sound from the command, one from the announcement
        assertEquals(2, rise.split("\\[sound Steve\\] entity.player.levelup", -1).length - 1, out);
        assertFalse(drop.contains("[sound") || drop.contains("[advancement") || drop.contains("!"), out);
    }
}
