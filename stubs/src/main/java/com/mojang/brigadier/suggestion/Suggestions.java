// Stand-in of Brigadier's Suggestions: the completions for one range of a command, sorted ignoring case.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public record Suggestions(StringRange getRange, List<Suggestion> getList) {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    public boolean isEmpty() { return getList.isEmpty(); }
    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    /**
     * A single input is rebuilt through create here, where Brigadier returns it unchanged; an
     * empty input gives EMPTY in both.
     */
    public static Suggestions merge(String command, Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions s : input) all.addAll(s.getList);
        return create(command, all);
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
        for (Suggestion s : suggestions) {
            start = Math.min(s.getRange().getStart(), start);
            end = Math.max(s.getRange().getEnd(), end);
        }
        StringRange range = new StringRange(start, end);
        LinkedHashSet<Suggestion> texts = new LinkedHashSet<>();
        for (Suggestion s : suggestions) texts.add(s.expand(command, range));
        List<Suggestion> sorted = new ArrayList<>(texts);
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(range, sorted);
    }
}
