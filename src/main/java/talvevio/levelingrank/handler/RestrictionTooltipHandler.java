/*
 * Adds a "Required Difficulty" line to item tooltips on the client, using item and tag
 * restrictions read from a JSON file in the game's config directory. The first tooltip, or a call
 * to reloadTooltips, fills two maps from the file's "items" and "tags" objects. If the file is
 * missing, the bundled default is copied there first, and if reading still fails the bundled copy
 * is parsed in place. Each tooltip then checks the stack's item id, its item tags, and for block
 * items the block id and block tags, and shows the first hit as a Difficulty's colored name.
 */
package talvevio.levelingrank.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import talvevio.levelingrank.ldifficulty.Difficulty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "levelingrank", value = Dist.CLIENT)
public class RestrictionTooltipHandler {

    /**
     * Returned by the lookup when nothing matches; any id of zero or below produces no tooltip
     * line.
     */
    private static final int NO_RESTRICTION = -1;
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("talvevio/levelingrank");
    private static final String CONFIG_FILE = "levelingrank_restrictions.json";
    private static final String DEFAULT_RESOURCE_PATH = "/config/levelingrank/levelingrank_restrictions.json";

    /**
     * Keys are full registry ids as written in the config; item ids are tried first, then block
     * ids, against this same map.
     */
    private static final Map<String, Integer> RESTRICTIONS = new ConcurrentHashMap<>();
    /**
     * Difficulty ids keyed by tag name; each name is tried both as an item tag and as a block tag.
     */
    private static final Map<String, Integer> TAG_RESTRICTIONS = new ConcurrentHashMap<>();
    /**
     * Parsed TagKey per tag name, built lazily during lookup and dropped on reload. A name that
     * fails to parse maps to null, which computeIfAbsent does not store, so it is parsed again on
     * every lookup.
     */
    private static final Map<String, TagKey<Item>> ITEM_TAG_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, TagKey<Block>> BLOCK_TAG_CACHE = new ConcurrentHashMap<>();

    /**
     * Volatile so a reload on one thread is seen by tooltip rendering; it is set true only at the
     * end of a reload.
     */
    private static volatile boolean loaded = false;

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Empty stacks get no restriction line and never trigger loading.
        if (stack.isEmpty()) return;

        ensureLoaded();

        Difficulty difficulty = getConfiguredDifficulty(stack);
        // Null means no match, or a configured id of zero.
        if (difficulty == null) return;

        // The blank component puts a spacer line before the requirement.
        event.getToolTip().add(Component.empty());
        event.getToolTip().add(Component.literal("Required Difficulty: ").withStyle(ChatFormatting.GRAY)
                .append(difficulty.getColoredName()));
    }

    public static void reloadTooltips() {
        // The flag and every map are cleared first, so entries and cached tags from an earlier
        // file do not survive into the new one.
        loaded = false;
        RESTRICTIONS.clear();
        TAG_RESTRICTIONS.clear();
        ITEM_TAG_CACHE.clear();
        BLOCK_TAG_CACHE.clear();

        JsonObject root = readJsonFile();
        // When even the bundled default cannot be read, the maps stay empty but loaded is set, so
        // tooltips don't retry the file on every hover.
        if (root == null) {
            loaded = true;
            return;
        }

        if (root.has("items") && root.get("items").isJsonObject()) {
            JsonObject items = root.getAsJsonObject("items");
            for (Map.Entry<String, JsonElement> entry : items.entrySet()) {
                // Entries whose value cannot be read as a difficulty are skipped rather than
                // stored.
                Integer difficulty = parseDifficultyValue(entry.getValue());
                if (difficulty != null) {
                    RESTRICTIONS.put(entry.getKey(), difficulty);
                }
            }
        }

        // The "tags" object is optional, like "items"; a missing or non-object value leaves that
        // map empty.
        if (root.has("tags") && root.get("tags").isJsonObject()) {
            JsonObject tags = root.getAsJsonObject("tags");
            for (Map.Entry<String, JsonElement> entry : tags.entrySet()) {
                Integer difficulty = parseDifficultyValue(entry.getValue());
                if (difficulty != null) {
                    TAG_RESTRICTIONS.put(entry.getKey(), difficulty);
                }
            }
        }

        loaded = true;
    }

    private static void ensureLoaded() {
        if (!loaded) {
            reloadTooltips();
        }
    }

    /**
     * Zero and the -1 sentinel both yield null, so NORMAL-level entries show nothing; ids with no
     * matching constant are mapped to NORMAL inside byId and shown as such.
     */
    private static Difficulty getConfiguredDifficulty(ItemStack stack) {
        int id = getConfiguredDifficultyId(stack);
        return id > 0 ? Difficulty.byId(id) : null;
    }

    /**
     * Precedence is item id, then item tags, then, for block items only, block id and block tags;
     * the first match wins. Tags are scanned in map iteration order, which ConcurrentHashMap does
     * not define, so an item in two configured tags may get either value.
     */
    private static int getConfiguredDifficultyId(ItemStack stack) {
        ResourceLocation itemId = stack.getItem().builtInRegistryHolder().key().location();
        String itemKey = itemId.toString();

        Integer directItem = RESTRICTIONS.get(itemKey);
        if (directItem != null) {
            return directItem;
        }

        for (Map.Entry<String, Integer> entry : TAG_RESTRICTIONS.entrySet()) {
            // tryParse returns null for malformed names, and those tags are then skipped.
            TagKey<Item> itemTag = ITEM_TAG_CACHE.computeIfAbsent(entry.getKey(), name -> {
                ResourceLocation loc = ResourceLocation.tryParse(name);
                return loc != null ? TagKey.create(Registries.ITEM, loc) : null;
            });
            if (itemTag != null && stack.is(itemTag)) {
                return entry.getValue();
            }
        }

        // A block item with no item-level match can still be restricted through its block's id or
        // block tags.
        if (stack.getItem() instanceof BlockItem blockItem) {
            ResourceLocation blockId = blockItem.getBlock().builtInRegistryHolder().key().location();
            String blockKey = blockId.toString();

            Integer directBlock = RESTRICTIONS.get(blockKey);
            if (directBlock != null) {
                return directBlock;
            }

            for (Map.Entry<String, Integer> entry : TAG_RESTRICTIONS.entrySet()) {
                TagKey<Block> blockTag = BLOCK_TAG_CACHE.computeIfAbsent(entry.getKey(), name -> {
                    ResourceLocation loc = ResourceLocation.tryParse(name);
                    return loc != null ? TagKey.create(Registries.BLOCK, loc) : null;
                });
                // Block tags are tested on the block's default state.
                if (blockTag != null && blockItem.getBlock().defaultBlockState().is(blockTag)) {
                    return entry.getValue();
                }
            }
        }

        return NO_RESTRICTION;
    }

    /**
     * Reads the config file, copying the bundled default into place first when it is absent.
     */
    private static JsonObject readJsonFile() {
        Path configPath = CONFIG_DIR.resolve(CONFIG_FILE);

        try {
            // Only a missing file is replaced; an existing one, even if malformed, stays on disk
            // and the fallback is used instead.
            if (!Files.exists(configPath)) {
                extractDefaultFromJar();
            }

            try (BufferedReader reader = Files.newBufferedReader(configPath)) {
                // getAsJsonObject throws if the top level is not an object, and the catch below
                // handles that like a parse failure.
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            // If copying, reading or parsing fails, the bundled default is read directly without
            // touching disk.
            return loadFromJarDirectly();
        }
    }

    /**
     * Throws when the resource is absent, so readJsonFile takes its fallback path instead of
     * opening a file that was never written.
     */
    private static void extractDefaultFromJar() throws IOException {
        try (InputStream resourceStream = RestrictionTooltipHandler.class.getResourceAsStream(DEFAULT_RESOURCE_PATH)) {
            if (resourceStream == null) {
                throw new IOException("Default resource not found in JAR: " + DEFAULT_RESOURCE_PATH);
            }

            Files.createDirectories(CONFIG_DIR);
            // REPLACE_EXISTING lets the copy overwrite a file that appears between the existence
            // check and this call.
            Files.copy(resourceStream, CONFIG_DIR.resolve(CONFIG_FILE), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static JsonObject loadFromJarDirectly() {
        try (InputStream resourceStream = RestrictionTooltipHandler.class.getResourceAsStream(DEFAULT_RESOURCE_PATH)) {
            // Null tells reloadTooltips there is no configuration at all.
            if (resourceStream == null) return null;
            return JsonParser.parseReader(new InputStreamReader(resourceStream)).getAsJsonObject();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Turns a config value into a difficulty id. Numbers are read as ints. Strings are trimmed and
     * matched against difficulty names case-insensitively, then tried as integers, so " Expert "
     * gives 2 and "3" gives 3. Anything else, including booleans, arrays, objects and unknown
     * words, gives null.
     */
    private static Integer parseDifficultyValue(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) return null;

        if (element.getAsJsonPrimitive().isNumber()) {
            return element.getAsInt();
        }

        if (element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString().trim();
            Difficulty difficulty = Difficulty.byName(value);
            if (difficulty != null) return difficulty.getId();
            
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return null;
    }
}
