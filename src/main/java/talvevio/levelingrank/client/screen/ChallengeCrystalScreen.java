/*
 * A client-side Minecraft screen showing mob stat modifiers for a selectable difficulty level and
 * the challenge needed to reach the level above it. The constructor stores a snapshot of the
 * player's difficulty, points, point cap and per-difficulty challenge entries sorted by id. init
 * fits the panel to the window with a scale factor and builds two arrow buttons; the buttons and
 * the left/right keys move selectedDifficulty through cycleSelection. render redraws everything
 * from that field on each frame, so a new selection shows on the next frame. Progress counts as
 * full, current or zero when the selected level is below, equal to or above the player's current
 * difficulty.
 */
package talvevio.levelingrank.client.screen;

import talvevio.levelingrank.ldifficulty.Difficulty;
import talvevio.levelingrank.ldifficulty.DifficultyManager;
import talvevio.levelingrank.ldifficulty.DifficultyRequirements;
import talvevio.levelingrank.ldifficulty.MobPotionEffects;
import talvevio.levelingrank.network.ChallengeOverviewEntry;
import talvevio.levelingrank.registry.ModItems;

import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

public class ChallengeCrystalScreen extends Screen {

    /**
     * Panel background, stretched in renderOuterFrame to the scaled panel size.
     */
    private static final ResourceLocation MAIN_PANEL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(
                    "levelingrank",
                    "textures/gui/challenge_crystal_panel.png"
            );

    /**
     * The texture size equals the panel size, so the whole image is drawn as a single source
     * region.
     */
    private static final int MAIN_PANEL_TEXTURE_WIDTH = 248;
    private static final int MAIN_PANEL_TEXTURE_HEIGHT = 205;

    /**
     * Values fixed at construction; selectedDifficulty and the layout fields are the only state
     * that changes while the screen is open.
     */
    private final int currentDifficulty;
    private final int currentPoints;
    private final int maxPoints;
    private int selectedDifficulty;
    /**
     * Sorted ascending by difficulty id; lookups scan it linearly.
     */
    private final List<ChallengeOverviewEntry> entries;

    private static final int GUI_WIDTH = MAIN_PANEL_TEXTURE_WIDTH;
    private static final int GUI_HEIGHT = MAIN_PANEL_TEXTURE_HEIGHT;

    /**
     * Margins reserved around the panel when fitting it to the window; leftPos and topPos mark the
     * panel corner inside them, not the outer box.
     */
    private static final int EXTRA_LEFT = 18;
    private static final int EXTRA_RIGHT = 18;
    private static final int EXTRA_TOP = 16;
    private static final int EXTRA_BOTTOM = 10;

    private static final int HEADER_X = 18;
    private static final int HEADER_Y = 12;
    /**
     * 248 - 18 - 18 = 212 unscaled pixels, the width the difficulty title is centred in.
     */
    private static final int HEADER_W = GUI_WIDTH - EXTRA_LEFT - EXTRA_RIGHT;

    /**
     * Arrow geometry in unscaled panel coordinates; every offset is passed through gs before use.
     */
    private static final int ARROW_W = 14;
    private static final int ARROW_H = 14;
    private static final int LEFT_ARROW_X = 22;
    private static final int RIGHT_ARROW_X = 212;
    private static final int ARROW_Y = 15;

    private static final int STATS_X = 16;
    private static final int STATS_Y = 38;
    private static final int STATS_W = 216;

    private static final int CHALLENGE_HEADER_X = 26;
    private static final int CHALLENGE_HEADER_Y = 108;
    /**
     * 212 - 16 = 196 unscaled pixels, used only to centre the challenge heading.
     */
    private static final int CHALLENGE_HEADER_W = GUI_WIDTH - EXTRA_LEFT - EXTRA_RIGHT - 16;

    private static final int CHALLENGE_X = 16;
    private static final int CHALLENGE_Y = 134;

    /**
     * Progress bar rectangle in unscaled panel coordinates; the ready-crystal hint reuses BAR_Y so
     * it takes the bar's place.
     */
    private static final int BAR_X = 40;
    private static final int BAR_Y = 181;
    private static final int BAR_W = 168;
    private static final int BAR_H = 8;

    /**
     * Colours are ARGB with full alpha.
     */
    private static final int GOLD = 0xFFE7C36A;
    private static final int TEXT_NORMAL = 0xFFE8DDC8;
    private static final int TEXT_GREEN = 0xFF7CFF6B;
    private static final int TEXT_RED = 0xFFFF7A63;
    private static final int TEXT_YELLOW = 0xFFFFD45C;
    private static final int TEXT_MAX = 0xFF7CFF6B;

    private static final int PROGRESS_BG = 0xFF2D1E10;
    private static final int PROGRESS_BORDER = 0xFF6A4B24;
    private static final int PROGRESS_FILL = 0xFF53C63A;
    private static final int PROGRESS_FILL_DARK = 0xFF2E8A22;

    /**
     * Screen-pixel position of the panel's top-left corner, recomputed by calculateGuiScale on
     * each init.
     */
    private int leftPos;
    private int topPos;
    /**
     * Kept between 0.70 and 1.0 by calculateGuiScale; 1.0 until init runs.
     */
    private float guiScale = 1.0F;

    private Button leftButton;
    private Button rightButton;

    public ChallengeCrystalScreen(
            Component title,
            int currentDifficulty,
            int currentPoints,
            int maxPoints,
            int selectedDifficulty,
            List<ChallengeOverviewEntry> entries
    ) {
        super(title);
        this.currentDifficulty = currentDifficulty;
        this.currentPoints = currentPoints;
        this.maxPoints = maxPoints;

        // Sorting here lets the entry list arrive in any order; Stream.toList gives an
        // unmodifiable list.
        this.entries = entries.stream()
                .sorted(Comparator.comparingInt(ChallengeOverviewEntry::getDifficultyId))
                .toList();

        // The screen always opens on the player's current difficulty
        this.selectedDifficulty = currentDifficulty;
    }

    /**
     * Turns an unscaled panel offset into screen pixels, rounding each value on its own; at scale
     * 0.7, 18 becomes 12.6, rounded to 13.
     */
    private int gs(int value) {
        return Math.round(value * this.guiScale);
    }

    private void calculateGuiScale() {
        // The box to fit is 248 + 36 = 284 wide and 205 + 26 = 231 tall, margins included.
        float scaleX = (float) this.width / (GUI_WIDTH + EXTRA_LEFT + EXTRA_RIGHT);
        float scaleY = (float) this.height / (GUI_HEIGHT + EXTRA_TOP + EXTRA_BOTTOM);

        // Takes the tighter axis, never enlarges past 1.0 and never shrinks below 0.70, so on very
        // small windows the box can be wider than the screen.
        this.guiScale = Math.min(scaleX, scaleY);
        this.guiScale = Math.min(this.guiScale, 1.0F);
        this.guiScale = Math.max(this.guiScale, 0.70F);

        // Worked example: a 400x200 window gives scaleY 200/231 = 0.866, so the box is round(284 *
        // 0.866) = 246 wide, boxX = (400 - 246) / 2 = 77 and leftPos = 77 + round(18 * 0.866) =
        // 93.
        int totalScaledWidth = gs(GUI_WIDTH + EXTRA_LEFT + EXTRA_RIGHT);
        int totalScaledHeight = gs(GUI_HEIGHT + EXTRA_TOP + EXTRA_BOTTOM);

        int boxX = (this.width - totalScaledWidth) / 2;
        int boxY = (this.height - totalScaledHeight) / 2;

        this.leftPos = boxX + gs(EXTRA_LEFT);
        this.topPos = boxY + gs(EXTRA_TOP);
    }

    @Override
    protected void init() {
        // init runs again on every resize, so the scale must be computed before button positions
        // and old widgets cleared before new ones are added.
        super.init();
        calculateGuiScale();
        clearWidgets();
        // Brings the selection into the range the arrows accept before the buttons' active state
        // is derived from it.
        clampSelectedDifficulty();

        // Both arrows share the bounds check in cycleSelection with the keyboard handler.
        leftButton = Button.builder(
                        Component.translatable("gui.levelingrank.challenge_crystal.arrow_left"),
                        b -> cycleSelection(-1)
                )
                .pos(this.leftPos + gs(LEFT_ARROW_X), this.topPos + gs(ARROW_Y))
                .size(gs(ARROW_W), gs(ARROW_H))
                .build();

        rightButton = Button.builder(
                        Component.translatable("gui.levelingrank.challenge_crystal.arrow_right"),
                        b -> cycleSelection(1)
                )
                .pos(this.leftPos + gs(RIGHT_ARROW_X), this.topPos + gs(ARROW_Y))
                .size(gs(ARROW_W), gs(ARROW_H))
                .build();

        addRenderableWidget(leftButton);
        addRenderableWidget(rightButton);
        // Sets the arrows' active state for the starting selection; later changes go through
        // cycleSelection.
        updateButtons();
    }

    /**
     * The lowest selectable level is NORMAL's id and the highest is the enum count minus one, the
     * same bounds cycleSelection and updateButtons use.
     */
    private void clampSelectedDifficulty() {
        int min = Difficulty.NORMAL.getId();
        int max = Difficulty.values().length - 1;

        if (this.selectedDifficulty < min) {
            this.selectedDifficulty = min;
        }
        if (this.selectedDifficulty > max) {
            this.selectedDifficulty = max;
        }
    }

    private void updateButtons() {
        // The null checks let this run before init has built the buttons.
        if (this.leftButton != null) {
            this.leftButton.active = this.selectedDifficulty > Difficulty.NORMAL.getId();
        }

        if (this.rightButton != null) {
            this.rightButton.active = this.selectedDifficulty < (Difficulty.values().length - 1);
        }
    }

    /**
     * Returns null when no entry has that id.
     */
    private ChallengeOverviewEntry getEntryByDifficulty(int difficultyId) {
        for (ChallengeOverviewEntry entry : this.entries) {
            if (entry.getDifficultyId() == difficultyId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Any selection at or past the last enum index counts as the top level.
     */
    private boolean isAtMaxDifficulty() {
        return selectedDifficulty >= Difficulty.values().length - 1;
    }

    /**
     * Shows the challenge for the level above the selection; selecting level 2 displays the entry
     * for level 3. Null at the top level or when no entry exists for the next id.
     */
    private ChallengeOverviewEntry getDisplayedEntry() {
        if (isAtMaxDifficulty()) {
            return null;
        }

        int nextDifficulty = selectedDifficulty + 1;
        return getEntryByDifficulty(nextDifficulty);
    }

    /**
     * -1 signals that no challenge is shown.
     */
    private int getDisplayedChallengeDifficulty() {
        ChallengeOverviewEntry entry = getDisplayedEntry();
        return entry != null ? entry.getDifficultyId() : -1;
    }

    /**
     * Falls back to maxPoints when there is no target or the requirement is Integer.MAX_VALUE;
     * otherwise the requirement for the next level is used.
     */
    private int getDisplayedChallengePointsRequired() {
        int targetDifficulty = getDisplayedChallengeDifficulty();
        if (targetDifficulty < 0) {
            return maxPoints;
        }

        int required = DifficultyRequirements.getPointsRequiredForLevel(targetDifficulty);
        return required == Integer.MAX_VALUE ? maxPoints : required;
    }

    /**
     * A level below the current one shows its full requirement, the current level shows the
     * player's real points, and a higher level shows 0.
     */
    private int getDisplayedProgressPoints() {
        if (selectedDifficulty < currentDifficulty) {
            return getDisplayedChallengePointsRequired();
        }

        if (selectedDifficulty == currentDifficulty) {
            return currentPoints;
        }

        return 0;
    }

    /**
     * Same three cases as getDisplayedProgressPoints, applied to the entry's kill counts.
     */
    private int getDisplayedKills(ChallengeOverviewEntry entry) {
        if (selectedDifficulty < currentDifficulty) {
            return entry.getRequiredKills();
        }

        if (selectedDifficulty == currentDifficulty) {
            return entry.getCurrentKills();
        }

        return 0;
    }

    /**
     * Moves outside the range are ignored, so holding an arrow key at either end does nothing; the
     * buttons are refreshed only after an accepted move.
     */
    private void cycleSelection(int direction) {
        int next = this.selectedDifficulty + direction;
        int min = Difficulty.NORMAL.getId();
        int max = Difficulty.values().length - 1;

        if (next < min || next > max) {
            return;
        }

        this.selectedDifficulty = next;
        updateButtons();
    }

    @Override
    public void resize(Minecraft minecraft, int width, int height) {
        // Re-running init recomputes scale, position and buttons for the new window size.
        super.resize(minecraft, width, height);
        init();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Covers the whole window with translucent black (alpha 0x66) and no texture.
        graphics.fill(0, 0, this.width, this.height, 0x66000000);
    }

    /**
     * Draw order matters: the dimmed background first, then the panel texture, then text.
     * The widgets come last so the arrow buttons sit on top.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        renderBackground(graphics, mouseX, mouseY, partialTicks);
        renderOuterFrame(graphics);
        renderDifficultyHeader(graphics);
        renderStatsPanel(graphics);
        renderChallengeHeader(graphics);

        // At the top level no next challenge exists, so a fixed message replaces the challenge
        // panel; below it the panel is skipped if no entry exists for the next id.
        if (isAtMaxDifficulty()) {
            renderMaxDifficultyPanel(graphics);
        } else {
            ChallengeOverviewEntry entry = getDisplayedEntry();
            if (entry != null) {
                renderChallengePanel(graphics, entry, mouseX, mouseY);
            }
        }

        // Widgets are drawn here by hand after the panel content rather than through the
        // superclass render.
        for (Renderable renderable : this.renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTicks);
        }
    }

    private void renderOuterFrame(GuiGraphics graphics) {
        int x = this.leftPos;
        int y = this.topPos;
        int w = gs(GUI_WIDTH);
        int h = gs(GUI_HEIGHT);

        // Draws the full 248x205 source region into the scaled w by h area, stretching or
        // shrinking it to fit.
        graphics.blit(
                MAIN_PANEL_TEXTURE,
                x,
                y,
                w,
                h,
                0.0F,
                0.0F,
                GUI_WIDTH,
                GUI_HEIGHT,
                MAIN_PANEL_TEXTURE_WIDTH,
                MAIN_PANEL_TEXTURE_HEIGHT
        );
    }

    private void renderDifficultyHeader(GuiGraphics graphics) {
        int x = this.leftPos + gs(HEADER_X);
        int y = this.topPos + gs(HEADER_Y);
        int w = gs(HEADER_W);

        // The title follows the selected level, not the player's current level.
        Difficulty diff = Difficulty.byId(selectedDifficulty);
        Component titleText = diff.getColoredName();

        graphics.drawCenteredString(
                this.font,
                titleText.copy().withStyle(ChatFormatting.BOLD),
                x + (w / 2),
                y + gs(6),
                GOLD
        );
    }

    private void renderChallengeHeader(GuiGraphics graphics) {
        int x = this.leftPos + gs(CHALLENGE_HEADER_X);
        int y = this.topPos + gs(CHALLENGE_HEADER_Y);
        int w = gs(CHALLENGE_HEADER_W);

        graphics.drawCenteredString(
                this.font,
                Component.translatable("gui.levelingrank.challenge_crystal.challenge_current")
                        .withStyle(ChatFormatting.BOLD),
                x + (w / 2),
                y + gs(6),
                GOLD
        );
    }

    private void renderStatsPanel(GuiGraphics graphics) {
        int x = this.leftPos + gs(STATS_X);
        int y = this.topPos + gs(STATS_Y);
        int w = gs(STATS_W);

        // Rows start 8 pixels into the panel, icons sit at 8, labels at 24, and values end 10
        // pixels in from the right edge.
        int rowY = y + gs(8);
        int iconX = x + gs(8);
        int labelX = x + gs(24);
        int valueRightX = x + w - gs(10);

        int difficulty = this.selectedDifficulty;
        // Health and damage are multipliers shown as the percent above 1.0; reduction is a
        // fraction shown times 100.
        double health = DifficultyManager.getHealthMultiplier(difficulty);
        double damage = DifficultyManager.getDamageMultiplier(difficulty);
        int[] effectRange = MobPotionEffects.getEffectCountRange(difficulty);
        float reduction = DifficultyManager.getMobDamageReduction(difficulty);

        rowY = drawStatRow(
                graphics,
                rowY,
                iconX,
                labelX,
                valueRightX,
                Component.translatable("gui.levelingrank.challenge_crystal.icon.damage"),
                Component.translatable("gui.levelingrank.challenge_crystal.damage_short"),
                Component.translatable(
                        "gui.levelingrank.challenge_crystal.percent_value",
                        String.format("%.0f", (damage - 1.0) * 100.0)
                ),
                TEXT_YELLOW
        );

        // One extra scaled pixel of space on top of the 12-pixel row step.
        rowY += gs(1);

        rowY = drawStatRow(
                graphics,
                rowY,
                iconX,
                labelX,
                valueRightX,
                Component.translatable("gui.levelingrank.challenge_crystal.icon.health"),
                Component.translatable("gui.levelingrank.challenge_crystal.health_short"),
                Component.translatable(
                        "gui.levelingrank.challenge_crystal.percent_value",
                        String.format("%.0f", (health - 1.0) * 100.0)
                ),
                TEXT_RED
        );

        rowY += gs(1);

        // Equal bounds show one number, so {2, 2} reads "2" and {1, 3} reads "1 - 3"; the array is
        // read at indexes 0 and 1.
        String effectText = effectRange[0] == effectRange[1]
                ? String.valueOf(effectRange[0])
                : effectRange[0] + " - " + effectRange[1];

        rowY = drawStatRow(
                graphics,
                rowY,
                iconX,
                labelX,
                valueRightX,
                Component.translatable("gui.levelingrank.challenge_crystal.icon.effects"),
                Component.translatable("gui.levelingrank.challenge_crystal.effects_count"),
                Component.translatable("gui.levelingrank.challenge_crystal.raw_value", effectText),
                TEXT_NORMAL
        );

        rowY += gs(1);

        drawStatRow(
                graphics,
                rowY,
                iconX,
                labelX,
                valueRightX,
                Component.translatable("gui.levelingrank.challenge_crystal.icon.reduction"),
                Component.translatable("gui.levelingrank.challenge_crystal.damage_reduction"),
                Component.translatable(
                        "gui.levelingrank.challenge_crystal.percent_value",
                        String.format("%.0f", reduction * 100.0F)
                ),
                TEXT_GREEN
        );
    }

    /**
     * Draws the icon and label left-aligned and the value right-aligned at valueRightX, returning
     * the y for the next row 12 scaled pixels lower.
     */
    private int drawStatRow(
            GuiGraphics graphics,
            int y,
            int iconX,
            int labelX,
            int valueRightX,
            Component icon,
            Component label,
            Component value,
            int valueColor
    ) {
        graphics.drawString(this.font, icon, iconX, y, GOLD, false);
        graphics.drawString(this.font, label, labelX, y, TEXT_NORMAL, false);

        int valueWidth = this.font.width(value);
        // Right-aligns by starting the value its own width to the left of valueRightX.
        graphics.drawString(this.font, value, valueRightX - valueWidth, y, valueColor, false);

        return y + gs(12);
    }

    private void renderChallengePanel(GuiGraphics graphics, ChallengeOverviewEntry entry, int mouseX, int mouseY) {
        int x = this.leftPos + gs(CHALLENGE_X);
        int y = this.topPos + gs(CHALLENGE_Y);

        // A null or blank mob name is replaced with a translated fallback.
        Component mobName = entry.getMobName() != null && !entry.getMobName().getString().isBlank()
                ? entry.getMobName()
                : Component.translatable("gui.levelingrank.challenge_crystal.unknown_mob");

        // Negative values become 0, and points are capped at the requirement so the text never
        // reads more than the target, such as 150 / 100.
        int requiredPoints = Math.max(0, getDisplayedChallengePointsRequired());
        int displayedPoints = Math.max(0, getDisplayedProgressPoints());

        if (requiredPoints > 0) {
            displayedPoints = Math.min(displayedPoints, requiredPoints);
        }

        int requiredKills = Math.max(0, entry.getRequiredKills());
        int displayedKills = Math.max(0, getDisplayedKills(entry));

        // With no kill requirement the shown count is forced to 0, so the line reads 0 / 0.
        if (requiredKills > 0) {
            displayedKills = Math.min(displayedKills, requiredKills);
        } else {
            displayedKills = 0;
        }

        // Two rows 16 scaled pixels apart: kills first, then points.
        int row1Y = y + gs(8);
        int row2Y = y + gs(24);

        graphics.drawString(
                this.font,
                Component.translatable("gui.levelingrank.challenge_crystal.icon.kill"),
                x + gs(8),
                row1Y,
                GOLD,
                false
        );

        graphics.drawString(
                this.font,
                Component.translatable(
                        "gui.levelingrank.challenge_crystal.defeat_requirement",
                        mobName,
                        displayedKills,
                        requiredKills
                ),
                x + gs(24),
                row1Y,
                TEXT_NORMAL,
                false
        );

        graphics.drawString(
                this.font,
                Component.translatable("gui.levelingrank.challenge_crystal.icon.points"),
                x + gs(8),
                row2Y,
                GOLD,
                false
        );

        graphics.drawString(
                this.font,
                Component.translatable(
                        "gui.levelingrank.challenge_crystal.points_requirement",
                        displayedPoints,
                        requiredPoints
                ),
                x + gs(24),
                row2Y,
                TEXT_NORMAL,
                false
        );

        // A met challenge shows the crystal reward hint in the bar's place; otherwise the bar
        // shows the capped point progress.
        if (isDisplayedChallengeComplete(entry)) {
            renderReadyCrystalHint(graphics, entry, mouseX, mouseY);
        } else {
            renderProgressBar(graphics, displayedPoints, requiredPoints);
        }
    }

    /**
     * Layout at the top level: two message rows and a bar drawn full by passing 1 of 1.
     */
    private void renderMaxDifficultyPanel(GuiGraphics graphics) {
        int x = this.leftPos + gs(CHALLENGE_X);
        int y = this.topPos + gs(CHALLENGE_Y);

        int row1Y = y + gs(12);
        int row2Y = y + gs(28);

        graphics.drawString(
                this.font,
                Component.translatable("gui.levelingrank.challenge_crystal.icon.points"),
                x + gs(8),
                row1Y,
                GOLD,
                false
        );

        graphics.drawString(
                this.font,
                Component.translatable("gui.levelingrank.challenge_crystal.max_difficulty_reached"),
                x + gs(24),
                row1Y,
                TEXT_MAX,
                false
        );

        graphics.drawString(
                this.font,
                Component.translatable("gui.levelingrank.challenge_crystal.icon.kill"),
                x + gs(8),
                row2Y,
                GOLD,
                false
        );

        graphics.drawString(
                this.font,
                Component.translatable("gui.levelingrank.challenge_crystal.no_more_challenges"),
                x + gs(24),
                row2Y,
                TEXT_NORMAL,
                false
        );

        renderProgressBar(graphics, 1, 1);
    }

    /**
     * Draws a border and dark interior, then fills from the left by current / max clamped to 0..1.
     * At scale 1 the inner width is 168 - 2 = 166, so 30 of 120 points gives round(166 * 0.25) =
     * 42 pixels.
     */
    private void renderProgressBar(GuiGraphics graphics, int current, int max) {
        int x = this.leftPos + gs(BAR_X);
        int y = this.topPos + gs(BAR_Y);
        int w = gs(BAR_W);
        int h = gs(BAR_H);

        graphics.fill(x, y, x + w, y + h, PROGRESS_BG);
        graphics.renderOutline(x, y, w, h, PROGRESS_BORDER);

        int innerPadding = gs(1);
        int innerX = x + innerPadding;
        int innerY = y + innerPadding;
        int innerW = w - innerPadding * 2;
        int innerH = h - innerPadding * 2;

        // Darker interior drawn over the background fill, leaving a one-pixel margin inside the
        // outline.
        graphics.fill(innerX, innerY, innerX + innerW, innerY + innerH, 0xFF1C120A);

        // A max of zero or below draws an empty bar instead of dividing by it.
        float ratio = max <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, (float) current / max));
        int fillW = Math.max(0, Math.round(innerW * ratio));

        if (fillW > 0) {
            // A darker full-height fill, then a lighter top half as a highlight; at scale 1 the
            // inner height is 6, so the top 3 rows are light.
            graphics.fill(innerX, innerY, innerX + fillW, innerY + innerH, PROGRESS_FILL_DARK);
            graphics.fill(innerX, innerY, innerX + fillW, innerY + Math.max(1, innerH / 2), PROGRESS_FILL);
        }
    }

    /**
     * Recomputes the same values as renderChallengePanel; a requirement of zero or below counts as
     * met, and both points and kills must be met.
     */
    private boolean isDisplayedChallengeComplete(ChallengeOverviewEntry entry) {
        if (entry == null) {
            return false;
        }

        int requiredPoints = Math.max(0, getDisplayedChallengePointsRequired());
        int displayedPoints = Math.max(0, getDisplayedProgressPoints());

        int requiredKills = Math.max(0, entry.getRequiredKills());
        int displayedKills = Math.max(0, getDisplayedKills(entry));

        boolean pointsMet = requiredPoints <= 0 || displayedPoints >= requiredPoints;
        boolean killsMet = requiredKills <= 0 || displayedKills >= requiredKills;

        return pointsMet && killsMet;
    }

    /**
     * Maps a difficulty id to its crystal item; ids outside 1 to 16 show a barrier item.
     */
    private ItemStack getCrystalStackForDifficulty(int difficultyId) {
        return switch (difficultyId) {
            case 1 -> new ItemStack(ModItems.HARD_CRYSTAL.get());
            case 2 -> new ItemStack(ModItems.EXPERT_CRYSTAL.get());
            case 3 -> new ItemStack(ModItems.NIGHTMARE_CRYSTAL.get());

            case 4 -> new ItemStack(ModItems.NIGHTMARE1_CRYSTAL.get());
            case 5 -> new ItemStack(ModItems.NIGHTMARE2_CRYSTAL.get());
            case 6 -> new ItemStack(ModItems.NIGHTMARE3_CRYSTAL.get());
            case 7 -> new ItemStack(ModItems.NIGHTMARE4_CRYSTAL.get());
            case 8 -> new ItemStack(ModItems.NIGHTMARE5_CRYSTAL.get());

            case 9 -> new ItemStack(ModItems.NIGHTMARE6_CRYSTAL.get());
            case 10 -> new ItemStack(ModItems.NIGHTMARE7_CRYSTAL.get());
            case 11 -> new ItemStack(ModItems.NIGHTMARE8_CRYSTAL.get());
            case 12 -> new ItemStack(ModItems.NIGHTMARE9_CRYSTAL.get());
            case 13 -> new ItemStack(ModItems.NIGHTMARE10_CRYSTAL.get());

            case 14 -> new ItemStack(ModItems.NIGHTMARE11_CRYSTAL.get());
            case 15 -> new ItemStack(ModItems.NIGHTMARE12_CRYSTAL.get());
            case 16 -> new ItemStack(ModItems.NIGHTMARE13_CRYSTAL.get());

            default -> new ItemStack(Items.BARRIER);
        };
    }

    /**
     * Shows the crystal for the entry's difficulty, which is the level above the selection, with a
     * "+" to its left and a ready message to its right.
     */
    private void renderReadyCrystalHint(GuiGraphics graphics, ChallengeOverviewEntry entry, int mouseX, int mouseY) {
        // The line sits one scaled pixel below the bar's top.
        int lineY = this.topPos + gs(BAR_Y) + gs(1);

        int iconX = this.leftPos + gs(42);
        int iconY = lineY - gs(4);
        int textX = iconX + gs(20);

        // A new ItemStack is built on every frame this hint is drawn.
        ItemStack crystalStack = getCrystalStackForDifficulty(entry.getDifficultyId());
        graphics.renderItem(crystalStack, iconX, iconY);

        graphics.drawString(
                this.font,
                Component.literal("+"),
                iconX - gs(12),
                iconY + gs(4),
                TEXT_GREEN,
                false
        );

        graphics.drawString(
                this.font,
                Component.translatable("gui.levelingrank.challenge_crystal.ready_for_next"),
                textX,
                iconY + gs(4),
                TEXT_GREEN,
                false
        );

        // The hover box is 16 pixels in each direction and is not scaled by guiScale.
        if (mouseX >= iconX && mouseX <= iconX + 16 && mouseY >= iconY && mouseY <= iconY + 16) {
            graphics.renderTooltip(this.font, crystalStack, mouseX, mouseY);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen by clearing the current screen, and the key is consumed even
        // when minecraft is null.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (this.minecraft != null) {
                this.minecraft.setScreen(null);
            }
            return true;
        }

        // The arrow keys follow the same bounds as the buttons, because both go through
        // cycleSelection; any other key goes to the default handling.
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            cycleSelection(-1);
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            cycleSelection(1);
            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
