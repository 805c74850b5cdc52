/*
 * Runs two separate game sessions on the same directory, each setting a different player's tier
 * from the console and then stopping. It then reads the world's compressed NBT save file directly
 * to check that both players' entries survived.
 */
package talvevio.levelingrank.data;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import talvevio.levelingrank.Play;

class DifficultyWorldDataTest {
    @TempDir
    Path tmp;

    /** Job 18: the saved player data written by /lr is read back after a restart and saved again with the new entry. */
    @Test
    void savedPlayerDataSurvivesStopAndStart() throws Exception {
        Path game = tmp.resolve("game");
        Play.run(game, "login Steve", "console /lr set hard Steve", "stop");
        Play.run(game, "login Alex", "console /lr set expert Alex", "stop");
        CompoundTag saved = NbtIo.readCompressed(game.resolve("world/data/levelingrank_player_data.dat"), NbtAccounter.unlimitedHeap());
        // List type 10 is the NBT compound tag id, so each player entry must be stored as a
        // compound; getList returns an empty list when the stored element type differs.
        ListTag players = saved.getCompound("data").getList("players", 10);
        String all = players.toString();
        // Two entries show that the second session loaded Steve's saved entry and kept it when
        // saving Alex's; a save that started from scratch would hold only one.
        assertEquals(2, players.size(), all);
        // Per these checks, "hard" is stored as currentDifficulty 1 and "expert" as 2.
        assertTrue(all.contains("currentDifficulty:1") && all.contains("currentDifficulty:2"), all);
    }
}
