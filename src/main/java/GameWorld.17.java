/*
 * Draws and runs part of a baseball game on a MIDP canvas with a fixed 128x160 screen. It covers
 * turning key codes into bit masks, a scrolling main menu with a submenu mode, a staged loading
 * sequence with a progress meter, and small drawing helpers for info boxes, a bottom status strip,
 * score rows, the pitcher sprite and a page counter. Nearly all state lives in static fields
 * shared by these methods. updateMenu and advanceInitStep are per-frame routines that hand control
 * onward by writing nextState2 or calling setState. updateMenu tests keyState with masks built
 * from keyToMask's bits, and it relies on initMenu having filled menuLabels and the saved cursor
 * first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld extends Canvas implements Runnable {
    private static String[] positionNames = { "B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF" };
    private static Object[] resources;
    private static byte[] dataBuffer;
    private static int[] scores2;
    private static byte phase;
    private static byte strikes2;
    private static byte keyMapMode;
    private static Image backgroundImage;
    private static int currentScreen2;
    static int cameraX;
    private static int[][] zoneTable = buildCurveNormals(GameWorld.curvePoints);
    private static boolean paused2 = false;
    /**
     * Per-frame counter with several roles: updateMenu increments it to drive the scroll-bar
     * bounce and marker blink, advanceInitStep uses it as the index of the next loading step, and
     * drawMeterBar reads it as the progress value.
     */
    static int frameTick;
    static int screenState;
    /**
     * Element 0 is the absolute index of the highlighted menu entry; updateMenu wraps it at both
     * ends of the list.
     */
    private static int[] selection = new int[2];
    private static int[] lineBuffer = new int[132];
    static Sprite batter;
    static Sprite awayTeam;
    static Sprite pitcher;
    /**
     * Sprite slots addressed by fixed indices (7, 19, 36, 37 and others); several are filled
     * lazily, with a null check before loading.
     */
    static Sprite2[] sprites = new Sprite2[40];
    static byte animationPhase;
    static int gameMode;
    static boolean isBatting;
    private static boolean paused3;
    /**
     * In updateMenu this is true once the list has been drawn this cycle; any cursor move or
     * selection sets it false so the next frame redraws the list.
     */
    static boolean redrawNeeded;
    private static boolean musicEnabled;
    private static boolean inningOver;
    static Sprite activeActor;
    private static String[] teamNames;
    private static byte[][] benchLists;
    private static byte[][] awayLineup;
    private static int homeIndex;
    private static int[] ballTable;
    static int[] countDigits;
    private static int[] fieldTable;
    private static byte[] defaultSlots = { 18, 20 };
    /**
     * Row of the menu entry that gets the blinking marker in updateMenu, or -1 for no marker; each
     * list redraw resets it to -1 before the rows are scanned.
     */
    private static int availableCount;
    static int difficulty;
    private static int mainPlayerId;
    static int cursorX;
    static int cursorY;
    private static boolean isFading;
    static int[] aimShape;
    private static boolean needsRedraw;
    private static Sprite2 crowdPanel;
    private static Sprite2 bullpenPanel;
    private static Sprite2 ballPanel;
    private static int lastKeyCode = -1;
    private static int availableMask;
    private static int activeMask;
    private static int lastTimerTick;
    private static int hitOrBuntChoice = 18;
    static int brightness;
    private static short[] scoreTotals;
    private static Image logoImage;
    /**
     * In drawBottomBar this holds the string id currently painted into logoImage; while it stays
     * above zero the cached band is reused without repainting.
     */
    static int animationFrame;
    static int keyState;
    static int awayRuns;
    static int inningNumber;
    /**
     * Bits of keys currently down: updateKeyState sets a bit on press and clears it on release.
     */
    private static int heldKeys;
    /**
     * Bits of keys pressed since clearInputState last ran; updateKeyState only ever adds bits
     * here.
     */
    private static int keysThisFrame;
    /**
     * Bits of keys released since clearInputState last ran.
     */
    private static int keysSecondary;
    /**
     * Bytes 0 to 2 hold the main menu's selected index, first visible entry and cursor row,
     * written by updateMenu and read back by initMenu so the menu reopens where it was left.
     */
    private static byte[] rawBuf = new byte[4];
    private static int cursorRow;
    /**
     * Progress through the cheat key sequence in updateMenu: 0 to 7 while matching, 8 just after
     * the toggle.
     */
    private static int introStage;
    private static boolean cheatsEnabled = false;
    private static boolean hasSave2;
    private static boolean hasExtraEntry;
    private static String[] menuLabels;
    private static String message;
    private static int batterCount;
    static byte[] dataBlock;
    /**
     * Element 0 is the cursor's row inside the visible menu window, from 0 to visibleRows - 1.
     */
    private static byte[] baseOccupied = new byte[2];
    /**
     * Element 0 is the index of the first menu entry shown in the window.
     */
    private static short[] menuCounts = new short[2];
    /**
     * Element 0 is the number of selectable main-menu entries, set by initMenu.
     */
    private static short[] baseRunners2 = new short[2];
    private static Graphics screenGraphics2;
    private static boolean cpuTeam;
    private static boolean frameRequested;
    private static byte nextState2;
    
    /**
     * Draws a framed info box of the given kind, or, with clipOnly, only sets a clip around it and
     * switches screen mode. When batter.side is 0 the box is mirrored horizontally: x 10 with
     * width 50 becomes 128 - 10 - 50 = 68, the same margin from the opposite edge.
     */
    private static void drawMenuEntry(int x, int y, final int width, int height, final int kind, final boolean clipOnly) {
        if (GameWorld.batter.side == 0) {
            x = 128 - x - width;
        }
        if (clipOnly) {
            // The clip is larger than the box itself, by 3 pixels on each side and 8 pixels in
            // height.
            setClipAndDraw(x - 3, y, width + 6, height + 8);
            setScreenMode(1);
            return;
        }
        GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
        GameWorld.screenGraphics2.setColor(16777215);
        // Game mode 5 makes the box 10 pixels shorter and makes kind 0 use a different pair of
        // strings.
        if (GameWorld.gameMode == 5) {
            height -= 10;
        }
        resetTextMetrics();
        switch (kind) {
            case 0: {
                drawPanel(GameWorld.screenGraphics2, x, y, width, height, 0, true);
                // Kind 0 text starts a net 12 pixels into the box (13 forward, then 1 back); label
                // and value share the same y, with the value one pixel further right.
                x += 13;
                int labelId;
                int valueId;
                if (GameWorld.gameMode == 5) {
                    labelId = 13697062;
                    valueId = 13697063;
                }
                else {
                    labelId = 13697060;
                    valueId = 13697061;
                }
                x--;
                layoutText(getString(labelId), x + 2, y + 6 + 1, 2, 2, false);
                drawText(getString(valueId), x + 1 + 2, y + 6 + 1, 2, 0, GameWorld.screenGraphics2);
                return;
            }
            case 1: {
                // The title id is offset by pitcher.state, so each pitcher state reads its own
                // consecutive title string.
                final String title = getString(13631512 + GameWorld.pitcher.state);
                drawTitledPanel(GameWorld.screenGraphics2, x, y, width, height, 0, title, 1, true);
                // x + (width + 1 >> 1) is the box's horizontal middle rounded up: width 51 gives x
                // + 26.
                layoutText(getString(13697064), x + (width + 1 >> 1), y + 20 + 1, 2, 1, false);
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Maps positions 1 to 9 to consecutive string ids (13631523 plus the position); any other
     * value, including 0 and negatives, falls to the next id, 13631533.
     */
    private static String positionName(final int position) {
        switch (position) {
            case 1: {
                return getString(13631524);
            }
            case 2: {
                return getString(13631525);
            }
            case 3: {
                return getString(13631526);
            }
            case 4: {
                return getString(13631527);
            }
            case 5: {
                return getString(13631528);
            }
            case 6: {
                return getString(13631529);
            }
            case 7: {
                return getString(13631530);
            }
            case 8: {
                return getString(13631531);
            }
            case 9: {
                return getString(13631532);
            }
            default: {
                return getString(13631533);
            }
        }
    }
    
    /**
     * Draws the bottom status strip: a two-line divider and an 8-pixel text band cached in
     * logoImage. In screen state 15 the whole strip moves up 2 pixels.
     */
    private static void drawBottomBar(final boolean flag) {
        int offset;
        if (GameWorld.screenState == 15) {
            offset = 2;
        }
        else {
            offset = 0;
        }
        resetTextMetrics();
        GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
        GameWorld.screenGraphics2.setColor(16777215);
        GameWorld.screenGraphics2.drawLine(0, 150 - offset, 128, 150 - offset);
        GameWorld.screenGraphics2.setColor(7143424);
        GameWorld.screenGraphics2.drawLine(0, 151 - offset, 128, 151 - offset);
        // The band image is created on first use, and animationFrame is reset to 0 so that same
        // call paints it.
        if (GameWorld.logoImage == null) {
            GameWorld.logoImage = Image.createImage(128, 8);
            GameWorld.animationFrame = 0;
        }
        // The band is repainted only while animationFrame is 0 or below; once a positive string id
        // is stored, later calls reuse the cached image until something lowers the value again.
        if (GameWorld.animationFrame <= 0) {
            final Graphics graphics = GameWorld.logoImage.getGraphics();
            graphics.setColor(10790052);
            graphics.fillRect(0, 0, 128, 8);
            final Sprite selected = findSelectedFielder();
            // While batting no id is chosen, so animationFrame keeps its old value; when that is 0
            // the band stays blank and is repainted on the next call.
            if (!GameWorld.isBatting) {
                // When not batting, the text depends on whether a fielder is selected and, if so,
                // whether its subMode is 2.
                if (selected != null) {
                    if (selected.subMode == 2) {
                        GameWorld.animationFrame = 14090241;
                    }
                    else {
                        GameWorld.animationFrame = 14090240;
                    }
                }
                else {
                    GameWorld.animationFrame = 14090242;
                }
            }
            if (GameWorld.animationFrame != 0) {
                drawText(getString(GameWorld.animationFrame), 69, 1, 0, 1, graphics);
            }
        }
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so the band's top-left corner sits
        // at y 152 - offset, just under the two divider lines.
        GameWorld.screenGraphics2.drawImage(GameWorld.logoImage, 0, 152 - offset, 20);
    }
    
    /**
     * Draws one score row at the given y: the total and the team name, then a ball-panel icon
     * whose palette is the row index, so each row's icon takes its own colouring.
     */
    private static void drawPlayerRow(final int index, final int y) {
        drawText(new StringBuffer().append("\\").append(GameWorld.scoreTotals[index]).toString(), 122, y, 2, 1, GameWorld.screenGraphics2);
        drawText(new StringBuffer().append("\\").append(GameWorld.teamNames[index]).toString(), 64, y, 2, 1, GameWorld.screenGraphics2);
        GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
        GameWorld.ballPanel.setPalette(index);
        GameWorld.ballPanel.drawFrames(GameWorld.screenGraphics2, 1, 4, y - 7, 0, 0, 0);
    }
    
    /**
     * Draws the pitcher sprite at the cursor position, with a small dark ellipse under it on a
     * fixed ground line.
     */
    private static void drawFieldView() {
        // Animation 3 is queued only while frameData[5] differs from 3, so calling this every
        // frame does not queue it again each time.
        if (GameWorld.pitcher.frameData[5] != 3) {
            queueAnimation(GameWorld.pitcher.frameData, 3, true);
        }
        GameWorld.screenGraphics2.setColor(0);
        GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
        // cursorX and cursorY are fixed-point with 7 fraction bits; shifting right by 7 gives
        // pixels, e.g. 8192 >> 7 = 64. The 8x4 ellipse is centred on that x at y 147.
        GameWorld.screenGraphics2.fillArc((GameWorld.cursorX >> 7) - 4, 147, 8, 4, 0, 360);
        setSpritePosition(GameWorld.pitcher.frameData, GameWorld.cursorX >> 7, GameWorld.cursorY >> 7);
        updateAndDrawEntry(GameWorld.pitcher.frameData, GameWorld.screenGraphics2);
    }
    
    private static void drawFooterIcon() {
        GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
        // The y is 159 minus the module's height, so the icon's bottom edge sits on the last
        // screen row whatever its size.
        GameWorld.sprites[7].drawSprite(GameWorld.screenGraphics2, 7, 1, 159 - GameWorld.sprites[7].getModuleHeight(7), 0);
    }
    
    /**
     * Starts a fresh input cycle: after this, keysThisFrame and keysSecondary only collect events
     * reported afterwards.
     */
    private static void clearInputState() {
        GameWorld.keyState = 0;
        GameWorld.awayRuns = 0;
        GameWorld.inningNumber = 0;
        GameWorld.heldKeys = 0;
        GameWorld.keysThisFrame = 0;
        GameWorld.keysSecondary = 0;
    }
    
    /**
     * Records a key event as bits. Action 1 is a press and sets the bit in keysThisFrame and
     * heldKeys. Action 0 is a release and sets it in keysSecondary while clearing it from
     * heldKeys. Any other action value changes nothing.
     */
    private static void updateKeyState(final int mask, final int action) {
        // In screen states 62 and 63 every key event is dropped, so no bits change there.
        if (GameWorld.screenState == 62 || GameWorld.screenState == 63) {
            return;
        }
        if (action == 1) {
            GameWorld.keysThisFrame |= mask;
            GameWorld.heldKeys |= mask;
            return;
        }
        if (action == 0) {
            GameWorld.keysSecondary |= mask;
            GameWorld.heldKeys &= ~mask;
        }
    }
    
    /**
     * Turns a MIDP key code into one bit of a key mask, 0 for unmapped codes. Digit keys arrive as
     * their character codes 48 to 57 ('0' to '9'), '#' is 35 and '*' is 42; the negative codes are
     * device keys. Codes -5 and 8 share 4194304, and each other code has its own bit. Callers can
     * therefore test groups with one mask, as updateMenu does with 0x40008 for -1 or '2'.
     */
    private static int keyToMask(final int keyCode) {
        switch (keyCode) {
            case -7: {
                return 32768;
            }
            case -6: {
                return 65536;
            }
            case -5:
            case 8: {
                return 4194304;
            }
            case -4: {
                return 1048576;
            }
            case -3: {
                return 524288;
            }
            case -2: {
                return 2097152;
            }
            case -1: {
                return 262144;
            }
            case 35: {
                return 2048;
            }
            case 42: {
                return 4096;
            }
            case 48: {
                return 1;
            }
            case 49: {
                return 4;
            }
            case 50: {
                return 8;
            }
            case 51: {
                return 16;
            }
            case 52: {
                return 32;
            }
            case 53: {
                return 64;
            }
            case 54: {
                return 128;
            }
            case 55: {
                return 256;
            }
            case 56: {
                return 512;
            }
            case 57: {
                return 1024;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Draws a progress meter at row y while frameTick is at most max. It has a 100x5 outline from
     * x 14, a label 9 pixels above it, and a two-row fill that grows outward from the centre x 64.
     */
    private static void drawMeterBar(int y, final int max, final int labelId, final boolean clearBackground) {
        if (GameWorld.frameTick <= max) {
            int progress;
            // Negative ticks count as no progress.
            if ((progress = GameWorld.frameTick) < 0) {
                progress = 0;
            }
            GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
            if (clearBackground) {
                GameWorld.screenGraphics2.setColor(0);
                GameWorld.screenGraphics2.fillRect(14, y, 100, 5);
            }
            GameWorld.screenGraphics2.setColor(8690844);
            GameWorld.screenGraphics2.drawRect(14, y, 100, 5);
            setTextMetrics(-1, 3, 9);
            if (GameWorld.nextState2 != 14 && GameWorld.nextState2 != 13) {
                drawText(getString(labelId), 64, y - 9, 2, 1, GameWorld.screenGraphics2);
            }
            else {
                drawText(getString(labelId), 64, y - 9, 2, 1, GameWorld.screenGraphics2);
            }
            // Each half of the fill is progress * 49 / max pixels long: frameTick 3 with max 6
            // gives 24, so the lines span x 40 to 88. At progress == max the half is 49, filling x
            // 15 to 113 inside the outline.
            final int halfWidth = progress * 49 / max;
            // The fill uses two rows, y + 2 and y + 3, each in its own colour, inside the
            // 5-pixel-high outline.
            y += 2;
            GameWorld.screenGraphics2.setColor(16760179);
            GameWorld.screenGraphics2.drawLine(64, y, 64 - halfWidth, y);
            GameWorld.screenGraphics2.drawLine(64, y, 64 + halfWidth, y);
            ++y;
            GameWorld.screenGraphics2.setColor(16739121);
            GameWorld.screenGraphics2.drawLine(64, y, 64 - halfWidth, y);
            GameWorld.screenGraphics2.drawLine(64, y, 64 + halfWidth, y);
        }
    }
    
    /**
     * Prepares the main menu. It loads resources and the two sprites the list uses, fills
     * menuLabels and resets game-setup fields. It then restores the saved cursor from rawBuf and
     * sets nextState2 to 2.
     */
    private static void initMenu() {
        markLoaded(212);
        markLoaded(213);
        markLoaded(207);
        loadResources();
        if (GameWorld.sprites[19] == null) {
            GameWorld.sprites[19] = loadSprite(21, 0, true);
        }
        if (GameWorld.sprites[7] == null) {
            GameWorld.sprites[7] = loadSprite(26, 0, true);
        }
        final int firstLabelId = 13893633;
        GameWorld.menuLabels = new String[9];
        GameWorld.menuLabels = new String[10];
        // Labels 0 to 3 take ids 13893633 to 13893636.
        for (int id = firstLabelId; id <= 13893636; ++id) {
            GameWorld.menuLabels[id - firstLabelId] = getString(id);
        }
        // Label 4 is chosen by platform type; for a type other than 0, 1 or 2 it stays null.
        final int platformType = DisplayHelper.platformType();
        if (platformType == 2) {
            GameWorld.menuLabels[4] = getString(13893646);
        }
        else if (platformType == 0) {
            GameWorld.menuLabels[4] = getString(13893647);
        }
        else if (platformType == 1) {
            GameWorld.menuLabels[4] = getString(13893648);
        }
        // Labels 5 to 9 take ids 13893637 to 13893641, one below the loop counter, so the nine
        // labels besides entry 4 use consecutive ids.
        for (int id = 13893638; id <= 13893642; ++id) {
            GameWorld.menuLabels[id - firstLabelId] = getString(id - 1);
        }
        GameWorld.benchLists = null;
        GameWorld.awayLineup = null;
        GameWorld.dataBlock = null;
        GameWorld.defaultSlots[0] = -1;
        GameWorld.defaultSlots[1] = -1;
        GameWorld.difficulty = 0;
        GameWorld.brightness = 3;
        GameWorld.homeIndex = 1;
        GameWorld.availableCount = -1;
        GameWorld.mainPlayerId = 0;
        GameWorld.mainPlayerId = 2;
        GameWorld.batterCount = 29;
        // Restores the selection, first visible entry and cursor row that updateMenu saved in
        // rawBuf, so reopening the menu keeps the previous highlight.
        GameWorld.selection[0] = GameWorld.rawBuf[0];
        // The entry count is 10, or 9 when hasExtraEntry is false, because label 4 is then left
        // out of the list.
        GameWorld.baseRunners2[0] = (short)GameWorld.menuLabels.length;
        GameWorld.menuCounts[0] = (short)GameWorld.rawBuf[1];
        GameWorld.baseOccupied[0] = GameWorld.rawBuf[2];
        if (!GameWorld.hasExtraEntry) {
            --GameWorld.baseRunners2[0];
        }
        GameWorld.redrawNeeded = false;
        GameWorld.nextState2 = 2;
        GameWorld.redrawNeeded = false;
    }
    
    /**
     * Repaints the menu backdrop (crowd panel and status bar) only when the screen is not already
     * in mode 7 or a full frame was requested. It then draws backgroundImage at the top-left.
     */
    private static void showOverlay(final int mode, final Sprite2 panel, final int extra) {
        if (GameWorld.currentScreen2 != 7 || GameWorld.frameRequested) {
            beginScreenMode(7);
            GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
            // The crowd panel is loaded, prepared with palette 1 and has releasePixels called, all
            // on first use only.
            if (GameWorld.crowdPanel == null) {
                (GameWorld.crowdPanel = loadSprite(4, 0, true)).prepareImages(1, 0, -1, -1);
                GameWorld.crowdPanel.setPalette(1);
                GameWorld.crowdPanel.clearCache(0, 0, -1, true);
                GameWorld.crowdPanel.releasePixels();
            }
            GameWorld.crowdPanel.drawFrames(GameWorld.screenGraphics2, 1, 0, 0, 0, 0, 0);
            // The status bar text id is one value in state 2 and another in every other state.
            if (GameWorld.nextState2 == 2) {
                drawStatusBar(131072, true);
            }
            else {
                drawStatusBar(131073, true);
            }
            restoreGraphics();
            GameWorld.screenGraphics2.drawImage(GameWorld.backgroundImage, 0, 0, 20);
        }
    }
    
    /**
     * Runs one frame of the main menu, or of the submenu mode used when nextState2 is 8, 10, 56 or
     * 63. It draws the list when needed, handles cursor movement, selection and the cheat
     * sequence, and draws a blinking marker beside one entry. visibleRows is the number of entries
     * the window shows.
     */
    private void updateMenu(final int visibleRows) {
        if (GameWorld.frameRequested) {
            GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
            GameWorld.screenGraphics2.drawImage(GameWorld.backgroundImage, 0, 0, 20);
        }
        // frameTick advances once per call and drives both the scroll-bar bounce and the marker
        // blink.
        ++GameWorld.frameTick;
        if (2 != GameWorld.nextState2) {
            showOverlay(2, null, 0);
        }
        else {
            showOverlay(10, null, 0);
        }
        if (GameWorld.menuLabels.length > visibleRows) {
            // bounce runs 0,0,1,1,2,2 and then 3,3,2,2,1,1 over twelve frames, because in every
            // odd six-frame block the value is mirrored as 3 - bounce.
            int bounce = GameWorld.frameTick % 6 >> 1;
            if ((GameWorld.frameTick / 6 & 0x1) != 0x0) {
                bounce = 3 - bounce;
            }
            // The bar spans visibleRows * 10 + 22 pixels centred on y 100. With 5 rows that is 72,
            // so its ends sit at 63 and 135, each moved inward by bounce.
            int barHeight = visibleRows * 10 + 13;
            barHeight += 9;
            drawScrollBar(64, 100 - (barHeight >> 1) - 1 + bounce, 100 + (barHeight >> 1) - 1 - bounce, 0, visibleRows, true, true);
        }
        // The first visible index is read before input handling can change it, so the marker below
        // matches the list as drawn this frame.
        final short firstVisible = GameWorld.menuCounts[0];
        // Outside submenu mode, the 30-pixel strip at x 92 is repainted from backgroundImage every
        // frame.
        GameWorld.screenGraphics2.setClip(92, 50, 30, visibleRows * 10 + 2);
        if (GameWorld.nextState2 != 10 && GameWorld.nextState2 != 8 && GameWorld.nextState2 != 56 && GameWorld.nextState2 != 63 && GameWorld.nextState2 != 8) {
            GameWorld.screenGraphics2.drawImage(GameWorld.backgroundImage, 0, 0, 20);
        }
        GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
        // The list is redrawn when redrawNeeded is false or inningNumber is nonzero. Input is
        // handled in the same pass, because redrawNeeded is set true right after drawing.
        if (GameWorld.inningNumber != 0 || !GameWorld.redrawNeeded) {
            GameWorld.phase = 1;
            GameWorld.strikes2 = 4;
            GameWorld.keyMapMode = 9;
            // top centres up to ten 10-pixel rows on y 100: 10 entries give 100 - 50 - 2 = 48.
            // Exactly 2 entries give 88, then 3 higher at 85.
            int top = 100 - (10 * Math.min(10, GameWorld.menuLabels.length) + 1 >> 1) - 2;
            if (GameWorld.menuLabels.length == 2) {
                top -= 3;
            }
            drawOverlay(GameWorld.screenGraphics2, 0, top + 2, 92, 10 * Math.min(10, GameWorld.menuLabels.length) - 2, 0, 0);
            GameWorld.availableCount = -1;
            if (GameWorld.nextState2 == 10 || GameWorld.nextState2 == 8 || GameWorld.nextState2 == 56 || GameWorld.nextState2 == 63) {
                drawTab(15, 80, 50, 100, 96, 19, 10, 19);
                drawSplitBarAt(GameWorld.screenGraphics2, 21, 91 + GameWorld.selection[0] * 11 + 5 - 3, 81);
            }
            int rowY = top - 10;
            int labelIndex = GameWorld.menuCounts[0];
            // At most ten rows are shown, starting at the first visible entry, 11 pixels apart
            // from 10 above top. labelIndex follows row, but without the extra entry it jumps one
            // ahead at row 4, or at the first row when the window starts past 4.
            for (int row = GameWorld.menuCounts[0], endRow = row + Math.min(10, GameWorld.menuLabels.length); row < endRow; ++row, ++labelIndex, rowY += 11) {
                String text = "";
                if (labelIndex < GameWorld.menuLabels.length) {
                    if (GameWorld.nextState2 != 10 && GameWorld.nextState2 != 8 && GameWorld.nextState2 != 56 && GameWorld.nextState2 != 63) {
                        GameWorld.sprites[37].drawFrames(GameWorld.screenGraphics2, (row == GameWorld.selection[0]) ? 2 : 1, 0, rowY, 0, 0, 0);
                    }
                    else {
                        text = new StringBuffer().append(text).append('{').toString();
                        text = new StringBuffer().append(text).append(GameWorld.menuLabels[labelIndex]).toString();
                        text = new StringBuffer().append(text).append("|").toString();
                    }
                }
                // without the extra entry, label 4 is skipped
                if ((!GameWorld.hasExtraEntry && row == 4) || (!GameWorld.hasExtraEntry && GameWorld.menuCounts[0] > 4 && row == GameWorld.menuCounts[0])) {
                    ++labelIndex;
                }
                // With the extra entry present and hasSave2 false, that entry's row is stored in
                // availableCount so it gets the blinking marker; its text uses palette 1 of
                // sprites[19].
                if (GameWorld.hasExtraEntry && labelIndex == 4) {
                    if (!GameWorld.hasSave2) {
                        GameWorld.availableCount = row;
                    }
                    GameWorld.sprites[19].setPalette(1);
                }
                else {
                    GameWorld.sprites[19].setPalette(0);
                }
                setTextMetrics(-1, 3, 9);
                if (labelIndex < GameWorld.menuLabels.length) {
                    if (GameWorld.nextState2 != 10 && GameWorld.nextState2 != 8 && GameWorld.nextState2 != 56 && GameWorld.nextState2 != 63) {
                        drawText(GameWorld.menuLabels[labelIndex], 2, rowY + 1, 19, 0, GameWorld.screenGraphics2);
                    }
                    else {
                        drawText(GameWorld.menuLabels[labelIndex], 64, rowY + 1 + 17, 19, 1, GameWorld.screenGraphics2);
                    }
                }
                GameWorld.sprites[19].setPalette(0);
            }
            resetTextMetrics();
            GameWorld.redrawNeeded = true;
            // key sequence 1-9-7-3, entered twice, toggles the cheats
            if (GameWorld.keyState != 0) {
                // introStage counts matched keys. Stages 0 and 4 want bit 0x4 ('1'), 1 and 5 want
                // 0x400 ('9'), 2 and 6 want 0x100 ('7'), 3 and 7 want 0x10 ('3'). Any other key
                // resets the stage to 0 without counting as a new start. The eighth match flips
                // cheatsEnabled and leaves the stage at 8, which the next key press resets.
                if ((GameWorld.introStage != 0 && GameWorld.introStage != 4) || (GameWorld.keyState & 0x4) == 0x0) {
                    if ((GameWorld.introStage != 1 && GameWorld.introStage != 5) || (GameWorld.keyState & 0x400) == 0x0) {
                        if ((GameWorld.introStage != 2 && GameWorld.introStage != 6) || (GameWorld.keyState & 0x100) == 0x0) {
                            if ((GameWorld.introStage != 3 && GameWorld.introStage != 7) || (GameWorld.keyState & 0x10) == 0x0) {
                                GameWorld.introStage = 0;
                            }
                            else if (GameWorld.introStage++ == 7) {
                                if (GameWorld.cheatsEnabled = !GameWorld.cheatsEnabled) {
                                    playTrack(-1, true);
                                }
                                else {
                                    playTrack(-1, true);
                                }
                            }
                        }
                        else {
                            ++GameWorld.introStage;
                        }
                    }
                    else {
                        ++GameWorld.introStage;
                    }
                }
                else {
                    ++GameWorld.introStage;
                }
            }
            if (GameWorld.redrawNeeded) {
                // Moving back (code -1 or '2'): the cursor row drops first. If it leaves the
                // window, the window scrolls up one entry, unless the selection is already 0, and
                // the row is clamped to 0. Stepping back from entry 0 wraps to the last entry with
                // the window at the end: for 9 entries and 5 rows that is selection 8, first
                // visible 4, row 4.
                if ((GameWorld.keyState & 0x40008) != 0x0) {
                    if (--GameWorld.baseOccupied[0] < 0) {
                        if (GameWorld.selection[0] > 0) {
                            --GameWorld.menuCounts[0];
                        }
                        GameWorld.baseOccupied[0] = 0;
                    }
                    if (--GameWorld.selection[0] < 0) {
                        GameWorld.selection[0] = GameWorld.baseRunners2[0] - 1;
                        GameWorld.baseOccupied[0] = (byte)(visibleRows - 1);
                        GameWorld.menuCounts[0] = (short)Math.max(0, GameWorld.baseRunners2[0] - visibleRows);
                    }
                    GameWorld.redrawNeeded = false;
                }
                else if ((GameWorld.keyState & 0x200200) != 0x0) {
                    if (++GameWorld.baseOccupied[0] >= visibleRows) {
                        if (GameWorld.menuCounts[0] < GameWorld.baseRunners2[0] - visibleRows) {
                            ++GameWorld.menuCounts[0];
                        }
                        --GameWorld.baseOccupied[0];
                    }
                    if (++GameWorld.selection[0] >= GameWorld.baseRunners2[0]) {
                        GameWorld.selection[0] = 0;
                        GameWorld.menuCounts[0] = 0;
                        GameWorld.baseOccupied[0] = 0;
                    }
                    GameWorld.redrawNeeded = false;
                }
                else if ((GameWorld.keyState & 0x410040) != 0x0) {
                    GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
                    setScreenMode(0);
                    // Main-menu mode saves the cursor into rawBuf before anything else, so the
                    // early return for cpuTeam keeps it.
                    if (GameWorld.nextState2 != 8 && GameWorld.nextState2 != 56 && GameWorld.nextState2 != 63 && GameWorld.nextState2 != 10) {
                        GameWorld.rawBuf[0] = (byte)GameWorld.selection[0];
                        GameWorld.rawBuf[1] = (byte)GameWorld.menuCounts[0];
                        GameWorld.rawBuf[2] = GameWorld.baseOccupied[0];
                        int choice = GameWorld.selection[0];
                        // Without the extra entry, on-screen index 4 and above map one label
                        // further: selection 4 picks label and case 5.
                        if (!GameWorld.hasExtraEntry && choice >= 4) {
                            choice++;
                        }
                        GameWorld.message = GameWorld.menuLabels[choice];
                        // With cpuTeam set, the first three entries go to state 64 and keep the
                        // saved cursor, skipping the reset below.
                        if (GameWorld.cpuTeam && choice >= 0 && choice <= 2) {
                            GameWorld.redrawNeeded = false;
                            GameWorld.nextState2 = 64;
                            return;
                        }
                        // Every other choice resets the cursor and saves it as 0, so the menu
                        // reopens at the top.
                        GameWorld.selection[0] = 0;
                        GameWorld.menuCounts[0] = 0;
                        GameWorld.baseOccupied[0] = 0;
                        GameWorld.rawBuf[0] = (byte)GameWorld.selection[0];
                        GameWorld.rawBuf[1] = (byte)GameWorld.menuCounts[0];
                        GameWorld.rawBuf[2] = GameWorld.baseOccupied[0];
                        // Choices 0, 1, 2 and 5 check a flag with isFlagSet and, when it is set,
                        // go straight to a state through nextState2; otherwise they call setState.
                        // The remaining choices either call setState or set nextState2 directly.
                        switch (choice) {
                            case 0:
                                GameWorld.gameMode = 1;
                                if (isFlagSet(3)) {
                                    GameWorld.nextState2 = 9;
                                    break;
                                }
                                setState(3, 8);
                                break;
                            case 1:
                                GameWorld.gameMode = 2;
                                if (isFlagSet(5)) {
                                    GameWorld.nextState2 = 7;
                                    break;
                                }
                                setState(3, 18);
                                break;
                            case 2:
                                GameWorld.gameMode = 4;
                                if (isFlagSet(11)) {
                                    GameWorld.nextState2 = 55;
                                    break;
                                }
                                setState(3, 18);
                                break;
                            case 3:
                                GameWorld.gameMode = 10;
                                GameWorld.frameTick = 0;
                                setState(2, 22);
                                break;
                            case 4:
                                GameWorld.frameTick = 0;
                                GameWorld.nextState2 = 5;
                                prepareSubMenu();
                                break;
                            case 5:
                                GameWorld.gameMode = 5;
                                if (isFlagSet(15)) {
                                    GameWorld.nextState2 = 62;
                                    break;
                                }
                                GameWorld.frameTick = 0;
                                setScreenMode(0);
                                setState(3, 82);
                                break;
                            case 6:
                                GameWorld.gameMode = 6;
                                GameWorld.nextState2 = 3;
                                break;
                            case 7:
                                GameWorld.gameMode = 7;
                                GameWorld.frameTick = 0;
                                setState(2, 20);
                                break;
                            case 8:
                                GameWorld.gameMode = 8;
                                setState(2, 18);
                                break;
                            case 9:
                                GameWorld.gameMode = 9;
                                GameWorld.cursorRow = 0;
                                GameWorld.redrawNeeded = false;
                                GameWorld.nextState2 = 71;
                                break;
                            default:
                                break;
                        }
                    }
                    else {
                        // In submenu mode, entry 0 calls setState with 14 from state 10, 83 from
                        // state 63 and 24 otherwise. Entry 1 moves to a paired state: 10 to 17, 63
                        // to 14, 8 to 15 and 56 to 57.
                        GameWorld.cursorRow = 0;
                        switch (GameWorld.selection[0]) {
                            case 0: {
                                if (GameWorld.nextState2 == 10) {
                                    GameWorld.frameTick = 0;
                                    setState(3, 14);
                                }
                                else if (GameWorld.nextState2 == 63) {
                                    GameWorld.frameTick = 0;
                                    setScreenMode(0);
                                    setState(3, 83);
                                }
                                else {
                                    setState(3, 24);
                                }
                                break;
                            }
                            case 1: {
                                GameWorld.redrawNeeded = false;
                                GameWorld.cursorRow = 0;
                                if (GameWorld.nextState2 == 10) {
                                    GameWorld.nextState2 = 17;
                                }
                                else if (GameWorld.nextState2 == 63) {
                                    GameWorld.nextState2 = 14;
                                }
                                else if (GameWorld.nextState2 == 8) {
                                    GameWorld.nextState2 = 15;
                                }
                                else if (GameWorld.nextState2 == 56) {
                                    GameWorld.nextState2 = 57;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    playTrack(-1, false);
                }
                else if ((GameWorld.keyState & 0x8000) != 0x0 && (GameWorld.nextState2 == 8 || GameWorld.nextState2 == 56 || GameWorld.nextState2 == 63 || GameWorld.nextState2 == 10)) {
                    playTrack(-1, false);
                    GameWorld.redrawNeeded = false;
                    GameWorld.nextState2 = 1;
                    setScreenMode(0);
                }
            }
        }
        // blinking marker next to the highlighted entry
        if (GameWorld.availableCount >= 0 && GameWorld.availableCount - firstVisible < visibleRows && (GameWorld.frameTick & 0x7) < 4) {
            // The marker's y is 52 plus 10 per row below the window's first entry, so a row offset
            // of 2 gives 72, and the sprite is drawn 10 pixels higher at x 92. (frameTick & 7) < 4
            // shows it in 4 frames out of every 8.
            final int markerY = (GameWorld.availableCount - firstVisible) * 10 + 50 + 2;
            GameWorld.screenGraphics2.setClip(0, 0, 128, 160);
            if (GameWorld.bullpenPanel == null) {
                GameWorld.bullpenPanel = loadSprite(40, 0, false);
            }
            GameWorld.bullpenPanel.drawSprite(GameWorld.screenGraphics2, 3, 92, markerY - 10, 0);
        }
    }
    
    /**
     * Performs one loading step per call, chosen by frameTick before it is incremented. Step 0
     * only draws, steps 1 to 5 load resources, sprites and the batter, and step 6 sets nextState2
     * to 21. frameTick must be 0 before the first call for every step to run, and the meter is
     * redrawn between steps.
     */
    private static void advanceInitStep() {
        GameWorld.message = null;
        drawMainMenu(0);
        GameWorld.redrawNeeded = true;
        switch (GameWorld.frameTick++) {
            case 1: {
                for (int i = 0; i < 11; ++i) {
                    // Ids 219 to 229 and 66 go to markLoaded before a single loadResources call,
                    // the same pattern initMenu uses.
                    markLoaded(i + 219);
                }
                markLoaded(66);
                loadResources();
                break;
            }
            case 2: {
                resetSlot(GameWorld.ballTable);
                resetSlot(GameWorld.countDigits);
                GameWorld.fieldTable = initSlot(23, 36, true);
                GameWorld.sprites[36].prepareImages(0, 0, -1, -1);
                GameWorld.sprites[36].releasePixels();
                queueAnimation(GameWorld.fieldTable, 0, true);
                queueAnimation(GameWorld.ballTable, 40, true);
                break;
            }
            case 3: {
                GameWorld.aimShape = initSlot(39, 9, true);
                GameWorld.sprites[6] = loadSprite(1, 0, true);
                break;
            }
            case 4: {
                loadSpriteFrames();
                break;
            }
            case 5: {
                GameWorld.batter = new Sprite(14, 4224, 14848, 0, 0, false, false);
                GameWorld.sprites[1] = loadSprite(5, 0, false);
                queueAnimation(GameWorld.batter.frameData, 7, true);
                break;
            }
            case 6: {
                resetTextMetrics();
                GameWorld.cursorRow = 0;
                GameWorld.redrawNeeded = false;
                GameWorld.nextState2 = 21;
                break;
            }
            default:
                break;
        }
        // The meter reads frameTick after the increment, so it shows 1/6 after step 0 and is full
        // after step 5. After step 6 frameTick is 7, above max 6, so the meter is no longer drawn.
        drawMeterBar(80, 6, 13631488, false);
    }
    
    /**
     * Draws a page counter such as 2/5 at (15, 15), with sprite 10 of sprites[7] on each side. The
     * copy at x 0 is left out on page 1 and the copy at x 23 on the last page, so 1/1 shows
     * neither.
     */
    private static void drawCountHeader(final int current, final int offset, final int total) {
        if (current != 1) {
            GameWorld.sprites[7].drawSprite(GameWorld.screenGraphics2, 10, 0, 15, 1);
        }
        if (current != total) {
            GameWorld.sprites[7].drawSprite(GameWorld.screenGraphics2, 10, 23, 15, 0);
        }
        drawText(new StringBuffer().append("\\").append(current).append("/").append(total).toString(), 15, 15, 2, 1, GameWorld.screenGraphics2);
    }

}
