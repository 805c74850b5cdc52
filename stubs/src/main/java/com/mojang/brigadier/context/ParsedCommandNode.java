// Stand-in of Brigadier's ParsedCommandNode: a node matched while parsing, with its text range.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> getNode, StringRange getRange) {
}
