// Stand-in of Brigadier's CommandContextBuilder: collects nodes and arguments while a command is parsed.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;

public class CommandContextBuilder<S> {
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private final CommandNode<S> rootNode;
    private final S source;
    private Command<S> command;
    private StringRange range;

    public CommandContextBuilder(S source, CommandNode<S> rootNode, int start) {
        this.source = source;
        this.rootNode = rootNode;
        this.range = StringRange.at(start);
    }

    public S getSource() { return source; }
    public StringRange getRange() { return range; }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange r) {
        nodes.add(new ParsedCommandNode<>(node, r));
        range = StringRange.between(Math.min(range.getStart(), r.getStart()), Math.max(range.getEnd(), r.getEnd()));
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, rootNode, 0);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        copy.range = range;
        return copy;
    }

    /**
     * The input is ignored and the built context holds only source, arguments and command, unlike
     * Brigadier, whose context also keeps the input, range, nodes and root.
     */
    public CommandContext<S> build(String input) { return new CommandContext<>(source, new LinkedHashMap<>(arguments), command); }

    /** The node whose children complete the text at the cursor, and where that text starts. */
    public ParsedCommandNode<S> findSuggestionContext(int cursor) {
        // Brigadier throws IllegalStateException when the cursor lies before the range start; this
        // stub has no such check and goes on to search the nodes.
        if (range.getEnd() < cursor) {
            if (nodes.isEmpty()) return new ParsedCommandNode<>(rootNode, StringRange.at(range.getStart()));
            ParsedCommandNode<S> last = nodes.get(nodes.size() - 1);
            return new ParsedCommandNode<>(last.getNode(), StringRange.at(last.getRange().getEnd() + 1));
        }
        CommandNode<S> prev = rootNode;
        for (ParsedCommandNode<S> node : nodes) {
            if (node.getRange().getStart() <= cursor && cursor <= node.getRange().getEnd()) return new ParsedCommandNode<>(prev, StringRange.at(node.getRange().getStart()));
            prev = node.getNode();
        }
        return new ParsedCommandNode<>(prev, StringRange.at(range.getStart()));
    }
}
