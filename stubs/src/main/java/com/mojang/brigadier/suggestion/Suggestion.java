// Stand-in of Brigadier's Suggestion: a completion text for a range of the command.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange getRange, String getText) {
    /** The same completion widened to the range, taking the command's text around it. */
    public Suggestion expand(String command, StringRange range) {
        if (range.equals(getRange)) return this;
        return new Suggestion(range, command.substring(range.getStart(), getRange.getStart()) + getText + command.substring(getRange.getEnd(), range.getEnd()));
    }
}
