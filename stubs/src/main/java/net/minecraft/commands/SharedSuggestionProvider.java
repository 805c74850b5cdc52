// Stand-in of Minecraft's SharedSuggestionProvider: online names for completion, and prefix-filtered suggesting.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    /** Suggests the candidates that start with what is typed (ignoring case). */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        for (String s : candidates) if (s.toLowerCase().startsWith(builder.getRemainingLowerCase())) builder.suggest(s);
        return builder.buildFuture();
    }
}
