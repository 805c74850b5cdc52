// Stand-in of Minecraft's Commands: the server's dispatcher (no vanilla commands) and running a command line with
// the game's error report (message, then the input up to the error and "<--[HERE]"). Also the console verb `suggest`.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.logging.LogUtils;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.*;
import standin.Out;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    public Commands(CommandSelection selection, CommandBuildContext context) {
        standin.Console.register("suggest", "suggest </partial command>  (tab completion for the current player)", a -> {
            String line = String.join(" ", a);
            CommandSourceStack source = standin.WorldVerbs.player().createCommandSourceStack();
            List<String> found = suggest(source, line);
            if (found.isEmpty() && !line.isEmpty()) found = suggest(source, line + " "); // the console trims lines: show what may follow
            Out.line("suggest", found.isEmpty() ? "(nothing)" : String.join(" ", found));
        });
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs "/cmd ..." or "cmd ..." for the source; errors go to the source as the game shows them. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(dispatcher.parse(command, source));
        } catch (CommandSyntaxException e) {
            source.sendFailure(e.getRawMessage() instanceof Component c ? c : Component.literal(e.getRawMessage().getString()));
            if (e.getInput() == null) return;
            int i = Math.min(e.getInput().length(), e.getCursor());
            MutableComponent context = Component.empty().withStyle(ChatFormatting.GRAY).append((i > 10 ? "..." : "") + e.getInput().substring(Math.max(0, i - 10), i));
            if (i < e.getInput().length()) context.append(Component.literal(e.getInput().substring(i)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
            source.sendFailure(context.append(Component.translatable("command.context.here").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC)));
        } catch (Exception e) {
            LogUtils.getLogger().error("Command exception: /{}", command, e);
            source.sendFailure(Component.translatable("command.failed"));
        }
    }

    /** What tab completion offers for the (partial) command line, "/" optional. */
    public List<String> suggest(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(command, source)).join().getList().stream().map(Suggestion::getText).toList();
    }
}
