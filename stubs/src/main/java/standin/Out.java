// Stand-in host: the console output of the game stand-in. Every line a player would see or hear
// is printed as "[tag] text" and kept so a test can read what a run printed.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Out {
    private static final List<String> LINES = new ArrayList<>();

    private Out() {}

    /** Prints "[tag] text", for example line("chat Steve", "Hello"). */
    public static synchronized void line(String tag, String text) {
        String s = "[" + tag + "] " + text;
        LINES.add(s);
        System.out.println(s);
    }

    /** Every line printed since the last call, and forgets them. */
    public static synchronized List<String> drain() {
        List<String> copy = new ArrayList<>(LINES);
        LINES.clear();
        return copy;
    }
}
