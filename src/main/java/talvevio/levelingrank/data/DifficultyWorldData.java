/*
 * Keeps one compound tag per player UUID as world saved data, stored in the overworld's data
 * storage so that every dimension resolves the same instance. get creates or loads it through
 * computeIfAbsent. savePlayer and loadPlayer hand over copies, so callers never share the stored
 * tags. save and load turn the map into a "players" list of uuid/data entries and back again.
 */
package talvevio.levelingrank.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class DifficultyWorldData extends SavedData {
    private static final String DATA_NAME = "levelingrank_player_data";

    private final Map<UUID, CompoundTag> playerData = new HashMap<>();

    public DifficultyWorldData() {
        super();
    }

    public static DifficultyWorldData get(ServerLevel level) {
        return get(level.getServer());
    }

    public static DifficultyWorldData get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();

        DimensionDataStorage storage = overworld.getDataStorage();

        // The constructor covers a world with no saved file yet, and load covers an existing one;
        // the null argument means no data-fix type is given.
        Factory<DifficultyWorldData> factory = new Factory<>(
                DifficultyWorldData::new,
                DifficultyWorldData::load,
                null
        );

        return storage.computeIfAbsent(factory, DATA_NAME);
    }

    public void savePlayer(UUID uuid, CompoundTag data) {
        if (uuid == null || data == null) return;

        // Storing a copy keeps later edits by the caller out of the map; setDirty marks the data
        // so the storage writes it on its next save.
        playerData.put(uuid, data.copy());
        setDirty();
    }

    public CompoundTag loadPlayer(UUID uuid) {
        CompoundTag tag = playerData.get(uuid);
        // An unknown or null UUID yields a fresh empty tag rather than null.
        return tag != null ? tag.copy() : new CompoundTag();
    }

    public boolean hasPlayer(UUID uuid) {
        return uuid != null && playerData.containsKey(uuid);
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();

        playerData.forEach((uuid, data) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("uuid", uuid);
            entry.put("data", data.copy());
            list.add(entry);
        });

        tag.put("players", list);
        return tag;
    }

    public static DifficultyWorldData load(CompoundTag tag, HolderLookup.Provider provider) {
        DifficultyWorldData data = new DifficultyWorldData();
        // List entries of any type other than a compound are ignored.
        ListTag list = tag.getList("players", Tag.TAG_COMPOUND);

        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Entries without a UUID are skipped, a missing "data" child reads as an empty
            // compound, and a repeated UUID overwrites the earlier entry.
            if (entry.hasUUID("uuid")) {
                UUID uuid = entry.getUUID("uuid");
                CompoundTag playerTag = entry.getCompound("data");
                data.playerData.put(uuid, playerTag.copy());
            }
        }

        return data;
    }
}
