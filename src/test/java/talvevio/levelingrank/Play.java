package talvevio.levelingrank;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Plays the mod as a person would: starts the game stand-in (standin.Game) with the mod on its
 * classpath on a game folder, types the console lines, and returns what it printed.
 */
public final class Play {
    private Play() {
    }

    public static String run(Path gameDir, String... lines) {
        try {
            Process process = new ProcessBuilder(
                    Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "standin.Game", gameDir.toString())
                    .redirectError(gameDir.resolveSibling(gameDir.getFileName() + ".log").toFile())
                    .start();
            try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
                for (String line : lines) {
                    in.write(line + "\n");
                }
            }
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                throw new AssertionError("the game did not stop cleanly:\n" + out);
            }
            return out;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
