// Stand-in of Minecraft's ServerAdvancementManager: advancements read from data/*/advancement/**.json.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager(Map<ResourceLocation, List<JsonElement>> files) {
        files.forEach((id, list) -> {
            JsonObject json = list.get(list.size() - 1).getAsJsonObject();
            Optional<ResourceLocation> parent = Optional.ofNullable(json.get("parent")).map(p -> ResourceLocation.parse(p.getAsString()));
            // Only the parent and the criterion names are kept, whereas the real manager also
            // reads display, rewards and requirements.
            advancements.put(id, new AdvancementHolder(id, new Advancement(parent, List.copyOf(json.getAsJsonObject("criteria").keySet()))));
        });
    }

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
