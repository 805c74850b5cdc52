/*
 * Writes a mineable-restrictions JSON before the session and checks that blocks listed by id or
 * tag cannot be broken or opened below their tier. An exact 0 on stone cancels the pickaxe tag's
 * requirement, and the refused actions succeed after the player is raised to Hard.
 */
package talvevio.levelingrank.handler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talvevio.levelingrank.Play;

class MineableRestrictionHandlerTest {

    @TempDir
    Path dir;

    /** Job 13 (issue 8, the handler is registered): listed blocks can't be mined or opened below the tier; an exact 0 lifts a tag. */
    @Test
    void gatesMiningAndOpeningListedBlocksByTier() throws Exception {
        Path game = dir.resolve("game");
        Files.createDirectories(game.resolve("config/talvevio/levelingrank"));
        Files.writeString(game.resolve("config/talvevio/levelingrank/levelingrank_mineable.json"),
                "{\"blocks\": {\"minecraft:chest\": 1, \"minecraft:stone\": 0}, \"tags\": {\"minecraft:mineable/pickaxe\": 1}}");
        // The furnace is gated only through the pickaxe tag and the chest by its own id, while
        // stone's 0 lets it break at Normal. The left click on the furnace precedes the break
        // attempt.
        String out = Play.run(game, "login Steve",
                "place 3 64 3 minecraft:furnace", "place 4 64 4 minecraft:chest", "place 5 64 5 minecraft:stone",
                "leftclick 3 64 3", "break 3 64 3", "useon 4 64 4", "break 5 64 5",
                "console /lr set hard Steve", "break 3 64 3", "useon 4 64 4", "stop");
        // Output before the tier-change message is the Normal phase. The refusals and the stone
        // break are checked there, while the successful furnace break and chest use can only come
        // after it.
        String normal = out.substring(0, out.indexOf("Difficulty changed from Normal to Hard"));
        assertTrue(normal.contains("[actionbar Steve] Requires difficulty Hard to break this block."), out);
        assertFalse(normal.contains("broke minecraft:furnace"), out);
        assertTrue(normal.contains("[actionbar Steve] Requires difficulty Hard to use this block."), out);
        assertFalse(normal.contains("used minecraft:chest"), out);
        assertTrue(normal.contains("[world Steve] broke minecraft:stone at 5 64 5"), out);
        assertTrue(out.contains("[world Steve] broke minecraft:furnace at 3 64 3"), out);
        assertTrue(out.contains("[world Steve] used minecraft:chest at 4 64 4"), out);
    }
}
