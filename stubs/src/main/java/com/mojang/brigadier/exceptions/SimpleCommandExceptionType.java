// Stand-in of Brigadier's SimpleCommandExceptionType: an error with a fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.*;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) { this.message = message; }

    /**
     * This stub records cursor 0 for an error with no input, where Brigadier uses -1.
     */
    public CommandSyntaxException create() { return new CommandSyntaxException(message, null, 0); }
    public CommandSyntaxException createWithContext(StringReader reader) { return new CommandSyntaxException(message, reader.getString(), reader.getCursor()); }
}
