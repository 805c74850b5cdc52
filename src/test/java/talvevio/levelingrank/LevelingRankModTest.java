/*
 * Starts a fresh game through Play and checks what the first start leaves in the config folder and
 * what /lr info prints. LevelingRankConfig.toml must carry two expected lines, the challenge and
 * difficulty-manager TOML files must exist, and four JSON files must equal the bundled copies.
 * Placing and breaking stone, then stop, makes the run end cleanly.
 */
package talvevio.levelingrank;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LevelingRankModTest {
    @TempDir
    Path tmp;

    /** Job 1 and issue 3: a new game writes its configs, and /lr info reads them in plain English. */
    @Test
    void newGameWritesConfigsAndInfoShowsHardRequirement() throws Exception {
        Path game = tmp.resolve("game");
        String out = Play.run(game, "login Steve", "/lr info", "place 3 64 3 minecraft:stone", "break 3 64 3", "stop");
        Path dir = game.resolve("config/talvevio/levelingrank");
        assertTrue(Files.readString(dir.resolve("LevelingRankConfig.toml")).contains("#Enable debug logs"));
        assertTrue(Files.readString(dir.resolve("LevelingRankConfig.toml")).contains("dynamic_mob_difficulty = true"));
        assertTrue(Files.isRegularFile(dir.resolve("ChallengeEventConfig.toml")));
        assertTrue(Files.isRegularFile(dir.resolve("DifficultyManager.toml")));
        for (String json : new String[] {"difficulty_requirements.json", "levelingrank_restrictions.json",
                "levelingrank_mineable.json", "levelingrank_entity.json"}) {
            // Each JSON file is compared byte for byte with the resource of the same name under
            // /config/levelingrank on the test classpath. The game must therefore copy the
            // defaults unchanged.
            try (InputStream jar = getClass().getResourceAsStream("/config/levelingrank/" + json)) {
                assertArrayEquals(jar.readAllBytes(), Files.readAllBytes(dir.resolve(json)), json);
            }
        }
        // A new player starts at Normal, so info names Hard as next, with 100 points needed. The
        // match also requires the two lines to appear back to back.
        assertTrue(out.contains("[chat Steve] Next: Hard\n[chat Steve] Points needed: 100\n"), out);
        // A translation key or raw command key in the output would mean a message was printed
        // untranslated.
        assertFalse(out.contains("message.levelingrank.") || out.contains("commands."), out);
    }
}
