// Stand-in host: the console's verbs. Each part of the stand-in registers the verbs it serves;
// run() hands a line to its verb ("/..." lines go to the "/" verb, the current player's command).
package standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class Console {
    private static final Map<String, Consumer<String[]>> VERBS = new LinkedHashMap<>();
    private static final Map<String, String> USAGE = new LinkedHashMap<>();

    private Console() {}

    public static void register(String verb, String usage, Consumer<String[]> action) {
        VERBS.put(verb, action);
        USAGE.put(verb, usage);
    }

    public static Map<String, String> usage() { return USAGE; }

    /** The registry entry a console word names. */
    public static <T> T registered(Registry<T> registry, String id) {
        T value = registry.get(ResourceLocation.parse(id));
        if (value == null) throw new IllegalArgumentException("unknown " + id);
        return value;
    }

    /** Runs one console line; a verb given too few words shows its usage. */
    public static void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] words = line.startsWith("/") ? new String[] {"/", line.substring(1)} : line.split("\\s+");
        Consumer<String[]> verb = VERBS.get(words[0]);
        if (verb == null) {
            Out.line("error", "Unknown verb: " + words[0] + " (try help)");
            return;
        }
        try {
            verb.accept(Arrays.copyOfRange(words, 1, words.length));
        } catch (ArrayIndexOutOfBoundsException e) {
            Out.line("error", "usage: " + USAGE.get(words[0]));
        } catch (RuntimeException e) {
            Out.line("error", words[0] + ": " + e);
        }
    }
}
