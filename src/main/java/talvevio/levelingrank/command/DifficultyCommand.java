/*
 * Implements the server-side "/lr" chat command for viewing and editing a player's difficulty rank
 * and the points earned toward it. register builds one command tree whose branches resolve a
 * target player, either the sender or a named player, and pass it to a handler. Each handler reads
 * the player's ILevelDifficultyData capability and does nothing when it is absent. Handlers that
 * change data always edit the capability first, then persist it with savePlayerData, then push it
 * to the client with syncDifficultyData, and finally report the result to the command source.
 */
package talvevio.levelingrank.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import talvevio.levelingrank.capability.ILevelDifficultyData;
import talvevio.levelingrank.capability.LevelDifficultyCapabilities;
import talvevio.levelingrank.data.DifficultyWorldData;
import talvevio.levelingrank.ldifficulty.Difficulty;
import talvevio.levelingrank.ldifficulty.DifficultyRequirements;
import talvevio.levelingrank.network.ModNetworkHandler;
import talvevio.levelingrank.network.SyncDifficultyDataS2C;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class DifficultyCommand {

    
    /**
     * Bare "/lr" and "/lr info" work for any player and show their own rank. Every branch that
     * targets another player or changes data requires permission level 2. In addpoints the amount
     * comes before the optional player name, and IntegerArgumentType.integer(1) rejects zero or
     * negative amounts before any handler runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("lr")
                        .executes(DifficultyCommand::showDifficultyInfoSelf)
                        .then(Commands.literal("info")
                                .executes(DifficultyCommand::showDifficultyInfoSelf)
                                .then(Commands.argument("player", EntityArgument.player())
                                        .requires(source -> source.hasPermission(2))
                                        .executes(DifficultyCommand::showDifficultyInfoTarget)
                                )
                        )
                        .then(Commands.literal("maxpoints")
                                .requires(source -> source.hasPermission(2))
                                .executes(DifficultyCommand::giveMaxPointsSelf)
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(DifficultyCommand::giveMaxPointsTarget)
                                )
                        )
                        .then(Commands.literal("addpoints")
                                .requires(source -> source.hasPermission(2))
                                // /lr addpoints (defaults to 100 points)
                                .executes(ctx -> addPointsToResolvedTarget(ctx, DifficultyCommand.getRequiredPlayer(ctx), 100))
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        // /lr addpoints <amount>
                                        .executes(ctx -> addPointsToResolvedTarget(
                                                ctx,
                                                DifficultyCommand.getRequiredPlayer(ctx),
                                                IntegerArgumentType.getInteger(ctx, "amount"))
                                        )
                                        // /lr addpoints <amount> <player>
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> addPointsToResolvedTarget(
                                                        ctx,
                                                        EntityArgument.getPlayer(ctx, "player"),
                                                        IntegerArgumentType.getInteger(ctx, "amount"))
                                                )
                                        )
                                )
                        )
                        .then(Commands.literal("set")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.argument("difficulty", StringArgumentType.word())
                                        .suggests(DifficultyCommand::suggestDifficultiesOrdered)
                                        .executes(ctx -> setDifficultyForTarget(
                                                ctx,
                                                DifficultyCommand.getRequiredPlayer(ctx),
                                                StringArgumentType.getString(ctx, "difficulty"))
                                        )
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> setDifficultyForTarget(
                                                        ctx,
                                                        EntityArgument.getPlayer(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "difficulty"))
                                                )
                                        )
                                )
                        )
        );
    }
    
    /**
     * Suggestions are sorted by id, not by enum declaration order, and carry a zero-padded id
     * prefix. For example, id 5 with name "x" is suggested as "05_x", while id 12 stays "12_...".
     * setDifficultyForTarget strips that prefix again, so either form can be typed.
     */
    private static CompletableFuture<Suggestions> suggestDifficultiesOrdered(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        Difficulty[] ordered = Arrays.stream(Difficulty.values())
                .sorted(Comparator.comparingInt(Difficulty::getId))
                .toArray(Difficulty[]::new);
        
        for (Difficulty diff : ordered) {
            builder.suggest(String.format("%02d_%s", diff.getId(), diff.getName()));
        }
        return builder.buildFuture();
    }
    
    /**
     * Used wherever no player argument was given, so the command acts on its sender. It throws a
     * command syntax error when the sender is the console, a command block or a non-player entity.
     */
    private static ServerPlayer getRequiredPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            return player;
        }
        throw new SimpleCommandExceptionType(Component.translatable("commands.difficulty.failure.player_only")).create();
    }
    
    private static int showDifficultyInfoSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return showDifficultyInfoFor(context, DifficultyCommand.getRequiredPlayer(context), false);
    }
    
    /**
     * The info branch with a player argument is already gated to permission level 2 in register,
     * so only those senders get the admin view.
     */
    private static int showDifficultyInfoTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return showDifficultyInfoFor(context, EntityArgument.getPlayer(context, "player"), true);
    }
    
    /**
     * Sends a block of lines about the target's rank and returns 1, or returns 0 when the target
     * has no capability data. In the admin view every line goes to the command source, headed by
     * the target's name. Otherwise the lines go straight to the target, wrapped in a header and
     * footer.
     */
    private static int showDifficultyInfoFor(CommandContext<CommandSourceStack> context, ServerPlayer target, boolean adminView) {
        ILevelDifficultyData data = LevelDifficultyCapabilities.getData(target);
        if (data == null) return 0;
        
        Difficulty current = Difficulty.byId(data.getCurrentDifficulty());
        int points = data.getCurrentXPoints();
        int maxPoints = data.getMaxPointsForCurrentDifficulty();
        // The percentage is computed from the raw points and the current difficulty id,
        // independently of maxPoints shown in the line below.
        int progress = DifficultyRequirements.getProgressPercentage(points, data.getCurrentDifficulty());
        
        if (adminView) {
            context.getSource().sendSuccess(() -> Component.literal("")
                    .append(Component.translatable("message.levelingrank.command.target_prefix"))
                    .append(target.getDisplayName()), false);
        } else {
            target.sendSystemMessage(Component.translatable("message.levelingrank.command.header"));
        }
        
        sendInfoLine(context, target, adminView,
                Component.literal("")
                        .append(Component.translatable("message.levelingrank.command.difficulty_label"))
                        .append(current.getColoredName()));
        
        sendInfoLine(context, target, adminView,
                Component.translatable("message.levelingrank.command.points_max", points, maxPoints));
        
        // The next-difficulty lines are shown only below MAX_DIFFICULTY, because at the top rank
        // Difficulty.byId(current + 1) has no next level to name.
        if (data.getCurrentDifficulty() < DifficultyRequirements.MAX_DIFFICULTY) {
            int needed = data.getPointsToNextDifficulty();
            Difficulty next = Difficulty.byId(data.getCurrentDifficulty() + 1);
            
            sendInfoLine(context, target, adminView,
                    Component.literal("")
                            .append(Component.translatable("message.levelingrank.command.next_label"))
                            .append(next.getColoredName()));
            
            // A zero or negative remaining count means the points threshold is already met, so a
            // "ready" line replaces the count.
            if (needed > 0) {
                sendInfoLine(context, target, adminView,
                        Component.translatable("message.levelingrank.command.to_max", needed));
            } else {
                sendInfoLine(context, target, adminView,
                        Component.translatable("message.levelingrank.command.ready_for_challenge")
                                .withStyle(ChatFormatting.GREEN));
            }
            
            sendInfoLine(context, target, adminView,
                    Component.literal(createProgressBar(progress)));
        } else {
            sendInfoLine(context, target, adminView,
                    Component.translatable("message.levelingrank.login.max"));
        }
        
        if (!adminView) {
            target.sendSystemMessage(Component.translatable("message.levelingrank.command.footer"));
        }
        return 1;
    }
    
    /**
     * Routes one line to the same recipient that showDifficultyInfoFor chose. The false flag keeps
     * admin-view lines out of the operator broadcast.
     */
    private static void sendInfoLine(CommandContext<CommandSourceStack> context, ServerPlayer target, boolean adminView, Component component) {
        if (adminView) {
            context.getSource().sendSuccess(() -> component, false);
        } else {
            target.sendSystemMessage(component);
        }
    }
    
    private static int giveMaxPointsSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return giveMaxPointsFor(context, DifficultyCommand.getRequiredPlayer(context));
    }
    
    private static int giveMaxPointsTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return giveMaxPointsFor(context, EntityArgument.getPlayer(context, "player"));
    }
    
    /**
     * Fills the target's points up to the cap of their current difficulty without changing the
     * difficulty itself. The command fails at MAX_DIFFICULTY, where there is no next rank to work
     * toward.
     */
    private static int giveMaxPointsFor(CommandContext<CommandSourceStack> context, ServerPlayer target) {
        ILevelDifficultyData data = LevelDifficultyCapabilities.getData(target);
        if (data == null) return 0;
        
        int currentDifficulty = data.getCurrentDifficulty();
        
        if (currentDifficulty >= DifficultyRequirements.MAX_DIFFICULTY) {
            context.getSource().sendFailure(Component.translatable("commands.difficulty.max.already_max"));
            return 0;
        }
        
        int maxPoints = data.getMaxPointsForCurrentDifficulty();
        // The old value is captured before the overwrite so the success message can show the
        // change from old to new.
        int oldPoints = data.getCurrentXPoints();
        
        data.setCurrentXPoints(maxPoints);
        savePlayerData(target, data);
        syncDifficultyData(target, data);
        
        // Passing true lets this change be broadcast to other operators, unlike the info output.
        context.getSource().sendSuccess(() -> Component.translatable("commands.difficulty.max.success",
                oldPoints, maxPoints, Difficulty.byId(currentDifficulty).getColoredName()), true);
        return 1;
    }
    
    /**
     * Shared by all three addpoints forms. The default form passes 100 and the sender as target.
     */
    private static int addPointsToResolvedTarget(CommandContext<CommandSourceStack> context, ServerPlayer target, int amount) {
        ILevelDifficultyData data = LevelDifficultyCapabilities.getData(target);
        if (data == null) return 0;
        
        int oldPoints = data.getCurrentXPoints();
        int currentDifficulty = data.getCurrentDifficulty();
        
        // When the data reports that no more points can be gained, the command fails before
        // calling addXPoints, so nothing is saved or synced.
        if (!data.canGainMorePoints()) {
            context.getSource().sendFailure(Component.translatable("commands.difficulty.add.cannot_gain"));
            return 0;
        }
        
        data.addXPoints(amount);
        int newPoints = data.getCurrentXPoints();
        // The added amount is measured from the stored value before and after, not taken from
        // amount, so the message reports whatever addXPoints actually applied. For example, going
        // from 450 to 500 after asking for 100 reports 50.
        int actualAdded = newPoints - oldPoints;
        
        int maxPoints = data.getMaxPointsForCurrentDifficulty();
        savePlayerData(target, data);
        syncDifficultyData(target, data);
        
        context.getSource().sendSuccess(() -> Component.translatable("commands.difficulty.add.success",
                actualAdded, newPoints, maxPoints, Difficulty.byId(currentDifficulty).getColoredName()), true);
        return 1;
    }
    
    /**
     * The name is resolved before the capability lookup, so an unknown name fails with an error
     * even for a player without data. Setting the player's current difficulty again fails as well.
     * Any successful change resets the points to zero.
     */
    private static int setDifficultyForTarget(CommandContext<CommandSourceStack> context, ServerPlayer target, String rawDifficulty) throws CommandSyntaxException {
        // Lowercasing lets "03_X" and "03_x" resolve alike. The error message echoes the
        // lowercased text, not what was typed.
        String input = rawDifficulty.toLowerCase();
        String difficultyName = extractNameFromSuggestion(input);
        
        Difficulty targetDifficulty = Difficulty.byName(difficultyName);
        if (targetDifficulty == null) {
            throw new SimpleCommandExceptionType(Component.translatable("commands.difficulty.set.invalid_name", input)).create();
        }
        
        ILevelDifficultyData data = LevelDifficultyCapabilities.getData(target);
        if (data == null) return 0;
        
        int oldDifficulty = data.getCurrentDifficulty();
        int targetLevel = targetDifficulty.getId();
        
        if (oldDifficulty == targetLevel) {
            context.getSource().sendFailure(Component.translatable("commands.difficulty.set.same",
                    targetDifficulty.getColoredName()));
            return 0;
        }
        
        data.setCurrentDifficulty(targetLevel);
        // Points are reset whether the difficulty goes up or down, so progress never carries over
        // between ranks.
        data.setCurrentXPoints(0);
        savePlayerData(target, data);
        syncDifficultyData(target, data);
        
        Difficulty oldDiff = Difficulty.byId(oldDifficulty);
        context.getSource().sendSuccess(() -> Component.translatable("commands.difficulty.set.success",
                oldDiff.getColoredName(), targetDifficulty.getColoredName()), true);
        
        // The level-up sound plays only for the target and only when the new id is higher.
        // Lowering the rank is silent.
        if (targetLevel > oldDifficulty) {
            target.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        
        return 1;
    }
    
    /**
     * Sends the freshly saved points and difficulty to the target's client. Every mutating handler
     * calls this right after savePlayerData so the client shows the stored state.
     */
    private static void syncDifficultyData(ServerPlayer target, ILevelDifficultyData data) {
        ModNetworkHandler.sendToPlayer(target, new SyncDifficultyDataS2C(
                data.getCurrentXPoints(), data.getCurrentDifficulty(), data.getCurrentDifficulty()
                , "", 0
        ));
    }
    
    /**
     * A leading run of digits followed by an underscore is dropped, cutting at the first
     * underscore. For example, "03_a_b" becomes "a_b", while "a_b" is returned unchanged because
     * it has no digit prefix.
     */
    private static String extractNameFromSuggestion(String input) {
        if (input.matches("^\\d+_.*")) {
            return input.substring(input.indexOf('_') + 1);
        }
        return input;
    }
    
    /**
     * Builds a ten-slot text bar from translated pieces: left cap, filled slots, empty slots,
     * right cap, then the number and a percent suffix. Integer division rounds down, so 47 gives 4
     * filled and 6 empty slots, followed by "47".
     */
    private static String createProgressBar(int percent) {
        int filled = percent / 10;
        int empty = 10 - filled;

        StringBuilder bar = new StringBuilder(Component.translatable("message.levelingrank.command.progress_bar.left").getString());
        for (int i = 0; i < filled; i++) {
            bar.append(Component.translatable("message.levelingrank.command.progress_bar.filled").getString());
        }
        for (int i = 0; i < empty; i++) {
            bar.append(Component.translatable("message.levelingrank.command.progress_bar.empty").getString());
        }
        bar.append(Component.translatable("message.levelingrank.command.progress_bar.right").getString())
                .append(percent)
                .append(Component.translatable("message.levelingrank.command.progress_bar.percent").getString());
        return bar.toString();
    }
    
    /**
     * Writes the capability's serialized NBT into the server-wide DifficultyWorldData under the
     * player's UUID, so the edit is recorded there as well as in the live capability.
     */
    private static void savePlayerData(ServerPlayer player, ILevelDifficultyData data) {
        DifficultyWorldData.get(player.getServer())
                .savePlayer(player.getUUID(), data.serializeNBT());
    }
}
