// Stand-in of Brigadier's StringRange: [start, end) of the command text.
package com.mojang.brigadier.context;

public record StringRange(int getStart, int getEnd) {
    public static StringRange at(int pos) { return new StringRange(pos, pos); }
    public static StringRange between(int start, int end) { return new StringRange(start, end); }
    public boolean isEmpty() { return getStart == getEnd; }
}
