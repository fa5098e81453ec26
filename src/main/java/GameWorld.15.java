/*
 * Static drawing helpers for a 128x160 MIDP canvas, nearly all of them painting through
 * screenGraphics2 and reading game state kept in the static fields. showDialog draws a tabbed
 * message box, and for interactive boxes also a two-option row driven by the keyState bitmask;
 * redrawNeeded makes the first call draw the whole box and later calls repaint only the options.
 * drawBattingOrder fits as many per-inning score columns from saveBuffer as will go into a
 * 90-pixel strip and adds team labels and totals. drawSprite renders a 24x24 close-up around one
 * runner, with map tiles, nearby players and a caption. The other methods draw tabs, gradients,
 * meter bars, stat lines and position menus from the same shared tables.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GameWorld -- the main game canvas: dialogs, scoreboard, player panels
 * and the close-up sprite views.
 */
public final class GameWorld extends Canvas implements Runnable {

    private static String[] POSITION_NAMES =
            {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};

    private static int[] scores2;

    /**
     * Fifteen row slots; each inner array stays null until something assigns it.
     */
    private static int[][] drawList =
            new int[15][];

    private static byte phase;

    private static int fontIndex;

    static Graphics screenGraphics;

    private static Image backgroundImage;

    private static int currentScreen2;

    static int STORY_LAST_SCREEN;

    /**
     * Computed once, during class initialization, from baseTable.
     */
    private static int[][] zoneTable = buildTable(baseTable);

    static int[][] curvePoints;

    // Set while the background tiles of a sprite close-up are drawn.
    private static boolean paused2 = false;

    /**
     * drawSprite uses this to decide whether it builds a caption and whether it draws one.
     */
    static int screenState;

    static Sprite batter;
    static Sprite pitcher;

    /**
     * Values above 1 make drawPlayerLine read its numbers from altStatTable instead of
     * pitcherStats.
     */
    static int gameMode;

    static boolean isBatting;

    private static boolean paused3;

    // Set once a dialog has been drawn; later calls only redraw the options.
    static boolean redrawNeeded;

    private static boolean musicEnabled;

    private static boolean inningOver;

    private static boolean cameraFollow;

    /**
     * Indexed by player, then by column: drawPlayerLine reads columns 2, 3, 4 and 19, and
     * drawMeterBar reads columns 6 and 29.
     */
    static short[][] pitcherStats;

    /**
     * Flat name list read in blocks of 20 per index; see drawPositionLabel.
     */
    private static String[] playerNames;

    // Team labels on the scoreboard.
    private static String[] labels;

    static byte[][] lineup;

    private static byte[] batterOrder;

    /**
     * homeIndex and awayIndex pick entries from labels, scoreTotals and defaultSlots for the two
     * scoreboard rows.
     */
    private static int homeIndex;
    private static int awayIndex;

    private static Sprite2 batterSprite2;

    /**
     * During states 59 and 60, the team whose entry here equals currentPlayerId gets the "^"
     * marker on the scoreboard.
     */
    private static byte[] defaultSlots = {18, 20};

    private static boolean needsRedraw;

    static boolean paused;

    private static boolean ready;

    private static int catchTimer;

    private static int errorsTotal;

    /**
     * One bit per runner index; drawSprite copies the bit for its index into highlighted.
     */
    private static int activeMask;

    private static short[][] altStatTable;

    private static int frameCount;

    static int brightness;

    /**
     * Running totals shown in the scoreboard's "T" column, indexed by awayIndex and homeIndex.
     */
    private static short[] scoreTotals;

    // Per-inning scores shown on the scoreboard.
    static byte[] saveBuffer;

    private static int[] aimTable;

    // Y position of the dialog's option row.
    private static int errors;

    // Label offsets (x, y) for the four entries of the position menu.
    private static int[] colorTable = {17, 85, 0, 103, 34, 103, 17, 120};

    /**
     * Filled by initSlots: entry 0 holds runner 4, and entries 1 to 3 hold runners 1 to 3.
     */
    private static Sprite[] runnerPlayers = new Sprite[4];

    /**
     * Set by each drawSprite call; while batting it hides the blinking cursor unless screenState
     * is 6.
     */
    private static boolean highlighted = false;

    // Key state of the current frame.
    static int keyState;

    // Selected option of the dialog (0 or 1).
    private static int cursorRow;

    private static String message;

    private static int currentPlayerId;

    private static byte[][][] animFrames;

    static int activeIndex;

    private static Graphics screenGraphics2;

    static Sprite[] players;

    static Random random;

    /**
     * Used as a blink counter: drawSprite shows the cursor glyph when bonus % 8 is 5, 6 or 7.
     */
    private static int bonus;

    /**
     * Values 59 and 60 switch the scoreboard's team marker to the currentPlayerId rule.
     */
    private static byte nextState2;

    /**
     * Paints in layers: a dark rounded outer shape, two highlight lines at the top, three blue
     * bands of heights topH, midH and botH starting at y+2, y+topH+1 and y+topH+midH, then two
     * edge lines on the last two rows (h+y-2 and h+y-1). The parameters come in a different order
     * than in drawActiveTab: here y is second and h third.
     */
    private static void drawTab(int x, int y, int h, int w, int innerW, int topH, int midH, int botH) {
        // Outer tab (rounded shape)
        screenGraphics2.setColor(0x334455);
        screenGraphics2.fillRoundRect(x - 2, y, w, h, 10, 12);
        // Highlight lines across the top
        screenGraphics2.setColor(0xA2ACAF);
        screenGraphics2.drawLine(x + 2, y, w + x - 6, y);
        screenGraphics2.setColor(0xF5F6F2);
        screenGraphics2.drawLine(x + 2, y + 1, w + x - 6, y + 1);
        // Inner gradient background
        screenGraphics2.setColor(0x186BCA);
        screenGraphics2.fillRoundRect(x, y + 2, innerW, topH, 3, 3);
        screenGraphics2.setColor(0x186AC7);
        screenGraphics2.fillRoundRect(x, y + topH + 1, innerW, midH, 0, 0);
        screenGraphics2.setColor(0x1767C2);
        screenGraphics2.fillRoundRect(x, y + midH + topH, innerW, botH, 3, 2);
        // Bottom edge lines
        screenGraphics2.setColor(0xF5F6F2);
        screenGraphics2.drawLine(x, h + y - 2, x + innerW - 1, h + y - 2);
        screenGraphics2.setColor(0xA2ACAF);
        screenGraphics2.drawLine(x, h + y - 1, x + innerW - 1, h + y - 1);
    }

    /**
     * Like drawTab, but a fixed 12-pixel white band sits under the top, and the blue bands begin
     * lower and overlap it, with only one bottom line, three rows above the bottom.
     */
    private static void drawActiveTab(int x, int w, int h, int y, int innerW, int topH, int midH, int botH) {
        // Outer tab (rounded)
        screenGraphics2.setColor(0x334455);
        screenGraphics2.fillRoundRect(x - 2, y, w, h, 10, 12);
        // Top highlight
        screenGraphics2.setColor(0xA2ACAF);
        screenGraphics2.drawLine(x + 5, y + 1, w - x, y + 1);
        // Solid white fill
        screenGraphics2.setColor(0xFFFFFF);
        screenGraphics2.fillRoundRect(x, y + 2, innerW, 12, 10, 15);
        // Inner gradient background
        screenGraphics2.setColor(0x186BCA);
        // Worked with showDialog's call (7, 114, 87, 37, 110, 20, 30, 29): the outer shape spans x
        // 5 and y 37 to 124, the white band covers y 39 to 50, and the bands start at 48, 64 and
        // 93 with heights 20, 30 and 29. The bottom line lands at y 121.
        screenGraphics2.fillRoundRect(x, y + 11, innerW, topH, 0, 0);
        screenGraphics2.setColor(0x186AC7);
        screenGraphics2.fillRoundRect(x, y + topH + 7, innerW, midH, 0, 0);
        screenGraphics2.setColor(0x1767C2);
        screenGraphics2.fillRoundRect(x, y + midH + topH + 6, innerW, botH, 3, 2);
        // Bottom highlight
        screenGraphics2.setColor(0xA2ACAF);
        screenGraphics2.drawLine(x, h + y - 3, x + innerW - 1, h + y - 3);
    }

    private static void drawSplitBar(int x, int y, int w, int h) {
        // Both coordinates move one pixel inward, so the bar sits inside a one-pixel frame drawn
        // by the caller.
        x++;
        y++;
        // Split color bar
        screenGraphics2.setColor(0x01A5FF);
        screenGraphics2.fillRect(x, y, w, h >> 1);
        screenGraphics2.setColor(0x1E65F7);
        // The lower half gets the odd pixel, so any height is covered: h = 7 gives 3 rows on top
        // and 4 below.
        screenGraphics2.fillRect(x, y + (h >> 1), w, (h >> 1) + (h & 1));
    }

    /**
     * Places aimTable at (64, 80), the middle of the 128x160 screen, queues animation index on it
     * without the flag, rewinds it, then marks the screen ready.
     */
    private static void prepareScreen(int index) {
        setSpritePosition(aimTable, 64, 80);
        queueAnimation(aimTable, index, false);
        resetAnimation(aimTable);
        ready = true;
    }

    /**
     * Returns 0 while no choice is made, -1 for the first option or cancel, and 1 for the second
     * option. Input is read before drawing, so a cursor move shows up in the same frame. showInput
     * 0 gives a plain message box with no option row; 1 and 2 also choose which background is
     * redrawn behind the box.
     */
    private static int showDialog(String title, String detail, int extra, int showInput) {
        int action = 0;

        // Handle input if the prompt is shown
        if (showInput != 0) {
            // Any of key bits 21, 18, 9 or 3 moves the cursor, wrapping from row 1 back to row 0.
            if ((keyState & (1 << 21 | 1 << 18 | 1 << 9 | 1 << 3)) != 0) {
                cursorRow = cursorRow + 1;
                if (cursorRow > 1) cursorRow = 0;
            } else if ((keyState & (1 << 22 | 1 << 16 | 1 << 6)) != 0) {
                // Any of bits 22, 16 or 6 confirms the highlighted row; bit 15 alone maps to -1.
                if (cursorRow == 0) action = -1;
                else action = 1;
            } else if ((keyState & (1 << 15)) != 0) {
                action = -1;
            }
        }

        // Calculate dialog dimensions
        resetTextMetrics();
        // The box is at least 120 pixels wide, or 6 wider than the title.
        int boxWidth = Math.max(120, measureText(title) + 6);
        // Subtraction binds before the shift, so this is (128 - boxWidth) / 2: a width of 120
        // gives a left edge of 4.
        int boxLeft = 128 - boxWidth >> 1;

        // Only the first call after redrawNeeded is cleared draws the full box, because the flag
        // is set at the end of every call; a caller must clear it to force a complete repaint.
        if (!redrawNeeded) {
            // Build detail string
            String detailText = new StringBuffer().append("~").append(detail).toString();
            // Worked: a two-line detail gives textHeight (2 + 2) * 10 + 5 = 45. An interactive box
            // is then 82 high, with boxTop 89 - 41 = 48, textTop 68 and textBottom 48 - 31 + 82 =
            // 99.
            int lineCount = countLines(detailText);
            int textHeight = (lineCount + 2) * 10 + 5;
            int boxHeight = textHeight + (showInput != 0 ? 37 : 5);
            int boxTop = 89 - (boxHeight >> 1);
            int textBottom = boxTop - 31 + boxHeight;
            int textTop = boxTop + 20;
            int titleY = 40;
            // The option row position is kept here, so later option-only redraws do not need the
            // text measured again.
            errors = textBottom;

            // Draw background
            screenGraphics2.setClip(0, 0, 128, 160);
            // showInput 1 redraws the backdrop with offset 160 so the image sits at y 0; showInput
            // 2 clears message and redraws the main menu; showInput 0 draws no background.
            if (showInput == 1) {
                drawBackdrop(false, 160);
            } else if (showInput == 2) {
                message = null;
                drawMainMenu(0);
            }

            // Draw tab and text
            beginScreenMode(16);
            screenGraphics2.setClip(0, 0, 128, 160);
            drawActiveTab(7, 114, 87, 37, 110, 20, 30, 29);
            screenGraphics2.setClip(0, 0, 128, 160);
            layoutText(detailText, 64, textTop, 2, 1, false);
            layoutText(title, 60, titleY, 2, 1, false);
            restoreGraphics();

            int drawX = 0;
            int drawY = boxTop - 10;
            int drawW = 128;
            int drawH = 160 - boxTop;
            // Covers everything from 10 pixels above the box top down to the screen bottom.
            drawOverlay(screenGraphics2, drawX, drawY, drawW, drawH, 0, 0);
        }

        // Draw response options if interactive
        if (showInput != 0 && (!redrawNeeded || keyState != 0)) {
            if (!redrawNeeded) {
                drawStatusBar(131073, true);
            }

            int contentX = boxLeft + 5;
            int contentY = errors - 1;
            int contentW = boxWidth - 10;
            int contentH = 20;

            // The option area is overlaid first, so the old highlight does not remain when the
            // cursor moves.
            drawOverlay(screenGraphics2, contentX - 2, contentY - 10 - 1, contentW, contentH, 0, 0);
            // The highlight's top is errors - 11 + cursorRow * 10: with errors 99, row 0 starts at
            // 88 and row 1 at 98.
            drawSplitBarAt(screenGraphics2, boxLeft + 5, errors - 1 + cursorRow * 10 - 10, boxWidth - 10 - 3);
            // Both option strings are joined with "|" into one string handed to layoutText.
            String option1 = new StringBuffer().append(getString(0xD50016)).append("|").append(getString(0xD50015)).toString();
            layoutText(option1, 64, errors - 10, 2, 1, false);
        }

        // From here on, calls skip the full box until the flag is cleared elsewhere.
        redrawNeeded = true;
        return action;
    }

    private static void clearScreen(int color) {
        screenGraphics2.setColor(color);
        screenGraphics2.setClip(0, 0, 128, 160);
        screenGraphics2.fillRect(0, 0, 128, 160);
    }

    /**
     * The scoreboard is drawn except on screens 1 to 4, then the background image is drawn with
     * anchor 20 (Graphics.TOP | Graphics.LEFT) at y offsetY - 160. An offset of 160 puts the image
     * top at 0, and smaller offsets slide it upward.
     */
    private static void drawBackdrop(boolean clip, int offsetY) {
        if (clip) {
            screenGraphics2.setClip(0, 0, 128, 160);
        }

        boolean flag = clip;
        int offset = offsetY;
        int pad = 0;

        if (currentScreen2 != 1 && currentScreen2 != 2 && currentScreen2 != 4 && currentScreen2 != 3) {
            drawScoreboard2(flag);
        }

        // Render the background image
        screenGraphics2.drawImage(backgroundImage, 0, offset - 160, 20);
    }

    private static void fillGradient(Graphics graphics, int x, int y, int w, int h, int fromColor, int toColor, int steps) {
        // Channels are held as fixed point with 7 fractional bits, so the per-band steps keep
        // their fractions across many bands.
        int red = (fromColor >> 16 & 0xFF) << 7;
        int green = (fromColor >> 8 & 0xFF) << 7;
        int blue = (fromColor & 0xFF) << 7;
        // steps must be positive, or these divisions throw. Worked from 0x000000 to 0xFF0000 over
        // 4 steps: dRed = (255 << 7) / 4 = 8160, so the last band's red is (3 * 8160 + 64) >> 7 =
        // 191; the final band stops one step short of toColor.
        int dRed = (((toColor >> 16 & 0xFF) << 7) - red) / steps;
        int dGreen = (((toColor >> 8 & 0xFF) << 7) - green) / steps;
        int dBlue = (((toColor & 0xFF) << 7) - blue) / steps;

        for (int k = 0; k < steps; k++) {
            // Band tops are spread by integer division: h = 10 and steps = 4 give offsets 0, 2, 5
            // and 7.
            int offsetY = h * k / steps;
            // Adding 64, half of 128, before the shift rounds each channel to the nearest integer.
            int rgb = (red + 64 >> 7 << 16) + (green + 64 >> 7 << 8) + (blue + 64 >> 7);
            graphics.setColor(rgb);
            // Each band is (h + steps) / steps high (3 in the example above), so neighbouring
            // bands overlap and no gap rows are left when h does not divide evenly.
            graphics.fillRect(x, y + offsetY, w, (h + steps) / steps);
            red += dRed;
            green += dGreen;
            blue += dBlue;
        }
    }

    /**
     * Names are read in blocks of 20 per index, starting 11 into the block and offset by
     * batterOrder: index 1 with order 3 reads playerNames[34]. The y argument is passed to
     * drawText in the x slot, and 60 is used as the y coordinate.
     */
    private static void drawPositionLabel(int index, int y, int span, int extra) {
        int pos = index * 20 + 11 + batterOrder[index];
        String fullName = playerNames[pos];
        drawText(fullName, y, 60, 2, 1, screenGraphics2);
    }

    private static void drawPlayerLine(int index, int x, int y, boolean withBar, boolean wide) {
        String average;
        short first;
        short second;

        // Determine stats source
        if (gameMode > 1) {
            average = formatDecimal(altStatTable[index][2], true);
            first = altStatTable[index][0];
            second = altStatTable[index][1];
        } else {
            average = formatDecimal(pitcherStats[index][4], false);
            first = pitcherStats[index][2];
            second = pitcherStats[index][3];
        }

        // Build stat string
        StringBuffer text = (new StringBuffer().append("")).append(first);
        text = text.append(" - ");
        text = text.append(second);
        String line = text.toString();
        if (withBar) {
            line = (new StringBuffer().append(line).append("|")).toString();
        }

        String position = getString(0xD0002E);
        line = (new StringBuffer().append(line).append(" ").append(average).append(" ").append(position)).toString();
        text = new StringBuffer();

        // Append handedness
        if (pitcherStats[index][19] != 0) {
            text.append(line).append(" LH");
        } else {
            text.append(line).append(" RH");
        }

        String full = text.toString();
        if (wide) {
            layoutText(full, x, y + 10, 2, 2, false);
        } else {
            layoutText(full, x, y, 2, 1, false);
        }
    }

    private static void drawHeader2() {
        // The meter goes on the right (x 92) when batter.side is 0 and on the left otherwise; the
        // label at x + 15 lines up with the middle of the 30-pixel bar.
        int x = batter.side == 0 ? 92 : 6;
        drawText(getString(0xD0000A), x + 15, 135, 2, 1, screenGraphics2);
        drawMeterBar(x, 130, 30, 4);
    }

    /**
     * Frame 0 of batterSprite2 is drawn first as the base. Each of slots 1 to 4 whose
     * findLeadRunner result is not 12 gets a label, and slots that return 12 are skipped. When
     * withSelect is set and pitcher.state matches that slot's result, the slot's frame is drawn
     * over the base and its label starts with "~" instead of "^".
     */
    private static void drawPositionMenu(int top, int unused, boolean withSelect) {
        int selected = -1;
        batterSprite2.drawFrames(screenGraphics2, 0, top, 90, 0, 0, 0);

        for (int slot = 1; slot <= 4; slot++) {
            int lead = findLeadRunner(slot, activeIndex);
            if (lead != 12) {
                if (withSelect && pitcher.state == lead) {
                    selected = slot;
                    batterSprite2.drawFrames(screenGraphics2, selected, top, 90, 0, 0, 0);
                }

                // colorTable holds (x, y) pairs per slot: slot 2 reads 0 and 103, giving a label
                // at y 101 and at x 90 or 10, depending on batter.side.
                int textY = colorTable[(slot - 1 << 1) + 1] - 2;
                int textSide = batter.side == 0 ? 90 : 10;
                textSide += colorTable[slot - 1 << 1];
                String marker = selected == slot ? "~" : "^";
                String label = marker + getString(13697046 + lead);
                drawText(label, textSide - 2, textY, 2, 1, screenGraphics2);
            }
        }
    }

    /**
     * The bar background is black at full size, and the fill is one pixel inside it. The fill
     * width is stat 29 * (w - 2) / (5 * stat 6), so stat 29 at five times stat 6 fills all 28
     * pixels of a 30-wide bar. This divides by pitcherStats[activeIndex][6], which must be
     * nonzero.
     */
    private static void drawMeterBar(int x, int y, int w, int h) {
        screenGraphics2.setClip(0, 0, 128, 160);
        screenGraphics2.setColor(0x000000);
        screenGraphics2.fillRect(x, y, w, h);

        int filled = (pitcherStats[activeIndex][29] * (w - 2)) / (5 * pitcherStats[activeIndex][6]);

        int[] palette = {15537237, 16624217, 15000898, 1560409, 16711680, 65280, 255};

        int startX = x;
        int startY = y + 1;
        // The fill is split into segments of at most (w - 1) / 3 pixels, each fading from
        // palette[idx] to palette[idx + 1]. With w = 30, a 28-pixel fill runs as 9, 9, 9 and 1
        // pixels and reaches palette[4].
        int segW = (w - 1) / 3;
        int endY = h - 2;
        int idx = 0;

        while (filled > 0) {
            int col0 = palette[idx];
            int col1 = palette[idx + 1];

            int drawW = Math.min(filled, segW);
            int sx = startX + 1;
            int sy = startY;
            int sh = endY;

            // Calculate gradient colors
            int r0 = (col0 >> 16) & 255;
            int g0 = (col0 >> 8) & 255;
            int b0 = col0 & 255;
            int r1 = (col1 >> 16) & 255;
            int g1 = (col1 >> 8) & 255;
            int b1 = col1 & 255;
            // Per-pixel channel steps are truncated by integer division, so a segment may end
            // short of its target colour; the clamps below keep each channel within 0 to 255.
            int stepR = (r1 - r0) / segW;
            int stepG = (g1 - g0) / segW;
            int stepB = (b1 - b0) / segW;

            int currentR = r0;
            int currentG = g0;
            int currentB = b0;

            // Draw gradient segment
            for (int k = 0; k < drawW; k++) {
                int color = (currentR << 16) | (currentG << 8) | currentB;
                screenGraphics2.setColor(color);
                screenGraphics2.fillRect(sx + k, sy, 1, sh);
                currentR += stepR;
                currentG += stepG;
                currentB += stepB;
                if (currentR < 0) currentR = 0;
                if (currentG < 0) currentG = 0;
                if (currentB < 0) currentB = 0;
                if (currentR > 255) currentR = 255;
                if (currentG > 255) currentG = 255;
                if (currentB > 255) currentB = 255;
            }

            // Advance to next segment
            int step = drawW;
            filled -= step;
            startX += step;
            idx++;
        }
    }

    private static void drawBattingOrder(int spare, int y) {
        screenGraphics2.setColor(0xFFFFFF);
        fontIndex = 2;

        // (frameCount - 2) >> 1 is the column of the inning in progress. saveBuffer holds two
        // entries per inning (top row at 2i, bottom row at 2i + 1), and its first frameCount - 1
        // entries are treated as filled.
        int batterCount = frameCount - 1 - 1 >> 1;
        // At most ten columns (0 to 9) are considered; from the tenth inning onward, column 9
        // shows the inning in progress.
        int lastInning = Math.min(batterCount, 9);
        // Starts one past the last column so that the loop below measures column firstInning - 1
        // before accepting it.
        int firstInning = lastInning + 1;
        int totalWidth = 0;

        // Step back through earlier innings while their columns still fit
        while (firstInning > 0) {
            String hrText = new StringBuffer().append("").append(saveBuffer[firstInning - 1 << 1]).toString();
            String rhrText = new StringBuffer().append("").append(saveBuffer[(firstInning - 1 << 1) + 1]).toString();
            int hrWidth = measureText(hrText);
            int rhrWidth = measureText(rhrText);
            // A column is as wide as its wider score plus 3 pixels, but never narrower than 9.
            int colWidth = Math.max(2 + Math.max(hrWidth, rhrWidth) + 1, 9);
            // Columns are added from the newest backwards until the next one would push the strip
            // past 90 pixels; older innings then drop off the left.
            if (totalWidth + colWidth > 90) break;
            firstInning--;
            totalWidth += colWidth;
        }

        // Only when every inning fits are empty 9-pixel columns added to the right. Unless
        // brightness is 9, their number is capped at brightness - batterCount - 1; when brightness
        // is 9 and fewer than nine innings are complete, one column is taken back off.
        if (firstInning == 0) {
            // Pad with empty inning columns
            int padding = (90 - totalWidth) / 9;
            if (brightness != 9) {
                padding = Math.min(padding, Math.max(0, brightness - batterCount - 1));
            }

            lastInning = lastInning + padding;
            totalWidth = totalWidth + padding * 9;

            if (brightness == 9 && batterCount < 9) {
                lastInning = lastInning - 1;
                totalWidth = totalWidth - 9;
            }
        }

        // Centres the strip in a 90-pixel area that starts at x 18: a 45-pixel strip starts at x
        // 40.
        int startX = -1 + ((90 - totalWidth >> 1) + 19);
        int ih = firstInning;
        int ibh = firstInning << 1;
        int ix = startX;

        // Draw inning columns
        while (ih <= lastInning) {
            String hrText = new StringBuffer().append("").append(saveBuffer[ih << 1]).toString();
            String rhrText = new StringBuffer().append("").append(saveBuffer[(ih << 1) + 1]).toString();
            int hrWidth = measureText(hrText);
            int rhrWidth = measureText(rhrText);
            int colWidth = Math.max(2 + Math.max(hrWidth, rhrWidth) + 1, 9);
            int textX = ix + 1 + (colWidth - 1 >> 1);

            // Inning label and number
            String inningLabel;
            // The column in progress is labelled "^" with the real inning number, so it still
            // reads 10, 11 and so on in column 9. Earlier columns get "~" and their number, and
            // any column beyond index 8 that is not in progress gets no label.
            if (ih == Math.min(batterCount, 9)) {
                inningLabel = new StringBuffer().append("^").append(batterCount + 1).toString();
            } else if (ih < 9) {
                inningLabel = new StringBuffer().append("~").append(ih + 1).toString();
            } else {
                inningLabel = "";
            }

            drawText(inningLabel, textX, y - 9 - 1, 2, 1, screenGraphics2);

            // Score values
            if (ibh < frameCount - 1 && ibh < saveBuffer.length) {
                // The top score of a column is drawn only if that saveBuffer entry is filled.
                String scoreH = new StringBuffer().append("").append('~').append(saveBuffer[ibh]).toString();
                drawText(scoreH, textX, y + 2, 2, 1, screenGraphics2);

                boolean drawRHR = false;
                // Worked with frameCount 6: five entries are filled and column 2 is in progress.
                // Its top score (entry 4) is drawn, but its bottom score (entry 5) is not, because
                // 5 < 5 fails and frameCount is even.
                if (ih < lastInning && ibh + 1 < frameCount - 1) {
                    drawRHR = true;
                }

                // An odd frameCount means the bottom half of the last shown column has been
                // filled.
                if (ih == lastInning && frameCount % 2 == 1) {
                    drawRHR = true;
                }

                if (drawRHR) {
                    String scoreRhr = new StringBuffer().append("").append('~').append(saveBuffer[ibh + 1]).toString();
                    drawText(scoreRhr, textX, y + 11 + 2, 2, 1, screenGraphics2);
                }
            }

            screenGraphics2.setClip(0, 0, 128, 160);
            screenGraphics2.drawRect(ix, y, colWidth, 22);

            ih++;
            ibh += 2;
            ix += colWidth;
        }

        // Draw separator line
        screenGraphics2.drawLine(startX, y + 11, startX + totalWidth, y + 11);

        // Draw team labels and scores
        String labelA = labels[awayIndex];
        String labelB = labels[homeIndex];

        // In states 59 and 60, "^" marks the team whose defaultSlots entry equals currentPlayerId,
        // or neither team if none does; otherwise it marks the away label when awayIndex is 0 and
        // the home label when it is not.
        if (nextState2 == 59 || nextState2 == 60) {
            if (defaultSlots[awayIndex] == currentPlayerId) {
                labelA = (new StringBuffer().append("^").append(labelA)).toString();
            } else if (defaultSlots[homeIndex] == currentPlayerId) {
                labelB = (new StringBuffer().append("^").append(labelB)).toString();
            }
        } else if (awayIndex == 0) {
            labelA = (new StringBuffer().append("^").append(labelA)).toString();
        } else {
            labelB = (new StringBuffer().append("^").append(labelB)).toString();
        }

        drawText(labelA, startX - 2, y + 2, 2, 2, screenGraphics2);
        drawText(labelB, startX - 2, y + 11 + 2, 2, 2, screenGraphics2);
        drawText("T", startX + totalWidth + 6, y - 9 - 1, 2, 1, screenGraphics2);

        // Draw total scores
        StringBuffer sb = (new StringBuffer().append("")).append(scoreTotals[awayIndex]);
        String awayScore = sb.toString();
        sb = (new StringBuffer().append("")).append(scoreTotals[homeIndex]);
        String homeScore = sb.toString();
        drawText(awayScore, startX + totalWidth + 6, y + 2, 2, 1, screenGraphics2);
        drawText(homeScore, startX + totalWidth + 6, y + 11 + 2, 2, 1, screenGraphics2);
    }

    /**
     * The order matters to callers that read runnerPlayers by index: slot 0 holds the runner
     * findOtherRunner returns for 4.
     */
    private static void initSlots() {
        runnerPlayers[0] = findOtherRunner(4, null);
        for (int i = 1; i <= 3; i++) {
            runnerPlayers[i] = findOtherRunner(i, null);
        }
    }

    /**
     * Always draws at y 19 and leaves drawSprite to look up the runner from index.
     */
    private static boolean drawPlayerSprite(Graphics graphics, int x, int spare, int index) {
        int y = 19;
        return drawSprite(graphics, x, y, index, null);
    }

    /**
     * Returns false only when no sprite is given and none is found for index; otherwise it draws a
     * 24x24 framed close-up at (x, y) and returns true. A sprite passed in is drawn from its
     * current frame, while one looked up here (ownsSprite) is advanced through updateAndDrawEntry
     * and may start an animation on its linked fielder.
     */
    private static boolean drawSprite(Graphics graphics, int x, int y, int index, Sprite sprite) {
        Sprite actor = sprite;
        boolean ownsSprite = false;

        // Resolve sprite if not provided
        if (actor == null) {
            actor = findOtherRunner(index, null);
            ownsSprite = true;
        }

        if (actor == null) {
            return false;
        }

        // Sprites in state 3 get their animation reset from their rank before being drawn.
        if (actor.state == 3) {
            actor.setAnimFromRank();
        }

        // Bit index of activeMask.
        highlighted = (activeMask & (1 << index)) != 0;
        graphics.setClip(0, 0, 128, 160);

        // Tile coordinates around the sprite
        int adjustedX = (actor.posX >> 7) / 8 - 1;
        int adjustedY = (actor.posY >> 7) / 8 - 1 - 2;
        // Subtracting the pixel remainder shifts the tile grid so that the sprite stays fixed at
        // the window centre.
        int startX = x - ((actor.posX >> 7) % 8);
        int stepX = 8;
        int startY = y - ((actor.posY >> 7) % 8);
        int stepY = 8;

        int clipW = 24;
        int clipH = 24;

        // The border is drawn before the clip narrows to the window, so it can sit outside the
        // 24x24 area.
        drawBorder(graphics, x, y, clipW, clipH);
        graphics.setClip(x, y, clipW, clipH);

        // Draw background chunks
        paused2 = true;

        // A 4x4 block of 8-pixel tiles (32 pixels) is one tile more than the 24-pixel window
        // needs, which covers the partial tiles on each edge.
        for (int row = 0; row < 4; row++) {
            int px = startX;
            for (int col = 0; col < 4; col++) {
                // The window clip is reset before every tile, so each tile is clipped to the
                // window whatever clip the previous call left.
                graphics.setClip(x, y, clipW, clipH);
                drawTile(adjustedX + col, adjustedY + row, graphics, px, startY);
                px += stepX;
            }
            startY += stepY;
        }

        paused2 = false;
        graphics.setClip(x, y, clipW, clipH);

        // Draw nearby players
        for (int other = 0; other <= 13; other++) {
            // Scans player slots 0 to 13, so players must hold at least 14 entries; null slots and
            // the centred sprite itself are skipped.
            Sprite o = players[other];
            if (o == null) continue;
            if (o == actor) continue;

            // Check distance
            int ox = o.posX - actor.posX >> 7;
            int oy = o.posY - actor.posY >> 7;
            // Only players within 12 pixels on both axes, half the window, are drawn; anything
            // farther would fall outside the view.
            if (ox < -12 || ox > 12) continue;
            if (oy < -12 || oy > 12) continue;

            // Queue an animation on the linked fielder
            if (ownsSprite && findFielderByValue(index) == other && 1 <= other && other <= 9) {
                // Only when the sprite was looked up here, and the fielder found for index is this
                // player in slots 1 to 9: index 1 queues animation 15, index 2 queues 9, index 3
                // queues 11, and other indexes queue nothing.
                switch (index) {
                    case 1:
                        queueAnimation(o.frameData, 15, true);
                        break;
                    case 2:
                        queueAnimation(o.frameData, 9, true);
                        break;
                    case 3:
                        queueAnimation(o.frameData, 11, true);
                        break;
                    default:
                        break;
                }
            }

            // The +8 on y matches the centred sprite's own placement, so relative offsets are
            // kept.
            setSpritePosition(o.frameData, x + 12 + ox, y + 12 + oy + 8);

            // A player whose frameData[12] is 1 is drawn from its current frame without updating,
            // but only when a sprite was passed in.
            if (o.frameData[12] == 1 && !ownsSprite) {
                drawSpriteEntry(o.frameData, o.frameData[7], true, graphics);
            } else {
                // Otherwise the flag is forced to 1 just for this update-and-draw, then restored,
                // so the close-up does not change the player's own flag.
                int saved = o.frameData[12];
                o.frameData[12] = 1;
                updateAndDrawEntry(o.frameData, graphics);
                o.frameData[12] = saved;
            }
        }

        // Draw main player
        setClipRect(x, y, clipW, clipH);
        // The centred sprite sits at (x + 12, y + 20), matching the offsets used for the other
        // players.
        setSpritePosition(actor.frameData, x + 12, y + 12 + 8);

        if (!ownsSprite) {
            drawSpriteEntry(actor.frameData, actor.frameData[7], true, graphics);
        } else {
            updateAndDrawEntry(actor.frameData, graphics);
        }

        graphics.setClip(0, 0, 128, 160);
        resetTextMetrics();

        // Draw label
        String label = "";
        // In screenState 3 the caption stays empty.
        if (screenState != 3) {
            String name;
            if (!isBatting) {
                name = getString(0xD10023);
            } else {
                name = getString(0xD10022);
            }

            // The "\\" glyph appears while bonus % 8 is 5, 6 or 7, so it blinks as bonus advances.
            String cursor = bonus % (1 << 3) > (1 << 2) ? "\\" : "";
            // While batting, a highlighted runner shows no blinking glyph unless screenState is 6.
            if (isBatting && screenState != 6 && highlighted) {
                cursor = "";
            }

            // Index 1 ends in " #", index 2 in " 0", and every other index in " *".
            switch (index) {
                case 1:
                    label = (new StringBuffer().append(name).append(cursor).append(" #")).toString();
                    break;
                case 2:
                    label = (new StringBuffer().append(name).append(cursor).append(" 0")).toString();
                    break;
                default:
                    label = (new StringBuffer().append(name).append(cursor).append(" *")).toString();
                    break;
            }
        }

        // Draw caption under sprite
        if (isBatting || screenState == 1 || screenState == 18 || screenState == 19 || screenState == 21 || screenState == 48) {
            // The caption sits 4 pixels below the 24-pixel window, centred on x + 12 by the same
            // alignment arguments used elsewhere.
            drawText(label, x + 12, y + 24 + ((1 << 1) + (1 << 1)), 2, 1, graphics);
        }

        return true;
    }
}
