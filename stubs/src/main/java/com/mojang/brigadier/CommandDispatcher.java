// Stand-in of Brigadier's CommandDispatcher: registers command trees, parses input against them (trying every
// usable branch as Brigadier does), executes, and lists completions. Redirects and forks are left out.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

/**
 * Runs a parsed command by calling its command directly, whereas Brigadier's dispatcher also
 * reports each result to a consumer set with setConsumer, which this stub has no way to set.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw CommandSyntaxException.at(reader, parse.getContext().getRange().isEmpty()
                    ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        if (context.getCommand() == null) throw CommandSyntaxException.at(reader, "Unknown or incomplete command, see below for error");
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source, root, 0));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(contextSoFar.getSource())) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                // Only a CommandSyntaxException from a node's parse is caught here, unlike
                // Brigadier, which also turns a RuntimeException thrown there into a syntax error
                // for that node.
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else potentials.add(new ParseResults<>(context, reader, Map.of()));
        }
        if (potentials.isEmpty()) return new ParseResults<>(contextSoFar, originalReader, errors);
        // Prefer a branch that read everything, then one without errors.
        potentials.sort(Comparator.comparing((ParseResults<S> p) -> p.getReader().canRead()).thenComparing(p -> !p.getExceptions().isEmpty()));
        return potentials.get(0);
    }

    /** Completions at the end of the input from the children (usable by the source) of the node before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContextBuilder<S> context = parse.getContext();
        String input = parse.getReader().getString();
        ParsedCommandNode<S> before = context.findSuggestionContext(input.length());
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> node : before.getNode().getChildren()) {
            if (!node.canUse(context.getSource())) continue;
            try {
                all.add(node.listSuggestions(context.build(input), new SuggestionsBuilder(input, Math.min(before.getRange().getStart(), input.length()))).join());
            } catch (CommandSyntaxException ignored) {
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(input, all));
    }
}
