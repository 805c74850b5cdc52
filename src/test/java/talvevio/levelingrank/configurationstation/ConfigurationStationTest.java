/*
 * Uses the station through Play and checks the restrictions JSON it writes. Slotted items get the
 * tier picked with the arrow buttons, and the station keeps its slots and tier across a restart.
 * Saving merges into the entries already in the file. Config files that cannot be parsed neither
 * stop the game nor get rewritten.
 */
package talvevio.levelingrank.configurationstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

class ConfigurationStationTest {

    /**
     * The path is relative to the temp folder. Every test runs its game in the g subfolder, so the
     * config lands under g/config.
     */
    private static final String FILE = "g/config/talvevio/levelingrank/levelingrank_restrictions.json";

    @Test
    void savingGatesTheSlottedItemsAndClearEmptiesTheSlots(@TempDir Path dir) throws IOException {
        // Station slot 0 takes a sword from screen slot 63 and slot 1 takes one stone from slot
        // 65, leaving four carried. > moves the tier from the default Hard to Expert, and Save
        // writes both items as expert. X empties the slots. The last steps hover the sword again
        // and then attack zombie #3 after hold 1.
        String out = Play.run(dir.resolve("g"), "login Steve", "op Steve", "spawn zombie 5 64 5",
                "give minecraft:diamond_sword 2", "give minecraft:stone 5", "hover minecraft:diamond_sword",
                "place 3 64 3 levelingrank:configuration_station", "useon 3 64 3", "tick 1", "screen",
                "slot 63", "slot 0", "slot 65", "slot 1", "slot 65", "click >", "click Save", "tick 2",
                "hover minecraft:diamond_sword", "click X", "tick 2", "screen", "close", "hold 1", "hit #3 1");
        // Splitting on the screen header gives frames[1] for the first dump, which shows the
        // picked tier, and frames[2] for the dump taken after X.
        String[] frames = out.split("\\[screen\\] ConfigurationStationScreen \"");
        assertTrue(frames[1].contains("slot 63: minecraft:diamond_sword") && frames[1].contains("button \"Hard\""),
                frames[1]);
        // The blurred background must be drawn exactly once in the first frame.
        assertEquals(1, frames[1].split("background \\(blurred world\\)").length - 1, frames[1]);
        assertTrue(out.contains("[screen] slot 1: minecraft:stone, carried: minecraft:stone x4"), out);
        // Whitespace is stripped so only keys and values are compared. tags stays an empty object
        // because no tag was slotted.
        assertEquals("{\"items\":{\"minecraft:diamond_sword\":\"expert\",\"minecraft:stone\":\"expert\"},\"tags\":{}}",
                Files.readString(dir.resolve(FILE)).replaceAll("\\s", ""));
        // hovered once before the save (no requirement then) and once after
        assertEquals(2, out.split("\\[tooltip\\] Diamond Sword\n").length - 1, out);
        // Only the hover after the save shows the requirement, after a blank tooltip line.
        assertEquals(1, out.split("\\[tooltip\\] \n\\[tooltip\\] Required Difficulty: Expert\n").length - 1, out);
        // After X, neither station slot appears in the second dump.
        assertFalse(frames[2].contains("]   slot 0:") || frames[2].contains("]   slot 1:"), frames[2]);
        // Steve is still at Normal, so the attack is refused and Expert is named.
        assertTrue(out.contains("[actionbar Steve] Requires difficulty Expert to use this."), out);
    }

    /** The slots and the tier picked survive a restart; saving keeps the file's other entries. */
    @Test
    void stationKeepsItsSlotsAndTierAndSaveKeepsOtherEntries(@TempDir Path dir) throws IOException {
        // The file starts with a bow at hard and a swords tag at 2. The first run slots the sword
        // and presses < twice, which from the default Hard ends on Nightmare 13, so the list wraps
        // past its start. The run never clicks Save.
        Files.createDirectories(dir.resolve(FILE).getParent());
        Files.writeString(dir.resolve(FILE), "{\"items\": {\"minecraft:bow\": \"hard\"}, \"tags\": {\"minecraft:swords\": 2}}");
        Play.run(dir.resolve("g"), "login Steve", "give minecraft:diamond_sword",
                "place 3 64 3 levelingrank:configuration_station", "useon 3 64 3", "tick 1",
                "slot 63", "slot 0", "click <", "click <", "tick 1");
        // The second run reopens the station without changing it, so the slot and tier shown come
        // from the block entity's saved tag. Save now writes them.
        String out = Play.run(dir.resolve("g"), "login Steve", "useon 3 64 3", "tick 1", "screen",
                "click Save", "tick 2");
        assertTrue(out.contains("slot 0: minecraft:diamond_sword") && out.contains("button \"Nightmare 13\""), out);
        // The bow entry and the tag entry both survive, so saving adds to the existing object
        // instead of replacing it.
        assertEquals("{\"items\":{\"minecraft:bow\":\"hard\",\"minecraft:diamond_sword\":\"nightmare13\"},"
                + "\"tags\":{\"minecraft:swords\":2}}", Files.readString(dir.resolve(FILE)).replaceAll("\\s", ""));
    }

    /**
     * Config files that are not valid JSON (this one, the entity and the mineable file): the game starts with
     * the bundled defaults, and saving leaves the file as it is.
     */
    @Test
    void unreadableFilesAreNeitherFatalNorOverwritten(@TempDir Path dir) throws IOException {
        // The trailing comma makes this invalid JSON. The entity file below is cut short and the
        // mineable file also has a trailing comma.
        String broken = "{\"items\": {\"minecraft:bow\": \"hard\"}, \"tags\": {\"minecraft:swords\": 2},}";
        Files.createDirectories(dir.resolve(FILE).getParent());
        Files.writeString(dir.resolve(FILE), broken);
        Files.writeString(dir.resolve(FILE).resolveSibling("levelingrank_entity.json"), "{\"entities\": [");
        Files.writeString(dir.resolve(FILE).resolveSibling("levelingrank_mineable.json"), "{\"blocks\": {\"minecraft:stone\": 2,}");
        String out = Play.run(dir.resolve("g"), "login Steve", "place 5 64 5 minecraft:stone", "break 5 64 5",
                "give minecraft:diamond_sword", "hover minecraft:diamond_sword",
                "place 3 64 3 levelingrank:configuration_station", "useon 3 64 3",
                "tick 1", "slot 63", "slot 0", "click Save", "tick 2");
        // Stone still breaks, and the sword's tooltip is followed directly by the next world line
        // with no requirement line.
        assertTrue(out.contains("[world Steve] broke minecraft:stone at 5 64 5"), out);
        assertTrue(out.contains("[tooltip] Diamond Sword\n[world Steve] placed"), out);
        assertTrue(out.contains("[screen] ConfigurationStationScreen opened"), out);
        // The file is compared exactly as it was written, so Save must leave the text untouched.
        assertEquals(broken, Files.readString(dir.resolve(FILE)));
    }
}
