/*
 * Checks that a tier change and a point grant made on the server reach the client's copy of the
 * player's data. Before any command the client player has no attachments, and one tick later it
 * holds the new points and tier.
 */
package talvevio.levelingrank.network;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

class ClientPacketHandlersTest {
    @TempDir
    Path tmp;

    /** Job 19: /lr set and /lr addpoints reach the client player's own difficulty data. */
    @Test
    void setAndAddpointsReachTheClientPlayersData() {
        String out = Play.run(tmp.resolve("game"), "login Steve", "look #1",
                "console /lr set hard Steve", "console /lr addpoints 40 Steve", "tick 1", "look #1", "stop");
        // Only output before the first "[command]" line reflects the state before any sync.
        String before = out.substring(0, out.indexOf("[command]"));
        assertTrue(before.contains("[look #1] client attachments: null\n"), out);
        assertTrue(out.contains("[look #1] client attachments: {\"levelingrank:difficulty_data\":"
                + "{currentXPoints:40,currentDifficulty:1,"), out);
    }
}
