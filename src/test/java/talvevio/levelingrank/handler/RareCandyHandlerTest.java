/*
 * Spawns wolves owned by Steve, owned by Alex and with no owner, a blacklisted spider, and a mob
 * from Alex's challenge wave. Steve, raised to Hard, then uses rare candy on each of them. Each
 * wrong target fails with its own message and no candy is used. His own wolf is raised to Hard
 * stats once, and a second use fails because it already matches his tier.
 */
package talvevio.levelingrank.handler;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talvevio.levelingrank.Play;

class RareCandyHandlerTest {

    /** Job 15: the candy raises your own pet to your tier once; every other target is refused. */
    @Test
    void rareCandyRaisesOnlyYourOwnPet(@TempDir Path dir) throws Exception {
        Path cfg = Files.createDirectories(dir.resolve("game/config/talvevio/levelingrank"));
        Files.writeString(cfg.resolve("LevelingRankConfig.toml"), "[blacklist]\nentity_blacklist = [\"minecraft:spider\"]\n");
        // Alex teleports far away before using the crystal so the wave spawns away from the pets.
        // The ticks let the first wave arrive before any candy is tried, and Steve is set to Hard
        // so there is a higher tier to raise his wolf to.
        String out = Play.run(dir.resolve("game"), "login Alex", "login Steve",
                "spawn wolf 2 64 2 owner Steve", "spawn wolf 2 64 3 owner Alex", "spawn wolf 2 64 4", "spawn spider 2 64 5",
                // Alex starts a challenge away from the pets; its first wave brings event mob #8.
                "op Alex", "gamemode creative", "tp 100 64 100", "/lr maxpoints", "give levelingrank:hard_crystal", "use",
                "tick 101", "console /lr set hard Steve", "as Steve give levelingrank:rare_candy 5",
                "as Steve interact #5", "as Steve interact #6", "as Steve interact #7", "as Steve interact #8",
                "as Steve interact #4", "look #4", "as Steve interact #4", "as Steve inv");

        // Each refusal message must be immediately followed by its FAIL result, which ties every
        // message to its own target.
        assertTrue(out.contains("[actionbar Steve] This is not your pet.\n[world Steve] interacted with wolf #5: FAIL"), out);
        assertTrue(out.contains("[actionbar Steve] This pet has no owner.\n[world Steve] interacted with wolf #6: FAIL"), out);
        assertTrue(out.contains("[actionbar Steve] Use it on a tamed pet.\n[world Steve] interacted with spider #7: FAIL"), out);
        assertTrue(out.contains("[actionbar Steve] Use it on a tamed pet.\n[world Steve] interacted with zombie #8: FAIL"), out);
        assertTrue(out.contains("[actionbar Steve] Your pet grew stronger!\n[world Steve] interacted with wolf #4: SUCCESS"), out);
        // Hard stats (health 8 x 3.5, full; damage 4 x 1.7) and the new tier stored.
        assertTrue(out.contains("at 2 64 2, health 28/28"), out);
        // 4 x 1.7 = 6.8 appears as the new base value, so the multiplier is applied to the base
        // attribute rather than shown as a separate modifier.
        assertTrue(out.contains("[look #4] minecraft:generic.attack_damage = 6.80 (base 6.80)"), out);
        // Tier 1 is Hard, so the wolf's stored spawn tier now matches Steve's.
        assertTrue(out.contains("levelingrank_spawn_difficulty:1,"), out);
        assertTrue(out.contains("[actionbar Steve] This pet is already at your difficulty.\n"
                + "[world Steve] interacted with wolf #4: FAIL"), out);
        // Only the successful use ate a candy.
        assertTrue(out.contains("[inv Steve] slot 0: 4 levelingrank:rare_candy"), out);
    }
}
