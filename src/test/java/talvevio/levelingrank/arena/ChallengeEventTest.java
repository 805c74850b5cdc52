package talvevio.levelingrank.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

/**
 * Job 10: the challenge event (ChallengeEventManager / ChallengeEventInstance) and its HUD timer. A line like
 * "--name" is an unknown verb: the game prints it, which marks a point in the output.
 */
class ChallengeEventTest {
    @TempDir
    Path tmp;

    private String play(String config, List<String> lines) throws IOException {
        Path game = tmp.resolve("game");
        Files.createDirectories(game.resolve("config/talvevio/levelingrank"));
        Files.writeString(game.resolve("config/talvevio/levelingrank/ChallengeEventConfig.toml"), config);
        return Play.run(game, lines.toArray(String[]::new));
    }

    /** Steve kills the 10 zombies Hard requires (ids #3, #5 ... #21, each leaves its flesh) and gets max points. */
    private static List<String> readyForHard() {
        List<String> lines = new ArrayList<>(List.of("login Steve"));
        for (int id = 3; id <= 21; id += 2) lines.addAll(List.of("spawn zombie 9 64 9", "hit #" + id + " 1000"));
        lines.addAll(List.of("console /lr maxpoints Steve", "give levelingrank:hard_crystal"));
        return lines;
    }

    private static String between(String out, String from, String to) {
        return out.substring(out.indexOf("Unknown verb: " + from), out.indexOf("Unknown verb: " + to));
    }

    @Test
    void challengeGoesFromPreparationThroughWavesAndBossToVictory() throws IOException {
        List<String> lines = readyForHard();
        lines.addAll(List.of("use", "tick 1", "tp 0 64 10", "tick 98", "--prep99", "tick 1", "--prep100",
                "tick 1", "entities", "inv", "hud", "tp 0 64 30", "hud", "tp 0 64 10",
                "--kill", "hit #23 1000", "hit #24 1000", "tick 1", "inv", "entities", "--boss",
                "tick 60", "tick 40", "hud", "hit #30 40", "tick 1", "hit #30 1000", "tick 1", "tick 5",
                "--won", "hud", "/lr info"));
        String out = play("[general]\ntarget_kills = 2\n[boss]\nboss_entity = \"minecraft:spider\"\n", lines);

        // preparation lasts PREPARATION_TIME (100) ticks: the first wave starts on the 100th, not before
        assertFalse(out.substring(0, out.indexOf("Unknown verb: --prep99")).contains("Fight!"), out);
        String prep = between(out, "--prep99", "--prep100");
        assertTrue(prep.contains("[actionbar Steve] Fight!") && prep.contains("[bossbar Steve] Steve's challenge: 0/2 kills, 15:00 left"), out);
        // five Hard-scaled zombies around the center (Steve's position when he used the crystal), HUD near it only
        String waves = between(out, "--prep100", "--kill");
        assertEquals(5, waves.lines().filter(l -> l.matches("\\[entities] #\\d+ minecraft:zombie 'Zombie' .* at -?[0-2] 64 -?[0-2], health 70/70")).count(), out);
        assertTrue(waves.contains("[hud] text \"Time left: 14:59\" at 176,45\n[world Steve] teleported to minecraft:overworld at 0 64 30\n[hud] (nothing drawn)"), out);
        // event mobs drop nothing and give no xp (the 10 zombies before gave 50 points and 10 rotten flesh)
        String kills = between(out, "--kill", "--boss");
        assertTrue(waves.contains("xp level 4 (50 points)") && kills.contains("xp level 4 (50 points)"), out);
        assertEquals(10, kills.split("Rotten Flesh", -1).length - 1, out);
        assertTrue(kills.contains("Steve's challenge: 2/2 kills") && kills.contains("[actionbar Steve] The boss is coming!"), out);
        // the boss with its bar, helpers below 75 % health (40 damage, 24 under a random resistance II), the timer counting down
        String boss = between(out, "--boss", "--won");
        assertTrue(boss.contains("[bossbar Steve] Spider (Challenge Guardian) 1.00"), out);
        assertTrue(boss.contains("[hud] text \"Time left: 14:54\""), out);
        assertTrue(boss.contains("[actionbar Steve] The boss summons helpers!"), out);
        assertEquals(4, boss.lines().filter(l -> l.matches("\\[spawn #\\d+] zombie .*")).count(), out);
        assertTrue(boss.contains("[actionbar Steve] Challenge complete!") && boss.contains("[chat Steve] Difficulty changed from Normal to Hard!"), out);
        String after = out.substring(out.indexOf("Unknown verb: --won"));
        assertTrue(after.contains("[hud] (nothing drawn)") && after.contains("[chat Steve] Difficulty: Hard"), out);
    }

    @Test
    void challengeFailsOnLeavingDimensionDeathTimeLimitAndLogout() throws IOException {
        String out = play("[general]\nevent_time_limit_ticks = 60\n", List.of(
                "login Steve", "console /lr set expert Steve", "console /lr maxpoints Steve", // Expert may enter the Nether
                // each failure ends its event after the 40 ticks of its failure phase
                "give levelingrank:hard_crystal", "use", "tick 1", "tp 0 64 70", "tick 10", "tp 0 64 0", "tick 41",
                "give levelingrank:expert_crystal", "use", "tick 1", "tp 0 64 10", "tick 100", // fighting, HUD timer on
                "travel minecraft:the_nether", "hud", "travel minecraft:overworld", "tp 0 64 0", "tick 41",
                "give levelingrank:nightmare_crystal", "use", "tick 1", "die", "respawn", "tick 41",
                "give levelingrank:nightmare1_crystal", "use", "tick 1", "tp 0 64 10", "tick 100", "hud", "tick 58",
                "--timeup", "tick 1", "hud", "entities", "tp 0 64 0", "tick 41",
                "give levelingrank:nightmare2_crystal", "use", "tick 1", "tp 0 64 10", "tick 101", "logout", "login Steve",
                "entities"));
        assertEquals(List.of(
                "[chat Steve] Challenge failed: you left the area.",
                "[chat Steve] Challenge failed: you changed dimension.",
                "[actionbar Steve] Challenge failed.",
                "[chat Steve] Challenge failed: you died.",
                "[actionbar Steve] Challenge failed.",
                "[chat Steve] Challenge failed: time is up.",
                "[actionbar Steve] Challenge failed."),
                out.lines().filter(l -> l.contains("Challenge failed")).toList(), out);
        assertTrue(out.contains("entered minecraft:the_nether at 0 64 10\n[hud] (nothing drawn)"), out);
        assertTrue(out.contains("[hud] text \"Time left: 00:02\""), out);
        String end = out.substring(out.indexOf("Unknown verb: --timeup"));
        // the time limit ends the event on its 60th combat tick: the bar and HUD go, the wave mobs are removed
        assertTrue(end.startsWith("Unknown verb: --timeup (try help)\n[chat Steve] Challenge failed: time is up.\n[bossbar Steve] removed:"), out);
        assertTrue(end.contains("[hud] (nothing drawn)"), out);
        // logging out drops the event silently with its mobs and bar
        assertTrue(end.contains("[bossbar Steve] removed: Steve's challenge: 0/100 kills, 00:02 left"), out);
        assertFalse(end.contains("minecraft:zombie"), out);
    }

    @Test
    void disabledChallengesRaiseTheTierAtOnce() throws IOException {
        List<String> lines = readyForHard();
        lines.addAll(List.of("use", "tick 5", "inv"));
        String out = play("[general]\nenabled = false\n", lines);
        assertTrue(out.contains("[actionbar Steve] Challenge started!\n[advancement Steve] levelingrank:difficulty/hard"), out);
        assertTrue(out.contains("[chat Steve] Difficulty changed from Normal to Hard!") && out.contains("[inv Steve] empty"), out);
        assertFalse(out.contains("[bossbar"), out);
    }
}
