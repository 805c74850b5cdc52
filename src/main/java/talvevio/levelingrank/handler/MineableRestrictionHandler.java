/*
 * Blocks mining and some block interactions on the server for players whose current difficulty is
 * below a level that a JSON config assigns to blocks. loadRestrictions fills the block-id and tag
 * maps from the config file; if the file is missing it first copies the bundled default there, and
 * on a read or parse failure it reads the bundled resource instead. Each event handler loads the
 * maps on first use, asks getRequiredDifficulty for the block's level and compares it with the
 * player's difficulty from the capability. When the player is below that level, the handler
 * cancels the event and sends a per-player throttled message.
 */
package talvevio.levelingrank.handler;

import com.google.gson.Gson;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "levelingrank")
public class MineableRestrictionHandler {

    private static final Gson GSON = new Gson();
    private static final String CONFIG_FILE_NAME = "levelingrank_mineable.json";
    private static final String DEFAULT_RESOURCE_PATH = "/config/levelingrank/levelingrank_mineable.json";
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("talvevio/levelingrank");
    private static final Path CONFIG_PATH = CONFIG_DIR.resolve(CONFIG_FILE_NAME);

    /**
     * Maps full block ids, as ResourceLocation.toString() writes them (namespace:path), to the
     * required difficulty; these entries are checked before any tag.
     */
    private static final Map<String, Integer> BLOCK_RESTRICTIONS = new ConcurrentHashMap<>();
    /**
     * Maps tag names to the required difficulty; when a block is in several listed tags, the first
     * match in this map's iteration order wins, not the order in the file.
     */
    private static final Map<String, Integer> TAG_RESTRICTIONS = new ConcurrentHashMap<>();
    /**
     * Holds the TagKey built for each tag name; loadRestrictions clears only the two restriction
     * maps, so entries here outlive a reload.
     */
    private static final Map<String, TagKey<Block>> TAG_CACHE = new ConcurrentHashMap<>();

    /**
     * Holds, per player, the time and key of the last message shown; together these suppress the
     * same message if it repeats within MESSAGE_COOLDOWN_MS.
     */
    private static final Map<UUID, Long> LAST_MESSAGE_TIME = new ConcurrentHashMap<>();
    private static final Map<UUID, String> LAST_MESSAGE_KEY = new ConcurrentHashMap<>();
    private static final long MESSAGE_COOLDOWN_MS = 1200L;

    /**
     * Set only after a parse completes; while it is false, every event handler calls
     * loadRestrictions again.
     */
    private static boolean loaded = false;

    public static void loadRestrictions() {
        // Clearing first means a reload drops entries that were removed from the file instead of
        // keeping stale levels.
        BLOCK_RESTRICTIONS.clear();
        TAG_RESTRICTIONS.clear();

        try {
            // A missing file is replaced by the bundled default so there is a copy to edit; if the
            // resource is absent, the IOException thrown lands in the catch below.
            if (!Files.exists(CONFIG_PATH)) {
                extractDefaultFromJar();
            }

            try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                parseJson(json);
            }

            loaded = true;
            System.out.println("[LevelingRank] Mineable restrictions loaded from: " + CONFIG_PATH);
        } catch (IOException | RuntimeException e) {
            System.err.println("[LevelingRank] Error loading mineable restrictions: " + e.getMessage());
            // I/O failures, a JSON syntax error and a non-object root fall back to the bundled
            // defaults. If the bundled resource is also absent, loaded stays false and the next
            // event tries again.
            loadFromJarDirectly();
        }
    }

    /**
     * REPLACE_EXISTING would overwrite a file at the path, but the only caller reaches this method
     * only when no file exists.
     */
    private static void extractDefaultFromJar() throws IOException {
        try (InputStream resourceStream = MineableRestrictionHandler.class.getResourceAsStream(DEFAULT_RESOURCE_PATH)) {
            if (resourceStream == null) {
                throw new IOException("Default resource not found in JAR: " + DEFAULT_RESOURCE_PATH);
            }
            Files.createDirectories(CONFIG_DIR);
            Files.copy(resourceStream, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
        }
        System.out.println("[LevelingRank] Extracted default mineable config to: " + CONFIG_PATH);
    }

    /**
     * Reads the bundled default straight from the classpath without writing it to disk; loaded
     * stays false when the resource is absent.
     */
    private static void loadFromJarDirectly() {
        try (InputStream resourceStream = MineableRestrictionHandler.class.getResourceAsStream(DEFAULT_RESOURCE_PATH)) {
            if (resourceStream != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(resourceStream)).getAsJsonObject();
                parseJson(json);
                loaded = true;
            }
        } catch (IOException e) {
            System.err.println("[LevelingRank] Failed to load from JAR: " + e.getMessage());
        }
    }

    /**
     * Expects an object with optional "blocks" and "tags" objects whose values are integers; a
     * later duplicate key overwrites an earlier one, and getAsInt throws on a non-numeric value,
     * which stops the load at that entry.
     */
    private static void parseJson(JsonObject json) {
        if (json.has("blocks")) {
            JsonObject blocks = json.getAsJsonObject("blocks");
            for (Map.Entry<String, JsonElement> entry : blocks.entrySet()) {
                BLOCK_RESTRICTIONS.put(entry.getKey(), entry.getValue().getAsInt());
            }
        }
        if (json.has("tags")) {
            JsonObject tags = json.getAsJsonObject("tags");
            for (Map.Entry<String, JsonElement> entry : tags.entrySet()) {
                TAG_RESTRICTIONS.put(entry.getKey(), entry.getValue().getAsInt());
            }
        }
    }

    public static void reload() {
        loadRestrictions();
    }

    // Використовуємо LeftClickBlock
    @SubscribeEvent
    public static void onBlockLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        // Only the server side enforces the rule; client-side events pass through unchanged.
        if (event.getLevel().isClientSide()) return;
        if (!loaded) loadRestrictions();

        Player player = event.getEntity();
        BlockState state = event.getLevel().getBlockState(event.getPos());

        int requiredDifficulty = getRequiredDifficulty(state);
        // A level of 0 or less, including the -1 returned when nothing matches, means the block is
        // unrestricted.
        if (requiredDifficulty <= 0) return;

        int playerDifficulty = getPlayerDifficulty(player);
        // For example, a block needing 3 is cancelled for a player at 2 and allowed for a player
        // at 3 or above.
        if (playerDifficulty >= requiredDifficulty) return;

        event.setCanceled(true);
        sendRequirementMessage(player, requiredDifficulty, "message.levelingrank.mine_block_requirement");
    }

    // Блокуємо фактичне руйнування блока
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Runs the same check again when the block is actually broken, using the block state that
        // the event carries instead of reading it from the world.
        Player player = event.getPlayer();
        if (player.level().isClientSide()) return;
        if (!loaded) loadRestrictions();

        BlockState state = event.getState();

        int requiredDifficulty = getRequiredDifficulty(state);
        if (requiredDifficulty <= 0) return;

        int playerDifficulty = getPlayerDifficulty(player);
        if (playerDifficulty >= requiredDifficulty) return;

        event.setCanceled(true);

        sendRequirementMessage(player, requiredDifficulty, "message.levelingrank.mine_block_requirement");

        // Позначаємо інвентар гравця як змінений
        if (player instanceof ServerPlayer sp) {
            sp.getInventory().setChanged();
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) return;
        if (!loaded) loadRestrictions();

        Player player = event.getEntity();
        BlockState state = event.getLevel().getBlockState(event.getPos());

        int requiredDifficulty = getRequiredDifficulty(state);
        if (requiredDifficulty <= 0) return;

        int playerDifficulty = getPlayerDifficulty(player);
        if (playerDifficulty >= requiredDifficulty) return;

        // Only blocks whose lowercased fully qualified class name contains one of these words are
        // blocked; for example, ChestBlock becomes "...chestblock", which contains "chest". The
        // package part of the name is matched as well, and other restricted blocks can still be
        // right-clicked.
        String className = state.getBlock().getClass().getName().toLowerCase();
        if (className.contains("chest") || className.contains("furnace") ||
                className.contains("door") || className.contains("button") ||
                className.contains("lever") || className.contains("anvil") ||
                className.contains("table")) {

            event.setCanceled(true);
            sendRequirementMessage(player, requiredDifficulty, "message.levelingrank.interact_block_requirement");
        }
    }

    private static void sendRequirementMessage(Player player, int requiredDifficulty, String translationKey) {
        // Only server players receive the message; for other players the cancellation happens
        // silently.
        if (!(player instanceof ServerPlayer sp)) return;

        UUID playerId = sp.getUUID();
        long now = System.currentTimeMillis();
        // The key joins the message key and the level, so a different message or level is shown at
        // once, with no cooldown.
        String uniqueKey = translationKey + ":" + requiredDifficulty;

        long lastTime = LAST_MESSAGE_TIME.getOrDefault(playerId, 0L);
        String lastKey = LAST_MESSAGE_KEY.get(playerId);
        // For example, if the same key was last shown at 1000 ms, it is suppressed at 1800 (800 <
        // 1200) and shown at 2300 (1300). The time only updates when a message is shown.
        if (uniqueKey.equals(lastKey) && (now - lastTime < MESSAGE_COOLDOWN_MS)) return;

        Difficulty difficulty = Difficulty.byId(requiredDifficulty);
        Component difficultyName = difficulty.getColoredName();
        // Passing true puts the text in the action bar rather than in chat.
        sp.displayClientMessage(Component.translatable(translationKey, difficultyName).withStyle(ChatFormatting.RED), true);

        LAST_MESSAGE_TIME.put(playerId, now);
        LAST_MESSAGE_KEY.put(playerId, uniqueKey);
    }

    private static int getRequiredDifficulty(BlockState state) {
        // An exact block-id entry wins over any tag entry, even a tag with a higher level.
        ResourceLocation blockId = state.getBlock().builtInRegistryHolder().key().location();
        String blockKey = blockId.toString();
        if (BLOCK_RESTRICTIONS.containsKey(blockKey)) return BLOCK_RESTRICTIONS.get(blockKey);

        for (Map.Entry<String, Integer> entry : TAG_RESTRICTIONS.entrySet()) {
            String tagName = entry.getKey();
            // Each tag name is parsed into a TagKey once and the cached key is reused on later
            // lookups.
            TagKey<Block> tag = TAG_CACHE.computeIfAbsent(tagName, name ->
                    TagKey.create(Registries.BLOCK, ResourceLocation.parse(name))
            );
            if (state.is(tag)) return entry.getValue();
        }
        return -1;
    }

    private static int getPlayerDifficulty(Player player) {
        // Returns the current difficulty stored in the player's level-difficulty capability as an
        // int, for comparison with the required level.
        return LevelDifficultyCapabilities.getData(player).getCurrentDifficulty();
    }
}
