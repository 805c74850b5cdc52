package talvevio.levelingrank.handler;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talvevio.levelingrank.Play;

class MobLevelHandlerTest {

    /** Job 4: tier from the near player, entity and dimension floors, boss stats, blacklist, issue 13. */
    @Test
    void hostileMobsScaleToTheTierAroundThem(@TempDir Path dir) throws Exception {
        Path cfg = Files.createDirectories(dir.resolve("game/config/talvevio/levelingrank"));
        Files.writeString(cfg.resolve("levelingrank_entity.json"),
                "{\"entities\":{\"minecraft:creeper\":{\"difficulty\":\"nightmare\",\"boss\":true}}}");
        Files.writeString(cfg.resolve("LevelingRankConfig.toml"), "[blacklist]\nentity_blacklist = [\"minecraft:spider\"]\n");
        // Default effect pool; a Nightmare boss draws all of it. Hard mobs draw none, so their damage is fixed.
        Files.writeString(cfg.resolve("DifficultyManager.toml"),
                "[difficulty.03_nightmare]\nboss_effect_min = 5\nboss_effect_max = 5\n"
                        + "[difficulty.01_hard]\nnormal_mobs_effect_chance = 0\n");
        String out = Play.run(dir.resolve("game"), "login Steve",
                "spawn zombie 3 64 0", "spawn creeper 3 64 1", "spawn spider 3 64 2",
                "look #3", "look #4", "look #5",
                "console /lr set hard Steve", "tick 41", "spawn zombie 3 64 3", "look #6",
                "console /lr set expert Steve", "travel minecraft:the_nether", "spawn zombie 3 64 0", "look #7",
                "travel minecraft:overworld", "tick 41", "spawn creeper 3 64 8", "spawn zombie 3 64 9", "look #9");

        // Normal player near: stats unchanged.
        assertTrue(out.contains("[look #3] #3 minecraft:zombie 'Zombie' in minecraft:overworld at 3 64 0, health 20/20"), out);
        assertTrue(out.contains("[look #3] minecraft:generic.attack_damage = 3 (base 3)"), out);
        assertTrue(out.contains("levelingrank_spawn_difficulty:0,"), out);
        // Creeper floored at Nightmare as a boss: boss health x13 (full), armor floor 18% / 4, every pool effect.
        assertTrue(out.contains("at 3 64 1, health 260/260"), out);
        assertTrue(out.contains("[look #4] minecraft:generic.armor = 4.50 (base 0; levelingrank:boss_armor_floor ADD_VALUE 4.50)"), out);
        String fx = out.lines().filter(l -> l.startsWith("[look #4] effects:")).findFirst().orElse("");
        for (String id : new String[] {"speed", "strength", "resistance", "fire_resistance", "regeneration"}) {
            assertTrue(fx.contains("minecraft:" + id + " x"), fx);
        }
        // Blacklisted: untouched.
        assertTrue(out.contains("at 3 64 2, health 16/16"), out);
        assertTrue(out.contains("[look #5] data: {levelingrank_blacklisted:1b}"), out);
        // Hard player near: health x3.5 and full, damage x1.7.
        assertTrue(out.contains("at 3 64 3, health 70/70"), out);
        assertTrue(out.contains("[look #6] minecraft:generic.attack_damage = 5.10 (base 5.10)"), out);
        // Expert player in the Nether: the dimension floor (Nightmare) wins.
        assertTrue(out.contains("[look #7] #7 minecraft:zombie 'Zombie' in minecraft:the_nether at 3 64 0, health 200/200"), out);
        // The creeper's own floor does not reach the zombie spawned next to it: Expert, health x6.
        assertTrue(out.contains("[look #9] #9 minecraft:zombie 'Zombie' in minecraft:overworld at 3 64 9, health 120/120"), out);
    }

    /** Job 5: points by the mob's spawn tier, enemies only, kills counted, capped at the tier's max. */
    @Test
    void killingAScaledMobScoresPointsAndKills(@TempDir Path dir) {
        String out = Play.run(dir.resolve("game"), "login Steve",
                "spawn zombie 3 64 0", "spawn cow 3 64 1", "spawn zombie 3 64 2", "spawn zombie 3 64 3",
                "hit #3 1000", "hit #4 1000", "/lr info",
                "op Steve", "/lr addpoints 94", "hit #5 1000", "/lr info", "key x", "tick 2", "screen", "close",
                "console /lr set hard Steve", "tick 41", "spawn zombie 3 64 2",
                "hit #6 1000", "/lr info", "hit #9 1000", "/lr info");

        // Normal zombie: 20 health / 10 + 2 = 4; the cow (not an enemy) gives nothing.
        assertTrue(out.contains("[chat Steve] Points: 4/100"), out);
        // 98 + 4 is capped at 100, with the ready line.
        assertTrue(out.contains("[chat Steve] Points: 100/100\n[chat Steve] Next: Hard\n"
                + "[chat Steve] Ready for the challenge! Use the crystal."), out);
        // Both zombie kills count toward Hard's requirement, the capped one too.
        assertTrue(out.contains("text \"Defeat Zombie: 2/10\""), out);
        // At Hard: the zombie spawned at Normal still scores 4, one spawned at Hard scores 2 + 5.
        assertTrue(out.contains("[chat Steve] Points: 4/250"), out);
        assertTrue(out.contains("[chat Steve] Points: 11/250"), out);
    }
}
