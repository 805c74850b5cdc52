/*
 * Builds a NeoForge config spec for the challenge event, grouped into "general", "waves" and
 * "boss" sections, and exposes each setting as a static handle that reads the current config value
 * when called. The static block must push and pop each section in pairs, and CONFIG is built only
 * after every value has been defined on the builder.
 */
package talvevio.levelingrank.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ChallengeEventConfig {

    public static final ModConfigSpec CONFIG;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.IntValue TARGET_KILLS;
    public static final ModConfigSpec.IntValue EVENT_TIME_LIMIT_TICKS;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> WAVE_ENTITIES;
    public static final ModConfigSpec.BooleanValue RANDOMIZE_WAVE_ENTITY;

    public static final ModConfigSpec.ConfigValue<String> BOSS_ENTITY;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("general");

        ENABLED = builder
                .comment("Enable the challenge event system.")
                .define("enabled", true);

        TARGET_KILLS = builder
                .comment("Kills required before boss phase starts.")
                .defineInRange("target_kills", 100, 1, 100000);

        // The default of 18000 ticks is 15 minutes at 20 ticks per second; the allowed range runs
        // from 20 ticks (1 second) up to 20*60*60*6 = 432000 ticks (6 hours).
        EVENT_TIME_LIMIT_TICKS = builder
                .comment("Combat time limit in ticks. Default = 15 minutes.")
                .defineInRange("event_time_limit_ticks", 18000, 20, 20 * 60 * 60 * 6);

        builder.pop();

        builder.push("waves");

        // Each list element is checked by isValidEntityId, which only tests that the string parses
        // as a resource location.
        WAVE_ENTITIES = builder
                .comment("List of entity IDs used for wave spawns. One random valid entity is chosen each spawn.")
                .defineList(
                        "wave_entities",
                        List.of("minecraft:zombie"),
                        ChallengeEventConfig::isValidEntityId
                );

        RANDOMIZE_WAVE_ENTITY = builder
                .comment("If true, picks a random valid wave entity each spawn. If false, uses the first valid one.")
                .define("randomize_wave_entity", true);

        builder.pop();

        builder.push("boss");

        BOSS_ENTITY = builder
                .comment("Single entity ID used for the boss.")
                .define("boss_entity", "minecraft:zombie", ChallengeEventConfig::isValidEntityId);

        builder.pop();

        CONFIG = builder.build();
    }

    /**
     * Anything that is not a String fails, and so does a String that ResourceLocation.tryParse
     * rejects (it returns null).
     */
    private static boolean isValidEntityId(Object obj) {
        if (obj instanceof String s) {
            return ResourceLocation.tryParse(s) != null;
        }
        return false;
    }

    /**
     * Returns the live config list, so callers see edits after a reload.
     */
    public static List<? extends String> getWaveEntities() {
        return WAVE_ENTITIES.get();
    }

    public static String getBossEntity() {
        return BOSS_ENTITY.get();
    }

    public static void onLoad(final ModConfigEvent.Loading event) {
    }

    public static void onReload(final ModConfigEvent.Reloading event) {
    }
}
