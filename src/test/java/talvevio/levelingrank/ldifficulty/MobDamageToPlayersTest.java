package talvevio.levelingrank.ldifficulty;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talvevio.levelingrank.Play;

class MobDamageToPlayersTest {

    /**
     * Job 6 and issue 7: melee, skeleton arrow and creeper explosion from mobs spawned next to a Hard
     * player hurt more than the same attacks from Normal mobs, by the multipliers the code computes.
     * Issue 16: the player's hit on a Nightmare mob is cut by that tier's damage reduction (18 %).
     */
    @Test
    void hardMobsHitHarderThanNormalOnes(@TempDir Path dir) throws Exception {
        // No random strength effect on the Hard mobs, so their damage is the multiplier's alone.
        Path cfg = Files.createDirectories(dir.resolve("game/config/talvevio/levelingrank"));
        Files.writeString(cfg.resolve("DifficultyManager.toml"), "[difficulty.01_hard]\nnormal_mobs_effect_chance = 0\n"
                + "[difficulty.03_nightmare]\nnormal_mobs_effect_chance = 0\n");
        String out = Play.run(dir.resolve("game"), "login Steve", "login Alex", "tp 0 64 0", "as Alex tp 200 64 0",
                // Both players are Normal: these three are unscaled.
                "spawn zombie 204 64 0", "spawn skeleton 204 64 1", "spawn creeper 204.5 64 0.5",
                "console /lr set hard Steve",
                "spawn zombie 4 64 0", "spawn skeleton 4 64 1", "spawn creeper 4.5 64 0.5",
                "as Alex attack #4", "as Alex attack #5", "as Alex attack #6",
                "attack #7", "attack #8", "attack #9",
                // Past the 40-tick area cache, so the new skeleton is scaled to Nightmare.
                "console /lr set nightmare Alex", "tick 50", "spawn skeleton 204.5 64 3.5", "as Alex hit #12 10");

        assertTrue(out.contains("[hurt Alex] Alex took 3.0 damage (mob from Zombie)"), out);
        assertTrue(out.contains("[hurt Alex] Alex took 4.0 damage (arrow from Skeleton)"), out);
        assertTrue(out.contains("[hurt Alex] Alex took 7.4 damage (explosion.player from Creeper)"), out);
        // Hard: melee and arrow x1.7 (damage_multiplier), explosion x1.5 (1 + 0.5 per tier).
        assertTrue(out.contains("[hurt Steve] Steve took 5.1 damage (mob from Zombie)"), out);
        assertTrue(out.contains("[hurt Steve] Steve took 6.8 damage (arrow from Skeleton)"), out);
        assertTrue(out.contains("[hurt Steve] Steve took 11.1 damage (explosion.player from Creeper)"), out);
        assertTrue(out.contains("[hurt #12] Skeleton took 8.2 damage (player from Alex), health 191.8/200.0"), out);
    }
}
