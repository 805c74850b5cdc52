// Stand-in of FML's FMLPaths: GAMEDIR is the game directory standin.Game was started with, CONFIGDIR its config/.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path game = Path.of("run").toAbsolutePath();

    public Path get() {
        return this == GAMEDIR ? game : game.resolve("config");
    }

    /** Stand-in. */
    public static void setGameDir(Path dir) {
        game = dir.toAbsolutePath().normalize();
    }
}
