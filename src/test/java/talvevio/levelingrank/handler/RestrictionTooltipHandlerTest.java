/*
 * Writes a restrictions JSON under a fresh game directory, logs Steve in and hovers each listed
 * item, then compares the printed tooltips. A gated item gains a blank line and a "Required
 * Difficulty" line, while an ungated one shows only its name.
 */
package talvevio.levelingrank.handler;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

class RestrictionTooltipHandlerTest {

    /**
     * Builds the script as a login followed by one "hover" per item, so the tooltips appear in
     * argument order and can be matched as one contiguous block.
     */
    private static String hover(Path dir, String json, String... items) throws IOException {
        Path config = dir.resolve("g/config/talvevio/levelingrank");
        Files.createDirectories(config);
        Files.writeString(config.resolve("levelingrank_restrictions.json"), json);
        String[] lines = new String[items.length + 1];
        lines[0] = "login Steve";
        for (int i = 0; i < items.length; i++) {
            lines[i + 1] = "hover " + items[i];
        }
        return Play.run(dir.resolve("g"), lines);
    }

    @Test
    void gatedItemTooltipEndsWithItsRequiredDifficulty(@TempDir Path dir) throws IOException {
        // The tier name is given capitalised here, while other tests use lowercase names, so both
        // spellings must be accepted.
        String out = hover(dir, "{\"items\": {\"minecraft:diamond_sword\": \"Expert\"}, \"tags\": {}}",
                "minecraft:diamond_sword", "minecraft:bow");
        assertTrue(out.contains("[tooltip] Diamond Sword\n[tooltip] \n[tooltip] Required Difficulty: Expert\n"
                + "[tooltip] Bow\n"), out);
    }

    /** Numbers, numeric strings, item and block tags; an explicit 0 hides a tag's requirement. */
    @Test
    void valuesTagsAndOverrides(@TempDir Path dir) throws IOException {
        // The wooden sword takes the swords tag's "3" (Nightmare), and the iron sword's exact 0
        // hides that. Dirt's 1 is Hard, and stone takes the pickaxe tag's 5, shown as Nightmare 2.
        // The bow's "strong" is unreadable and adds nothing, bone's " 4 " is trimmed and read as
        // Nightmare 1, and the chest is unlisted.
        String out = hover(dir, "{\"items\": {\"minecraft:iron_sword\": 0, \"minecraft:dirt\": 1,"
                        + " \"minecraft:bow\": \"strong\", \"minecraft:bone\": \" 4 \"},"
                        + " \"tags\": {\"minecraft:swords\": \"3\", \"minecraft:mineable/pickaxe\": 5}}",
                "minecraft:wooden_sword", "minecraft:iron_sword", "minecraft:dirt", "minecraft:stone",
                "minecraft:bow", "minecraft:bone", "minecraft:chest");
        assertTrue(out.contains("[tooltip] Wooden Sword\n[tooltip] \n[tooltip] Required Difficulty: Nightmare\n"
                + "[tooltip] Iron Sword\n"
                + "[tooltip] Dirt\n[tooltip] \n[tooltip] Required Difficulty: Hard\n"
                + "[tooltip] Stone\n[tooltip] \n[tooltip] Required Difficulty: Nightmare 2\n"
                + "[tooltip] Bow\n"
                + "[tooltip] Bone\n[tooltip] \n[tooltip] Required Difficulty: Nightmare 1\n"
                + "[tooltip] Chest\n"), out);
    }
}
