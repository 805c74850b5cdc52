// Stand-in host: the console's verbs. Each part of the stand-in registers the verbs it serves;
// run() hands a line to its verb ("/..." lines go to the "/" verb, the current player's command).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class Console {
    private static final Map<String, Consumer<String[]>> VERBS = new LinkedHashMap<>();
    private static final Map<String, String> USAGE = new LinkedHashMap<>();

    private Console() {}

    /** Registers a verb; the action gets the words after the verb. */
    public static void register(String verb, String usage, Consumer<String[]> action) {
        VERBS.put(verb, action);
        USAGE.put(verb, usage);
    }

    public static Map<String, String> usage() {
        return USAGE;
    }

    /** Runs one console line. */
    public static void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            VERBS.get("/").accept(new String[] {line.substring(1)});
            return;
        }
        String[] words = line.split("\\s+");
        Consumer<String[]> verb = VERBS.get(words[0]);
        if (verb == null) {
            Out.line("error", "Unknown verb: " + words[0] + " (try help)");
            return;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        try {
            verb.accept(args);
        } catch (RuntimeException e) {
            Out.line("error", words[0] + ": " + e);
        }
    }
}
