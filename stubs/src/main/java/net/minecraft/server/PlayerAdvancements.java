// Stand-in of Minecraft's PlayerAdvancements: one player's criteria progress. Completing an advancement
// prints "[advancement NAME] id"; progress is saved in the player's file.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import standin.Out;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder adv) {
        return progress.computeIfAbsent(adv, a -> {
            AdvancementProgress p = new AdvancementProgress();
            p.update(a.value().criteria());
            return p;
        });
    }

    public boolean award(AdvancementHolder adv, String criterion) {
        AdvancementProgress p = getOrStartProgress(adv);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        // Completing an advancement only prints a line in this stub; the real class also grants
        // the advancement's rewards and announces it in chat.
        if (!wasDone && p.isDone()) Out.line("advancement", player, adv.id().toString());
        return true;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        progress.forEach((adv, p) -> tag.putString(adv.id().toString(), String.join(",", p.getCompletedCriteria())));
        return tag;
    }

    public void load(CompoundTag tag, ServerAdvancementManager manager) {
        for (String key : tag.getAllKeys()) {
            AdvancementHolder adv = manager.get(ResourceLocation.parse(key));
            if (adv != null) for (String c : tag.getString(key).split(",")) getOrStartProgress(adv).grantProgress(c);
        }
    }
}
