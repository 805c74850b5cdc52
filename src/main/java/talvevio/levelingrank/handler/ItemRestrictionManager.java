/*
 * Maps item and block registry ids, and item or block tags, to the difficulty needed to use them,
 * read from a JSON file under the config directory. loadRestrictions copies the bundled default
 * there when the file is absent, parses its "items" and "tags" objects into RESTRICTIONS and
 * TAG_RESTRICTIONS, and falls back to the bundled resource if reading fails. Lookups try the exact
 * id first and then each tag. sendRequirementMessage shows a rate-limited notice, and the loaded
 * flag lets callers load lazily through ensureLoaded.
 */
package talvevio.levelingrank.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.ldifficulty.Difficulty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.FMLPaths;

public class ItemRestrictionManager {

    private static final String CONFIG_FILE_NAME = "levelingrank_restrictions.json";
    private static final String DEFAULT_RESOURCE_PATH = "/config/levelingrank/levelingrank_restrictions.json";
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("talvevio/levelingrank");
    private static final Path CONFIG_PATH = CONFIG_DIR.resolve(CONFIG_FILE_NAME);

    /**
     * Exact registry id to difficulty id, shared by items and blocks; for example, the entry
     * "minecraft:anvil": 2 stores key minecraft:anvil with value 2.
     */
    private static final Map<String, Integer> RESTRICTIONS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> TAG_RESTRICTIONS = new ConcurrentHashMap<>();

    /**
     * Parsed TagKeys per tag name, kept separately for items and blocks because the same name
     * resolves to a tag in each registry.
     */
    private static final Map<String, TagKey<Item>> ITEM_TAG_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, TagKey<Block>> BLOCK_TAG_CACHE = new ConcurrentHashMap<>();

    /**
     * Per player, when and which notice was last shown, used to drop repeats within
     * MESSAGE_COOLDOWN_MS.
     */
    private static final Map<UUID, Long> LAST_MESSAGE_TIME = new ConcurrentHashMap<>();
    private static final Map<UUID, String> LAST_MESSAGE_KEY = new ConcurrentHashMap<>();
    private static final long MESSAGE_COOLDOWN_MS = 1200;

    /**
     * volatile, so a load finished on one thread is seen by ensureLoaded on another.
     */
    private static volatile boolean loaded = false;

    public static void loadRestrictions() {
        // Everything is cleared first, so entries removed from the file do not survive a reload
        // and the tag caches are rebuilt from the new names.
        loaded = false;
        RESTRICTIONS.clear();
        TAG_RESTRICTIONS.clear();
        ITEM_TAG_CACHE.clear();
        BLOCK_TAG_CACHE.clear();

        try {
            if (!Files.exists(CONFIG_PATH)) {
                extractDefaultFromJar();
            }

            try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                parseJson(json);
            }

            // loaded becomes true only after a full parse; if the fallback also finds no resource,
            // it stays false, and the next ensureLoaded call tries again.
            loaded = true;

        } catch (IOException | RuntimeException e) {
            // Any IOException, including a missing bundled resource, malformed JSON or a top level
            // that is not an object, falls back to reading the resource straight from the jar.
            loadFromJarDirectly();
        }
    }

    public static void reload() {
        loadRestrictions();
    }

    public static void ensureLoaded() {
        if (!loaded) {
            loadRestrictions();
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }

    private static void extractDefaultFromJar() throws IOException {
        // Throws when the resource is missing so that loadRestrictions falls back; otherwise it
        // creates the config directories before copying.
        try (InputStream resourceStream = ItemRestrictionManager.class.getResourceAsStream(DEFAULT_RESOURCE_PATH)) {
            if (resourceStream == null) {
                throw new IOException("Default resource not found in JAR: " + DEFAULT_RESOURCE_PATH);
            }

            Files.createDirectories(CONFIG_DIR);
            Files.copy(resourceStream, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void loadFromJarDirectly() {
        // A missing resource or an IOException leaves the maps empty and loaded false.
        try (InputStream resourceStream = ItemRestrictionManager.class.getResourceAsStream(DEFAULT_RESOURCE_PATH)) {
            if (resourceStream != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(resourceStream)).getAsJsonObject();
                parseJson(json);
                loaded = true;
            }
        } catch (IOException ignored) {
        }
    }

    private static void parseJson(JsonObject json) {
        // Sections that are absent or are not JSON objects are skipped, and entries whose value
        // cannot be parsed are dropped one by one.
        if (json.has("items") && json.get("items").isJsonObject()) {
            JsonObject items = json.getAsJsonObject("items");
            for (Map.Entry<String, JsonElement> entry : items.entrySet()) {
                Integer difficultyId = parseDifficultyValue(entry.getValue());
                if (difficultyId != null) {
                    RESTRICTIONS.put(entry.getKey(), difficultyId);
                }
            }
        }

        if (json.has("tags") && json.get("tags").isJsonObject()) {
            JsonObject tags = json.getAsJsonObject("tags");
            for (Map.Entry<String, JsonElement> entry : tags.entrySet()) {
                Integer difficultyId = parseDifficultyValue(entry.getValue());
                if (difficultyId != null) {
                    TAG_RESTRICTIONS.put(entry.getKey(), difficultyId);
                }
            }
        }
    }

    /**
     * Accepts a JSON number, or a string holding a difficulty name or an integer. The name is
     * tried first, so " 3 " trims to "3" and becomes 3 unless a difficulty is named "3". Any other
     * value returns null.
     */
    private static Integer parseDifficultyValue(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) return null;

        if (element.getAsJsonPrimitive().isNumber()) {
            return element.getAsInt();
        }

        else if (element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString().trim();
            Difficulty difficulty = Difficulty.byName(value);
            if (difficulty != null) {
                return difficulty.getId();
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * An exact item id wins over tags. Otherwise the first tag the stack belongs to is used, in
     * the map's iteration order, which ConcurrentHashMap does not define. Returns -1 when nothing
     * matches.
     */
    public static int getRequiredDifficulty(ItemStack stack) {
        ResourceLocation itemId = stack.getItem().builtInRegistryHolder().key().location();
        String itemKey = itemId.toString();

        if (RESTRICTIONS.containsKey(itemKey)) {
            return RESTRICTIONS.get(itemKey);
        }

        for (Map.Entry<String, Integer> entry : TAG_RESTRICTIONS.entrySet()) {
            String tagName = entry.getKey();
            // A name that is not a valid resource location yields null, which computeIfAbsent does
            // not store, so the name is parsed again on each lookup and never matches.
            TagKey<Item> tag = ITEM_TAG_CACHE.computeIfAbsent(tagName, name -> {
                ResourceLocation loc = ResourceLocation.tryParse(name);
                return (loc != null) ? TagKey.create(Registries.ITEM, loc) : null;
            });

            if (tag != null && stack.is(tag)) {
                return entry.getValue();
            }
        }

        return -1;
    }

    /**
     * Same lookup as the item variant, against the block's id and block tags, so one tag name in
     * the file applies to both the item tag and the block tag of that name.
     */
    public static int getRequiredDifficulty(BlockState state) {
        ResourceLocation blockId = state.getBlock().builtInRegistryHolder().key().location();
        String blockKey = blockId.toString();

        if (RESTRICTIONS.containsKey(blockKey)) {
            return RESTRICTIONS.get(blockKey);
        }

        for (Map.Entry<String, Integer> entry : TAG_RESTRICTIONS.entrySet()) {
            String tagName = entry.getKey();
            TagKey<Block> tag = BLOCK_TAG_CACHE.computeIfAbsent(tagName, name -> {
                ResourceLocation loc = ResourceLocation.tryParse(name);
                return (loc != null) ? TagKey.create(Registries.BLOCK, loc) : null;
            });

            if (tag != null && state.is(tag)) {
                return entry.getValue();
            }
        }

        return -1;
    }

    public static int getPlayerDifficulty(Player player) {
        return LevelDifficultyCapabilities.getData(player).getCurrentDifficulty();
    }

    public static void sendRequirementMessage(Player player, int requiredDifficulty, String translationKey) {
        if (player instanceof ServerPlayer sp) {
            UUID playerId = sp.getUUID();
            long now = System.currentTimeMillis();

            // The key combines message and difficulty, for example
            // "message.levelingrank.use_requirement:3"; only a repeat of that exact key within
            // 1200 ms is suppressed, and a different key shows at once.
            String uniqueKey = translationKey + ":" + requiredDifficulty;

            long lastTime = LAST_MESSAGE_TIME.getOrDefault(playerId, 0L);
            String lastKey = LAST_MESSAGE_KEY.get(playerId);

            if (uniqueKey.equals(lastKey) && (now - lastTime) < MESSAGE_COOLDOWN_MS) {
                return;
            }

            Difficulty difficulty = Difficulty.byId(requiredDifficulty);

            // Falls back to the raw number in red when the id has no matching difficulty.
            Component difficultyName = difficulty != null ?
                    difficulty.getColoredName() :
                    Component.literal(String.valueOf(requiredDifficulty)).withStyle(ChatFormatting.RED);

            sp.displayClientMessage(
                    Component.translatable(translationKey, difficultyName)
                            .withStyle(ChatFormatting.RED),
                    true
            );

            // Times are recorded only when a notice is actually shown, so a steady stream of
            // clicks still shows it about every 1.2 s.
            LAST_MESSAGE_TIME.put(playerId, now);
            LAST_MESSAGE_KEY.put(playerId, uniqueKey);
        }
    }
}
