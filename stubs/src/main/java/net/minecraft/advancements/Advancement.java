// Stand-in of Minecraft's Advancement: its parent and criterion names (rewards and display are not modelled).
package net.minecraft.advancements;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, List<String> criteria) {}
