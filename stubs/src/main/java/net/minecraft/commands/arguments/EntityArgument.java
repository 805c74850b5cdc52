// Stand-in of Minecraft's EntityArgument for single players: a name or @s / @p / @r, completing names and selectors.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.*;
import com.mojang.brigadier.suggestion.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(Component.translatable("argument.player.toomany"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.player"));
    public static final SimpleCommandExceptionType ERROR_INVALID = new SimpleCommandExceptionType(Component.translatable("argument.entity.invalid"));

    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        // Only the bare selectors @s, @p and @r are taken; a bracketed one such as
        // "@p[distance=..5]", which Minecraft parses, falls through to the unknown-selector error
        // below.
        if (text.matches("@[spr]")) return new EntitySelector(null, text.charAt(1));
        reader.setCursor(start);
        if (text.matches("@[ae]")) throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader);
        // This message is literal English, where Minecraft uses the translation key
        // "argument.entity.selector.unknown".
        if (text.startsWith("@")) throw CommandSyntaxException.at(reader, "Unknown selector type '" + text + "'");
        // A UUID, which Minecraft accepts here, is longer than 16 characters and so is rejected as
        // invalid.
        if (text.isEmpty() || text.length() > 16) throw ERROR_INVALID.createWithContext(reader);
        reader.setCursor(start + text.length());
        return new EntitySelector(text, ' ');
    }

    /** The selectors and online names that start with what is typed (ignoring case). */
    @Override public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (!(context.getSource() instanceof CommandSourceStack source)) return Suggestions.empty();
        List<String> all = new ArrayList<>(List.of("@p", "@a", "@r", "@s", "@e"));
        all.addAll(source.getOnlinePlayerNames());
        for (String s : all) if (s.toLowerCase().startsWith(builder.getRemainingLowerCase())) builder.suggest(s);
        return builder.buildFuture();
    }
}
