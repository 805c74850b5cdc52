// Stand-in host: the console output of the game stand-in. Every line a player would see or hear
// is printed as "[tag] text" (for a player "[tag NAME] text").
package standin;

import net.minecraft.world.entity.player.Player;

public final class Out {
    private Out() {}

    public static void line(String tag, String text) { System.out.println("[" + tag + "] " + text); }

    public static void line(String tag, Player player, String text) { line(tag + " " + player.getScoreboardName(), text); }
}
