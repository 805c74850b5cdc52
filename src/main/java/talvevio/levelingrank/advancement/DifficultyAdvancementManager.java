/*
 * Grants the advancements tied to difficulty tiers. A root advancement sits above one entry per
 * tier, and a tier's array index is its difficulty number. Each grant awards every criterion still
 * remaining, so an advancement is completed whatever its triggers are. It does nothing when the id
 * is missing, not loaded or already done. grantDifficultyAdvancement awards a single tier, while
 * checkAndGrantLoginAdvancement backfills every tier from zero up to the player's current one.
 */
package talvevio.levelingrank.advancement;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;

public class DifficultyAdvancementManager {
    /**
     * tryParse yields null for a malformed id, and grantAdvancement then skips it.
     */
    private static final ResourceLocation ROOT_ADVANCEMENT = ResourceLocation
            .tryParse("levelingrank:difficulty/root");

    /**
     * Index equals difficulty number: 0 is normal, 3 is nightmare and 16 is nightmare_13, so valid
     * difficulties run from 0 to length - 1.
     */
    private static final ResourceLocation[] DIFFICULTY_ADVANCEMENTS = {
            ResourceLocation.tryParse("levelingrank:difficulty/normal"),
            ResourceLocation.tryParse("levelingrank:difficulty/hard"),
            ResourceLocation.tryParse("levelingrank:difficulty/expert"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_1"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_2"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_3"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_4"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_5"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_6"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_7"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_8"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_9"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_10"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_11"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_12"),
            ResourceLocation.tryParse("levelingrank:difficulty/nightmare_13"),
    };

    private static void grantAdvancement(ServerPlayer player, ResourceLocation advId) {
        if (player == null || advId == null)
            return;

        MinecraftServer server = player.server;
        if (server == null)
            return;

        ServerAdvancementManager advancementManager = server.getAdvancements();
        // Null when no advancement with this id is loaded on the server, in which case nothing is
        // granted.
        AdvancementHolder advancementHolder = advancementManager.get(advId);

        if (advancementHolder == null) {
            return;
        }

        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancementHolder);

        // A finished advancement is left alone, so repeated calls on every login award nothing
        // twice.
        if (progress.isDone()) {
            return;
        }

        for (String criterion : progress.getRemainingCriteria()) {
            player.getAdvancements().award(advancementHolder, criterion);
        }
    }

    public static void grantDifficultyAdvancement(ServerPlayer player, int difficulty) {
        if (player == null)
            return;
        // Out-of-range values are ignored, so difficulty 17 grants neither the root nor any tier.
        if (difficulty < 0 || difficulty >= DIFFICULTY_ADVANCEMENTS.length)
            return;

        // The root is granted first, so the parent is complete before its child tier.
        grantAdvancement(player, ROOT_ADVANCEMENT);
        grantAdvancement(player, DIFFICULTY_ADVANCEMENTS[difficulty]);
    }

    public static void checkAndGrantLoginAdvancement(ServerPlayer player, int currentDifficulty) {
        if (player == null)
            return;

        grantAdvancement(player, ROOT_ADVANCEMENT);

        // A negative difficulty still grants the root but no tier.
        if (currentDifficulty < 0)
            return;

        // The index is clamped to the last tier: difficulty 2 grants normal, hard and expert,
        // while difficulty 40 grants all 17 tiers.
        int maxIndex = Math.min(currentDifficulty, DIFFICULTY_ADVANCEMENTS.length - 1);
        for (int i = 0; i <= maxIndex; i++) {
            grantAdvancement(player, DIFFICULTY_ADVANCEMENTS[i]);
        }
    }
}
