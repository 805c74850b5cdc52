/*
 * Dumps the mod's creative tab and checks that its entries appear in a fixed order: three named
 * crystals, thirteen numbered Nightmare crystals, then the rare candy and the configuration
 * station.
 */
package talvevio.levelingrank.registry;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

class ModCreativeTabsTest {

    @Test
    void tabListsTheCrystalsRareCandyAndStation(@TempDir Path dir) {
        String out = Play.run(dir.resolve("g"), "creative levelingrank:leveling_rank_tab");
        StringBuilder expected = new StringBuilder("[creative] levelingrank:leveling_rank_tab \"Leveling Rank\"\n"
                + "[creative]   levelingrank:hard_crystal \"Hard Crystal\"\n"
                + "[creative]   levelingrank:expert_crystal \"Expert Crystal\"\n"
                + "[creative]   levelingrank:nightmare_crystal \"Nightmare Crystal\"\n");
        // Generates the numbered crystal lines from 1 to 13 in order, so they sit between the
        // named crystals and the candy exactly as the tab lists them.
        for (int n = 1; n <= 13; n++) {
            expected.append("[creative]   levelingrank:nightmare").append(n).append("_crystal \"Nightmare ")
                    .append(n).append(" Crystal\"\n");
        }
        expected.append("[creative]   levelingrank:rare_candy \"Rare Candy\"\n"
                + "[creative]   levelingrank:configuration_station \"Configuration Station\"\n");
        assertTrue(out.contains(expected), out);
    }
}
