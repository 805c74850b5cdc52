// Stand-in of Minecraft's DimensionDataStorage: SavedData by name, read from <dir>/<name>.dat on first use.
package net.minecraft.world.level.storage;

import java.nio.file.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dir;
    private final HolderLookup.Provider registries = RegistryAccess.EMPTY;

    public DimensionDataStorage(Path dir) { this.dir = dir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = dir.resolve(n + ".dat");
            // The factory's DataFixTypes is ignored, so files are read as they are, whereas
            // Minecraft runs them through its data fixer first.
            return Files.exists(file) ? factory.deserializer().apply(MinecraftServer.readTag(file).getCompound("data"), registries) : factory.constructor().get();
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            MinecraftServer.writeTag(root, dir.resolve(name + ".dat"));
            data.setDirty(false);
        });
    }
}
