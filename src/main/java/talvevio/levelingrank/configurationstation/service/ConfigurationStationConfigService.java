/*
 * Applies station actions and stores item restrictions in a JSON file under the config directory.
 * handleAction first checks that the player's open station menu matches the packet position, then
 * selects a difficulty, clears the station or saves. A save reads the file and maps each edit-slot
 * item id in "items" to the selected difficulty. If anything changed, it writes the file, reloads
 * ItemRestrictionManager and sends the player a reload packet, while a failed read returns null so
 * nothing is written.
 */
package talvevio.levelingrank.configurationstation.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import talvevio.levelingrank.configurationstation.block.entity.ConfigurationStationBlockEntity;
import talvevio.levelingrank.configurationstation.data.ConfigurationStationAction;
import talvevio.levelingrank.configurationstation.menu.ConfigurationStationMenu;
import talvevio.levelingrank.configurationstation.network.ConfigurationStationReloadPacket;
import talvevio.levelingrank.handler.ItemRestrictionManager;
import talvevio.levelingrank.network.ModNetworkHandler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.loading.FMLPaths;

public class ConfigurationStationConfigService {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("talvevio/levelingrank");
    private static final String RESTRICTIONS_FILE = "levelingrank_restrictions.json";

    private ConfigurationStationConfigService() {
    }

    /**
     * Ignores the request when the open menu is not a station menu, belongs to another position or
     * is no longer valid, so only a player using that station can change it.
     */
    public static void handleAction(ServerLevel level, ServerPlayer player, BlockPos pos, ConfigurationStationAction action, String difficultyName) {
        if (!(player.containerMenu instanceof ConfigurationStationMenu menu)
                || !menu.getBlockPos().equals(pos)
                || !menu.stillValid(player)) {
            return;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);

        if (!(blockEntity instanceof ConfigurationStationBlockEntity station)) {
            return;
        }

        switch (action) {
        // Stores the name as sent, which may be empty when the packet's two-argument constructor
        // was used; a later save with an empty selection then writes nothing.
        case SET_DIFFICULTY -> station.setSelectedDifficultyName(difficultyName);

        case SAVE -> {
            // A blank name keeps the earlier selection: SAVE with "" after SET_DIFFICULTY "hard"
            // saves under "hard".
            if (difficultyName != null && !difficultyName.isBlank()) {
                station.setSelectedDifficultyName(difficultyName);
            }
            saveFromMenu(player, station.getSelectedDifficultyName());
        }

        case CLEAR -> {
            station.clearContent();

            // Pushes the emptied slots to the client at once.
            menu.broadcastChanges();
        }

        default -> {
        }
        }
    }

    /**
     * Saves under the difficulty stored on the open station, and does nothing when no station menu
     * is open.
     */
    public static void saveLiveFromMenu(ServerPlayer player) {
        if (player.containerMenu instanceof ConfigurationStationMenu menu) {
            saveFromMenu(player, menu.getSelectedDifficultyName());
        }
    }

    /**
     * Returns without writing when the name is blank, no station menu is open, or the file cannot
     * be read.
     */
    private static void saveFromMenu(ServerPlayer player, String selectedDifficultyName) {
        if (selectedDifficultyName == null || selectedDifficultyName.isBlank()) {
            return;
        }

        if (!(player.containerMenu instanceof ConfigurationStationMenu menu)) {
            return;
        }

        JsonObject json = readJson();
        if (json == null) {
            return;
        }
        JsonObject itemsJson = getOrCreateObject(json, "items");

        getOrCreateObject(json, "tags");

        boolean changed = false;

        // Adds or updates entries for items present in the edit slots;
        // entries are never removed based on absence.
        for (int slot = 0; slot < ConfigurationStationMenu.CONFIG_SLOT_COUNT; slot++) {
            ItemStack stack = menu.getEditStack(slot);

            if (stack.isEmpty()) {
                continue;
            }
            String itemId = resolveRegistryName(stack);
            if (itemId == null || itemId.isBlank()) {
                continue;
            }

            // A value that is not a string counts as missing and gets replaced. For example, an
            // item mapped to "easy" while "hard" is selected is overwritten and marks a change; a
            // second slot with the same item then matches and changes nothing.
            String currentItemDifficulty = itemsJson.has(itemId) && itemsJson.get(itemId).isJsonPrimitive()
                    ? itemsJson.get(itemId).getAsString()
                    : null;
            if (!selectedDifficultyName.equals(currentItemDifficulty)) {
                itemsJson.addProperty(itemId, selectedDifficultyName);
                changed = true;
            }
        }

        // When nothing changed, the write, the reload and the packet are all skipped.
        if (changed) {
            saveJson(json);
            reload();
            // Only the saving player's client is told to reload its tooltips.
            ModNetworkHandler.sendToPlayer(player, new ConfigurationStationReloadPacket());
        }
    }

    /**
     * Overwrites the whole file with pretty-printed JSON, and an IOException reaches the caller,
     * handleAction included, as a RuntimeException.
     */
    public static void saveJson(JsonObject json) {
        Path file = getConfigPath();

        try {
            Files.createDirectories(CONFIG_DIR);

            try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(json, writer);
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to save configuration file: " + file, e);
        }
    }

    public static JsonObject createDefaultJson() {
        JsonObject json = new JsonObject();
        json.add("items", new JsonObject());
        json.add("tags", new JsonObject());
        return json;
    }

    /**
     * Writes the default file when it is missing. Otherwise it parses the file and adds any
     * missing "items" or "tags" object to the returned object only, without writing it back.
     */
    public static JsonObject readJson() {
        Path file = getConfigPath();

        try {
            Files.createDirectories(CONFIG_DIR);

            if (!Files.exists(file)) {
                JsonObject json = createDefaultJson();
                saveJson(json);
                return json;
            }

            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                JsonElement element = JsonParser.parseReader(reader);
                // Throws when the root is not an object; an empty file, for example, parses to
                // JSON null. The catch below turns this into a null return.
                JsonObject json = element.getAsJsonObject();

                getOrCreateObject(json, "items");
                getOrCreateObject(json, "tags");

                return json;
            }
        } catch (Exception e) {
            // null, not an empty default, so a save never overwrites a file that could not be read.
            e.printStackTrace();
            return null;
        }
    }

    public static void reload() {
        ItemRestrictionManager.reload();
    }

    public static void saveAndReload(JsonObject json) {
        saveJson(json);
        reload();
    }

    public static Path getConfigPath() {
        return CONFIG_DIR.resolve(RESTRICTIONS_FILE);
    }

    public static String getFileName() {
        return RESTRICTIONS_FILE;
    }

    /**
     * Replaces a non-object value under the key, such as "items": [], with a fresh empty object.
     */
    private static JsonObject getOrCreateObject(JsonObject parent, String key) {
        if (parent.has(key) && parent.get(key).isJsonObject()) {
            return parent.getAsJsonObject(key);
        }

        JsonObject object = new JsonObject();
        parent.add(key, object);
        return object;
    }

    /**
     * Block items are keyed by their block's registry id instead of the item's, and other items
     * use the item registry id.
     */
    private static String resolveRegistryName(ItemStack stack) {
        var item = stack.getItem();

        if (item instanceof BlockItem blockItem) {
            var blockKey = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
            return blockKey != null ? blockKey.toString() : null;
        }

        var itemKey = BuiltInRegistries.ITEM.getKey(item);
        return itemKey != null ? itemKey.toString() : null;
    }
}
