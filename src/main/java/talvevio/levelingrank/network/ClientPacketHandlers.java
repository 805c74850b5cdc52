/*
 * Client-side handlers that apply server packets: one copies synced difficulty values into the
 * local player's capability data, the other opens ChallengeCrystalScreen from an overview packet.
 * ModNetworkHandler calls both inside enqueued work and only on the client dist, which keeps this
 * class unloaded on a dedicated server.
 */
package talvevio.levelingrank.network;

import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.capability.LevelDifficultyData;
import talvevio.levelingrank.client.screen.ChallengeCrystalScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientPacketHandlers {

    public static void handleSyncDifficulty(SyncDifficultyDataS2C packet) {
        Minecraft mc = Minecraft.getInstance();
        // With no local player yet, the sync is dropped, not queued.
        if (mc.player != null) {
            LevelDifficultyData data = LevelDifficultyCapabilities.getData(mc.player);
            // Only current difficulty and total points are applied; the unlocked difficulty,
            // mission entity and kill count in the packet are not used here.
            data.setCurrentDifficulty(packet.currentDifficulty());
            data.setCurrentXPoints(packet.totalXPoints());
        }
    }

    public static void handleOpenGui(OpenChallengeGuiPacket packet) {
        // Each packet replaces whatever screen is open with a new ChallengeCrystalScreen built
        // from the packet's fields.
        Minecraft.getInstance().setScreen(
                new ChallengeCrystalScreen(
                packet.title(),
                packet.currentDifficulty(),
                packet.currentPoints(),
                packet.maxPoints(),
                packet.selectedDifficulty(),
                packet.entries()
        ));
    }
}
