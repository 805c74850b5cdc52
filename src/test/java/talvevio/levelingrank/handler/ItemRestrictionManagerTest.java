/*
 * Writes a JSON restrictions file into the game's config directory before each session. It then
 * checks that gated items and blocks are refused below the required tier and allowed once the
 * player reaches it. A requirement may be a tier name, a plain number or a numeric string, keyed
 * by exact item id or by tag. The second test checks that an exact id overrides a tag and that a
 * held tool's gate is reported before the block's own gate.
 */
package talvevio.levelingrank.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talvevio.levelingrank.Play;

class ItemRestrictionManagerTest {

    @TempDir
    Path dir;

    /**
     * The config file has to be written before Play.run starts the session that reads it, so both
     * tests build the game directory through this helper first.
     */
    private Path game(String restrictions) throws Exception {
        Path game = dir.resolve("game");
        Files.createDirectories(game.resolve("config/talvevio/levelingrank"));
        Files.writeString(game.resolve("config/talvevio/levelingrank/levelingrank_restrictions.json"), restrictions);
        return game;
    }

    /**
     * Counts occurrences by splitting on the quoted literal; the -1 limit keeps trailing empty
     * pieces, so a match at the very end still counts. For example, "a,b," split on "," gives 3
     * pieces, so the count is 2.
     */
    private static int count(String out, String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Job 12: attacking with, wearing and opening/breaking gated things is refused below the tier, allowed at it. */
    @Test
    void gatesAttackArmorAndBlocksByTier() throws Exception {
        // Swords need tier 1 (Hard), the chestplate Expert and the furnace tier 3 (Nightmare). At
        // Normal the sword hit is cancelled, the chestplate stays out of the chest slot, and the
        // furnace can be neither used nor broken. After "/lr set nightmare", the same steps
        // succeed, with "hold 0" switching back to the sword.
        String out = Play.run(game("{\"items\": {\"minecraft:diamond_chestplate\": \"expert\", \"minecraft:furnace\": 3},"
                        + " \"tags\": {\"minecraft:swords\": \"1\"}}"),
                "login Steve", "give minecraft:diamond_sword", "spawn zombie 5 64 5", "hit #3 3",
                "equip chest minecraft:diamond_chestplate", "inv",
                "place 3 64 3 minecraft:furnace", "hold 1", "useon 3 64 3", "break 3 64 3",
                "console /lr set nightmare Steve", "hold 0", "hit #3 3",
                "equip chest minecraft:diamond_chestplate", "inv", "useon 3 64 3", "break 3 64 3", "stop");
        assertTrue(out.contains("[actionbar Steve] Requires difficulty Hard to use this."), out);
        // Exactly one cancelled hit, the one at Normal; the hit at Nightmare lands.
        assertEquals(1, count(out, "took no damage (cancelled)"), out);
        assertTrue(out.contains("[hurt #3] Zombie took 2.9 damage"), out);
        assertTrue(out.contains("[actionbar Steve] Requires difficulty Expert to use this."), out);
        // The chest line appears only once, from the second "inv", which shows the first equip was
        // refused.
        assertEquals(1, count(out, "[inv Steve] chest: 1 minecraft:diamond_chestplate"), out);
        // issue 11: one refused right-click, one message
        assertEquals(1, count(out, "Requires difficulty Nightmare to use this."), out);
        assertTrue(out.contains("[actionbar Steve] Requires difficulty Nightmare to break this block."), out);
        // One use and one break of the furnace mean the attempts at Normal had no effect.
        assertEquals(1, count(out, "used minecraft:furnace"), out);
        assertTrue(out.contains("[world Steve] broke minecraft:furnace at 3 64 3"), out);
    }

    /** An exact id beats a tag (0 lifts it), an unreadable value is skipped, and a gated tool is reported before the block. */
    @Test
    void exactIdsWinOverTagsAndTheToolIsCheckedFirst() throws Exception {
        // The iron sword's exact 0 lifts the swords tag's Hard gate, so slot 0 hits freely. The
        // diamond sword in slot 1 stays gated. "bogus" on stone is skipped, leaving stone under
        // the pickaxe tag's Expert gate.
        String out = Play.run(game("{\"items\": {\"minecraft:iron_sword\": 0, \"minecraft:stone\": \"bogus\"},"
                        + " \"tags\": {\"minecraft:swords\": \"hard\", \"minecraft:mineable/pickaxe\": \"expert\"}}"),
                "login Steve", "give minecraft:iron_sword", "give minecraft:diamond_sword", "spawn zombie 5 64 5",
                "hit #3 3", "place 3 64 3 minecraft:stone", "hold 1", "break 3 64 3", "hold 2", "break 3 64 3", "stop");
        assertTrue(out.contains("[hurt #3] Zombie took 2.9 damage"), out);
        assertTrue(out.contains("[actionbar Steve] Requires difficulty Hard to use this."), out);
        // Breaking while holding the diamond sword reports the sword's Hard gate instead, so only
        // the slot-2 attempt reaches the stone's own Expert check, giving exactly one such
        // message.
        assertEquals(1, count(out, "Requires difficulty Expert to break this block."), out);
        assertFalse(out.contains("broke minecraft:stone"), out);
    }
}
