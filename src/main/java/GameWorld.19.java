/*
 * Draws menu panels, the main-menu backdrop and the soft-key status bar, tallies runner outs into
 * per-player stat tables, and saves game state to the "GLBBSave" record store. All state is static
 * and shared. In drawSelectionList, selection[0], lastCursor and redrawNeeded decide whether the
 * whole panel is painted or only the two rows the cursor moved between. In the store, record 1
 * holds one flag byte per record, and writeRecord raises a record's flag before writing its data.
 * saveGame packs a fixed header and then variable-length sections into one 1360-byte buffer, and
 * writes it to a record picked by gameMode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameWorld extends Canvas implements Runnable {
    /**
     * Ten short position labels, indexed by position number.
     */
    private static String[] positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    private static Object[] resources;
    private static int[] scores2;
    private static byte[] magicBytes = {82, 77, 35};
    private static byte[] saveBuffer2 = null;
    private static byte phase;
    static Graphics screenGraphics;
    private static Image backgroundImage;
    private static int currentScreen2;
    static int cameraX;
    private static int[][] zoneTable = copyTable(GameWorld.tableData);
    static int frameTick;
    static int screenState;
    /**
     * selection[0] is the highlighted row in drawSelectionList; lastCursor is the row painted
     * there last.
     */
    private static int[] selection = new int[2];
    static Sprite2[] sprites = new Sprite2[40];
    static byte animationPhase;
    static int gameMode;
    static boolean isBatting;
    private static boolean paused3;
    static boolean redrawNeeded;
    private static boolean musicEnabled;
    static short[][] playerStats;
    static short[][] pitcherStats;
    private static short[] averages;
    private static byte[] buffer = new byte[2];
    static byte[][] lineup;
    private static byte[][] benchLists;
    private static byte[][] awayLineup;
    private static byte[] batterOrder;
    static int activeTeam;
    static int activeLineup;
    private static int homeIndex;
    private static int awayIndex;
    private static Sprite2 activeAnimation;
    static byte[] baseOrderBytes;
    /**
     * Copied into bytes 0 and 1 of the save image.
     */
    private static byte[] defaultSlots = {18, 20};
    static int difficulty;
    static int difficulty2 = 1;
    private static int currentHalfIndex;
    private static int[][] cameraTable;
    private static boolean needsRedraw;
    private static Sprite2 bullpenPanel;
    private static int animationStep;
    private static boolean running2 = true;
    private static boolean debugMode = false;
    static boolean autoPlay = true;
    private static int colorPrimary;
    private static int colorSecondary;
    private static int choiceIndex;
    private static int animCounter;
    static int strikes;
    static int balls;
    static int outs;
    private static int frameCount;
    static int brightness;
    private static short[] scoreTotals;
    static byte[] saveBuffer;
    private static byte[] fielderIndex3;
    private static String[] menuLabels;
    private static String[][] menuOptions;
    private static String message;
    private static byte[] choiceIndices;
    private static byte[][] menuActions;
    private static byte[][] backupBytes;
    /**
     * -1 means no row has been painted yet; drawSelectionList treats it as a cursor change.
     */
    private static int lastCursor;
    private static int dayCounter = 0;
    /**
     * One entry per base, holding a playerStats row index for the runner, or -1 when the base is
     * empty.
     */
    private static int[] baseRunners;
    private static byte[] countsA;
    private static byte[] awayChoices;
    private static byte[] countsC;
    private static byte[] countsD;
    static byte[] dataBlock;
    private static Graphics screenGraphics2;
    private static boolean cpuTeam;
    static Sprite[] players;
    private static byte nextState2;

    /**
     * Arguments are left x, vertical centre, width, row height, two-column mode and an optional
     * title. Panel height is rows*l + 15, and the panel is centred on j. For example, 4 rows of 12
     * give j1 = 63 and a top of j - 31. flag1 is true when the cursor moved or nothing has been
     * painted yet.
     */
    private static void drawSelectionList(int i, int j, int k, int l, boolean flag, String s) {
        int i1 = 13;
        int j1 = menuLabels.length * l + i1 + 2;
        boolean flag1 = lastCursor != selection[0] || lastCursor == -1;
        int k1 = j - (j1 >> 1);
        // l1 is how far right the option column sits from the label column: 76 by default, 75 in
        // state 4, and 66 in states 9 and 19.
        int l1 = 76;
        switch (nextState2) {
            case 4:
                l1 = 75;
                break;

            case 9:
            case 19:
                l1 = 66;
                break;
        }
        // Cursor unchanged since the last paint: only the selected row needs work
        if(redrawNeeded && !flag1) {
            // Moves k1 down to the first row without rebuilding anything: 4 pixels, or 11 with
            // both a title and a second column.
            if(flag && s != null)
                k1 += 4 + 7;
            else
                k1 += 4;
        } else {
            String s1 = "";
            String s2 = "";
            // Builds s1 (labels) and s2 (options) as '|'-separated lines. On a partial repaint
            // only the old and new cursor rows get text, so the other lines stay empty. A prefix
            // marker sets the selected entry apart from the rest. A label gets the "{" marker only
            // in single-column mode, with screenState 0 and sprite 19 loaded.
            for(int i2 = 0; i2 < menuLabels.length; i2++) {
                if(!redrawNeeded || lastCursor == i2 || selection[0] == i2) {
                    if(flag) {
                        if(selection[0] == i2)
                            s2 = s2 + "^";
                        else
                            s2 = s2 + "~";
                        s2 = s2 + menuOptions[i2][choiceIndices[i2]];
                    }
                    // Sprite 19 is loaded the first time a row needs it.
                    if(sprites[19] == null)
                        sprites[19] = loadSprite(21, 0, true);
                    if(selection[0] == i2 && !flag && screenState == 0 && sprites[19] != null)
                        s1 = s1 + "{";
                    else
                        s1 = s1 + "~";
                    s1 = s1 + menuLabels[i2];
                }
                // The separator is added for every row, including skipped ones, so line n of the
                // string always lands on row n.
                s2 = s2 + "|";
                s1 = s1 + "|";
            }

            // A title adds 14 pixels of height and lifts the top by 7, so the panel stays centred
            // on j.
            if(s != null) {
                j1 += 14;
                k1 -= 7;
            }
            setTextMetrics(-1, 3, l);
            // i3 keeps the panel's top edge; k1 moves on to the first row's y.
            int i3 = k1;
            if(s != null)
                k1 += l + 3;
            k1 += 4;
            // Partial path: clips to one full-width strip of height l at the previously painted
            // row and repaints its background with drawOverlay. The row is the current cursor row
            // if lastCursor is still -1.
            if(redrawNeeded && flag1) {
                int j4 = k1 + ((lastCursor != -1) ? lastCursor : selection[0]) * l + 1;
                screenGraphics2.setClip(0, j4, 128, l);
                drawOverlay(screenGraphics2, i, j4, k, l, 0, 0);
            } else {
                // Full path: the panel style depends on screenState 26 first, then on nextState2.
                beginScreenMode(16);
                screenGraphics2.setClip(0, i3, 128, j1 + 10);
                if(screenState == 26) {
                    Graphics g3 = screenGraphics2;
                    Sprite2 sprite7 = activeAnimation;
                    int panelX = alignX(i, k, 0);
                    int panelY = alignY(i3, j1, 0);
                    g3.setClip(0, 0, 128, 160);
                    // Splits the panel height into three equal bands for drawTab.
                    int k6 = j1 / 3;
                    drawTab(panelX + 16, panelY, j1, k - 1 - 27, 96, k6, k6, k6);
                    g3.setClip(0, 0, 128, 160);
                    sprite7.drawFrames(g3, 1, panelX + 16, panelY, 0, 0, 0);
                } else
                if(nextState2 == 81 || nextState2 == 17 || nextState2 == 4 || nextState2 == 19 || nextState2 == 25 || nextState2 == 9 || nextState2 == 66 || nextState2 == 42) if(s != null) {
                    drawTitledPanel(screenGraphics2, i, i3, k, j1, 0, s, 1, !redrawNeeded);
                } else {
                    if(nextState2 == 4 || nextState2 == 66 || nextState2 == 42) {
                        drawTitledPanel(screenGraphics2, i, i3, k, j1, 0, s, 1, !redrawNeeded);
                    } else {
                        int j6 = j1 / 3;
                        // State 25 makes the first band 3 pixels taller; other states make the
                        // last band 3 pixels shorter.
                        if(nextState2 == 25)
                            drawTab(4, i3, j1, 120, 116, j6 + 3, j6, j6);
                        else
                            drawTab(4, i3, j1, 120, 116, j6, j6, j6 - 3);
                    }
                }
                restoreGraphics();
                // The overlay rectangle depends on state: the full screen for screenState 26, a
                // rectangle 2 pixels above and 4 taller for states 73 and 25, and 10 extra height
                // for state 66.
                if(screenState == 26)
                    drawOverlay(screenGraphics2, 0, 0, 128, 160, 0, 0);
                else
                if(nextState2 == 73)
                    drawOverlay(screenGraphics2, i, i3 + 0 - 2, k, j1 - 0 + 4, 0, 0);
                else
                if(nextState2 == 25)
                    drawOverlay(screenGraphics2, i, i3 + 0 - 2, k, j1 - 0 + 4, 0, 0);
                else
                if(nextState2 == 66)
                    drawOverlay(screenGraphics2, i, (i3 + 2) - 1, k, (j1 - 2) + 10, 0, 0);
                else
                    drawOverlay(screenGraphics2, i, (i3 + 2) - 1, k, j1 - 2, 0, 0);
            }
            // Resets the clip to the whole 128x160 screen before the bar and text are drawn.
            screenGraphics2.setClip(0, 0, 128, 160);
            // Highlight bar y is k1 + selection*l + 2. With k1 = 50, l = 12 and row 2 selected,
            // that gives y = 76. States 17 and 81 under screenState 26 indent and shorten the bar.
            if(nextState2 == 17 && screenState == 26)
                drawSplitBarAt(screenGraphics2, i + 5 + 4 + 7, (k1 + selection[0] * l + 5) - 3, (k - 10 + 1 - 23));
            else
            if(nextState2 == 81 && screenState == 26)
                drawSplitBarAt(screenGraphics2, i + 5 + 11, (k1 + selection[0] * l + 5) - 3, (k - 10 + 1 - 23));
            else
                drawSplitBarAt(screenGraphics2, i + 5 + 1, (k1 + selection[0] * l + 5) - 3, k - 10 - 4);
            // Two columns: labels at i+7 and options l1 further right. A single column is laid out
            // around x 64, the middle of the 128-pixel screen.
            if(flag) {
                drawText(s1, i + 7, (k1 + 5) - 3, 2, 0, screenGraphics2);
                drawText(s2, i + 7 + l1, (k1 + 5) - 3, 2, 0, screenGraphics2);
            } else {
                layoutText(s1, 64, (k1 + 5) - 3, 2, 1, false);
            }
            // Remembers the painted row and marks the list drawn, so a later call with the same
            // cursor skips the panel.
            lastCursor = selection[0];
            redrawNeeded = true;
        }
        // In two-column mode the current option is drawn again on every call through the
        // ten-argument drawText, which gives it the pulsing side sprites.
        if(flag)
            drawText(menuOptions[selection[0]][choiceIndices[selection[0]]], (i + 7 + l1) - 1, ((k1 + 5) + selection[0] * l) - 2, 4, -1, true, true, false, true, false);
    }

    /**
     * Draws an outline around i1 rows of 10 pixels each, then fills the rows in two alternating
     * colours, starting with the first colour on row 0. For i1 = 3 the outline is 31 pixels high
     * and the fills start at j+1, j+11 and j+21.
     */
    private static void drawRowStripes(int i, int j, int k, int l, int i1) {
        setTextMetrics(-1, 3, 10);
        screenGraphics2.setClip(0, 0, 128, 160);
        screenGraphics2.setColor(0);
        screenGraphics2.drawRect(i, j, k, i1 * 10 + 1);
        for(int j1 = 0; j1 < i1; j1++) {
            int k1;
            if((j1 & 1) == 0)
                k1 = 0xfdbc9b;
            else
                k1 = 0xfefefe;
            screenGraphics2.setColor(k1);
            screenGraphics2.fillRect(i + 1, (j + 1) + j1 * 10, k - 1, 10);
        }

    }

    private static void drawText(String s, int i, int j, int k, int l, boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        // i1 is the text width; it places the side decorations around the text.
        int i1 = measureText(s);
        // Pulsing offset for the side arrows: 1..4 and back
        int j1 = frameTick & 3;
        // Over each 8-tick cycle the offset goes 1,2,3,4 then 4,3,2,1. At tick 5: 5&3 = 1, bit 2
        // is set, 3-1 = 2, plus 1 gives 3.
        if((frameTick >> 2 & 1) != 0)
            j1 = 3 - j1;
        j1++;
        int k1 = k >> 1;
        // flag2 treats i as the text's centre; l1 is the left edge less half of k.
        if(flag2)
            i -= i1 >> 1;
        int l1 = i - k1;
        j--;
        // Meters on both sides appear only when flag is set and either flag1 is set or l is not
        // -1.
        if(flag && (flag1 || l != -1)) {
            drawMeter(screenGraphics2, l1 - 5 - 6, j, 12, 7, flag3, l);
            drawMeter(screenGraphics2, l1 + i1 + (k1 << 1) - 1, j, 11, 7, flag3, l);
        }
        screenGraphics2.setClip(0, 0, 128, 160);

        // The two frame-10 sprites sit either side of the text and move outward as j1 grows, so
        // they pulse with frameTick.
        int metrics = l1 - (j1 - 1);
        sprites[7].drawSprite(screenGraphics2, 10, metrics - 5 - 1, j, 1);
        sprites[7].drawSprite(screenGraphics2, 10, metrics + (i1 + (k1 << 1) + (j1 << 1) - 1), j, 0);
        // frameTick advances once per call, so the pulse only moves while this is being redrawn.
        frameTick++;
    }

    /**
     * Paints only while redrawNeeded is false. Screen mode 8 with panel frame 1 is used without a
     * message, and mode 9 with frame 0 with one. The gradient background and panel are rebuilt
     * only when currentScreen2 differs from the wanted mode.
     */
    private static void drawMainMenu(int i) {
        if(!redrawNeeded) {
            resetTextMetrics();
            int j;
            int k;
            if(message == null) {
                j = 1;
                k = 8;
            } else {
                j = 0;
                k = 9;
            }
            if(currentScreen2 != k) {
                if(bullpenPanel == null)
                    bullpenPanel = loadSprite(40, 0, false);
                fillScreen(0);
                setScreenMode(k);
                fillGradient(screenGraphics, 0, 0, 128, 160, 0xe3e5e5, 0x8e9396, 160);
                bullpenPanel.drawFrames(screenGraphics, j, 3 + 2, 19 + 3, 0, 0, 0);
            }
            screenGraphics2.drawImage(backgroundImage, 0, 0, 20);
            screenGraphics2.setClip(0, 0, 128, 160);
            if(activeAnimation != null) {
                int l = -1;
                // Maps gameMode to an animation frame. Modes 3 and 4 share frame 3, and any mode
                // without a case leaves -1, so no frame is drawn.
                switch(gameMode) {
                    case 1:
                        l = 2;
                        break;

                    case 2:
                        l = 5;
                        break;

                    case 3:
                    case 4:
                        l = 3;
                        break;

                    case 5:
                        l = 6;
                        break;

                    case 6:
                        l = 4;
                        break;

                    case 7:
                        l = 7;
                        break;

                    case 8:
                        l = 8;
                        break;

                    case 10:
                        l = 14;
                        break;
                }
                if(l != -1)
                    activeAnimation.drawFrames(screenGraphics2, l, 51, 22, 0, 0, 0);
            }
            if(message != null)
                drawText(message, 94, 25, 2, 1, screenGraphics2);
            // Passing -1 leaves out the status bar.
            if(i != -1)
                drawStatusBar(i, true);
        }
    }

    /**
     * i is a bit set and is kept in dayCounter. Bits 1, 2, 4, 8, 0x2000000 and 0x1000000 pick the
     * right-hand label, tested in that order so the first match wins. Bits 0x10000 through
     * 0x8000000 pick the left-hand label the same way. For example, i = 0x10001 yields string ids
     * 13959172 (right) and 13959171 (left).
     */
    private static void drawStatusBar(int i, boolean flag) {
        dayCounter = i;
        String s = "";
        markLoaded(213);
        if((i & 1) != 0)
            s = getString(13959172);
        else
        if((i & 2) != 0)
            s = getString(13959190);
        else
        if((i & 4) != 0)
            s = getString(13959170);
        else
        if((i & 8) != 0)
            s = getString(13959191);
        else
        if((i & 0x2000000) != 0)
            s = getString(13959174);
        else
        if((i & 0x1000000) != 0)
            s = getString(13959175);
        String s1 = "";
        if((i & 0x10000) != 0)
            s1 = getString(13959171);
        else
        if((i & 0x20000) != 0)
            s1 = getString(13959173);
        else
        if((i & 0x40000) != 0)
            s1 = getString(13959189);
        else
        if((i & 0x80000) != 0)
            s1 = getString(13959191);
        else
        if((i & 0x4000000) != 0) {
            markLoaded(213);
            s1 = getString(13631545);
        }
        else
        if((i & 0x8000000) != 0)
            s1 = getString(13959177);
        if(flag) {
            // States 2 and 63 use sprite 37 at y 149 as the bar. Other states draw an 8-pixel grey
            // bar at y 152, with a lighter 2-pixel strip and a white line above it.
            if(nextState2 == 2 || nextState2 == 63) {
                sprites[37].drawFrames(screenGraphics2, 0, 0, 149, 0, 0, 0);
            } else {
                screenGraphics2.setClip(0, 0, 128, 160);
                screenGraphics2.setColor(0xa4a4a4);
                screenGraphics2.fillRect(0, 152, 128, 8);
                screenGraphics2.setColor(0xc9c9c9);
                screenGraphics2.fillRect(0, 152 - 2, 128, 2);
                screenGraphics2.setColor(0xffffff);
                screenGraphics2.drawLine(0, 151, 128, 151);
            }
        }
        // The left label is drawn at x 2 and the right label at x 126.
        drawText("^" + "\\" + s1, 1 + 1, 152, 2, 0, screenGraphics2);
        drawText("^" + "\\" + s, 126, 152, 2, 2, screenGraphics2);
        if(("\\" + s) != "" && ("\\" + s) != "\\")
            debugMode = false;
    }

    /**
     * Drops all menu data. The two camera draw entries are removed before the table is nulled, so
     * nothing still points at it. Resources 137, 106 and 207 are unmarked before loadResources
     * runs.
     */
    private static void clearLoadedData() {
        menuLabels = null;
        menuOptions = null;
        choiceIndices = null;
        message = null;
        menuActions = null;
        if(cameraTable != null) {
            removeDrawEntry(cameraTable[0]);
            removeDrawEntry(cameraTable[1]);
            cameraTable = null;
        }
        backupBytes = null;
        unmarkLoaded(137);
        bullpenPanel = null;
        unmarkLoaded(106);
        unmarkLoaded(207);
        loadResources();
    }

    /**
     * Sets row 1's option to 1, 2 or 3 for activeLineup 1, 3 or 6; any other lineup leaves it
     * unchanged.
     */
    private static void setPlayerChoice(int choice) {
        if(activeLineup == 1)
            choiceIndices[1] = 1;
        else
        if(activeLineup == 3)
            choiceIndices[1] = 2;
        else
        if(activeLineup == 6)
            choiceIndices[1] = 3;
    }

    /**
     * Credits column 25 of recipTeam and column 20 of the runner's row, then empties the base. The
     * score of batterTeam rises only below 99. updateDuel runs only if that side was not already
     * ahead of activeTeam: at 3-3 the score becomes 4 and updateDuel runs, at 4-3 it does not.
     */
    private static void recordBaseRunnerOut(int base, int recipTeam, int fielder, int batterTeam) {
        playerStats[recipTeam][25]++;
        playerStats[baseRunners[base]][20]++;
        baseRunners[base] = -1;
        if(scoreTotals[batterTeam] < 99) {
            boolean flag = scoreTotals[batterTeam] > scoreTotals[activeTeam];
            scoreTotals[batterTeam]++;
            if(!flag)
                updateDuel(activeTeam, batterTeam);
        }
        pitcherStats[fielder][25]++;
    }

    /**
     * Bases are handled in order 0, 1, 2. batter is passed on as the fielder row and pitcher as
     * the scoring side.
     */
    private static void recordRunnersOut(int totalRecip, int batter, int pitcher) {
        if(baseRunners[0] != -1)
            recordBaseRunnerOut(0, totalRecip, batter, pitcher);
        if(baseRunners[1] != -1)
            recordBaseRunnerOut(1, totalRecip, batter, pitcher);
        if(baseRunners[2] != -1)
            recordBaseRunnerOut(2, totalRecip, batter, pitcher);
    }

    private static void clearRunners() {
        for(int i = 0; i < baseRunners.length; i++)
            baseRunners[i] = -1;

    }

    /**
     * Flag ids start at 1, so id i reads byte i-1 of record 1. cpuTeam or a missing record gives
     * false.
     */
    private static boolean isSaveFlagSet(int i) {
        if(cpuTeam)
            return false;
        byte abyte0[] = readRecord(1);
        return abyte0 != null && abyte0[i - 1] != 0;
    }

    /**
     * Opening without create throws when the store does not exist, so any exception counts as no
     * save.
     */
    private static boolean hasSaveRecord() {
        try {
            RecordStore recordstore;
            (recordstore = RecordStore.openRecordStore("GLBBSave", false)).closeRecordStore();
            return true;
        }
        catch(Exception exception) {
            return false;
        }
    }

    /**
     * Clears flags i through j, both ends included, and writes record 1 back.
     */
    private static void clearSaveFlags(int i, int j) {
        byte abyte0[] = readRecord(1);
        for(int k = i; k <= j; k++)
            abyte0[k - 1] = 0;

        writeRecord(1, abyte0, abyte0.length);
    }

    private static boolean writeRecord(int recordId, byte[] data, int length) {
        if(cpuTeam)
            return false;
        // Record 1 holds one "slot used" flag per record
        byte[] flags = readRecord(1);
        // The flag is raised in memory first, then record 1 and the data record are both written
        // in one open. setRecord needs the record to exist already, and any failure returns false.
        flags[recordId - 1] = 1;
        RecordStore store = null;
        try {
            (store = RecordStore.openRecordStore("GLBBSave", false)).setRecord(1, flags, 0, flags.length);
            store.setRecord(recordId, data, 0, length);
            return true;
        }
        catch(Exception exception) {
            return false;
        }
        finally {
            if(store != null)
                try { store.closeRecordStore(); } catch(Exception exception) { }
        }
    }

    /**
     * Returns null on any failure; the store is always closed.
     */
    private static byte[] readRecord(int recordId) {
        byte abyte0[] = null;
        RecordStore recordstore = null;
        try {
            abyte0 = (recordstore = RecordStore.openRecordStore("GLBBSave", false)).getRecord(recordId);
        }
        catch(Exception exception) { }
        finally {
            if(recordstore != null)
                try { recordstore.closeRecordStore(); } catch(Exception exception) { }
        }
        return abyte0;
    }

    /**
     * Nothing is saved in gameMode 0. Bytes 0-44 are single-byte fields and lineups, and 45-64
     * hold saveBuffer. From 65 come 16-bit values: two score totals, playerStats columns 18-28 (11
     * per row) and pitcherStats columns 21-30 (10 per row). writeShort returns the next free
     * offset.
     */
    private static void saveGame() {
        if(gameMode == 0)
            return;
        saveConfig();
        byte abyte0[] = new byte[1360];
        // Lengths of the two bench lists and the two away lineups
        byte abyte1[] = new byte[4];
        if(benchLists != null) {
            if(benchLists[0] != null)
                abyte1[0] = (byte)benchLists[0].length;
            if(benchLists[1] != null)
                abyte1[1] = (byte)benchLists[1].length;
        }
        if(awayLineup != null) {
            if(awayLineup[0] != null)
                abyte1[2] = (byte)awayLineup[0].length;
            if(awayLineup[1] != null)
                abyte1[3] = (byte)awayLineup[1].length;
        }
        abyte0[0] = defaultSlots[0];
        abyte0[1] = defaultSlots[1];
        abyte0[2] = (byte)frameCount;
        abyte0[3] = (byte)brightness;
        abyte0[4] = (byte)difficulty;
        abyte0[5] = (byte)balls;
        abyte0[6] = (byte)strikes;
        abyte0[7] = (byte)outs;
        abyte0[8] = baseOrderBytes[0];
        abyte0[9] = baseOrderBytes[1];
        abyte0[10] = (byte)(isBatting ? 1 : 0);
        abyte0[11] = (byte)activeLineup;
        abyte0[12] = (byte)activeTeam;
        abyte0[13] = (byte)homeIndex;
        abyte0[14] = (byte)awayIndex;
        abyte0[15] = buffer[0];
        abyte0[16] = buffer[1];
        System.arraycopy(lineup[0], 0, abyte0, 17, 9);
        System.arraycopy(lineup[1], 0, abyte0, 26, 9);
        abyte0[35] = batterOrder[0];
        abyte0[36] = batterOrder[1];
        abyte0[37] = countsA[0];
        abyte0[38] = countsA[1];
        abyte0[39] = awayChoices[0];
        abyte0[40] = awayChoices[1];
        abyte0[41] = countsC[0];
        abyte0[42] = countsC[1];
        abyte0[43] = countsD[0];
        abyte0[44] = countsD[1];
        System.arraycopy(saveBuffer, 0, abyte0, 45, 20);
        int i = 65;
        i = writeShort(abyte0, i, scoreTotals[0]);
        i = writeShort(abyte0, i, scoreTotals[1]);
        for(int j = 0; j < playerStats.length; j++) {
            for(int j1 = 18; j1 < 29; j1++) {
                i = writeShort(abyte0, i, playerStats[j][j1]);
            }
        }
        for(int k = 0; k < pitcherStats.length; k++) {
            for(int k1 = 21; k1 < 31; k1++) {
                i = writeShort(abyte0, i, pitcherStats[k][k1]);
            }
        }
        resetBaseState();
        // Three fielder bytes follow; fielder slot 0 is stored as -1.
        for(int i1 = 0; i1 < 3; i1++)
            if(fielderIndex3[i1] == 0)
                abyte0[i++] = -1;
            else
                abyte0[i++] = (byte)players[fielderIndex3[i1]].typeIndex;

        for(int j2 = 0; j2 < 4; j2++) {
            byte abyte2[][];
            if(j2 < 2)
                abyte2 = benchLists;
            else
                abyte2 = awayLineup;
            // Each of the four lists is stored as a length byte followed by its bytes. j2&1 picks
            // the team, so bench 0, bench 1, away 0 and away 1 come in that order.
            abyte0[i++] = abyte1[j2];
            if(abyte1[j2] > 0) {
                System.arraycopy(abyte2[j2 & 1], 0, abyte0, i, abyte1[j2]);
                i += abyte1[j2];
            }
        }

        // No byte records whether this 18-byte block is present.
        if(dataBlock != null) {
            System.arraycopy(dataBlock, 0, abyte0, i, 18);
            i += 18;
        }
        abyte0[i++] = (byte)currentHalfIndex;
        abyte0[i++] = (byte)difficulty2;
        abyte0[i] = (byte)(autoPlay ? 1 : 0);
        // Mode 1 saves to record 3, mode 4 to record 14, and every other mode to record 8. The
        // whole 1360 bytes are written.
        if(gameMode == 1)
            writeRecord(3, abyte0, abyte0.length);
        else
        if(gameMode == 4)
            writeRecord(14, abyte0, abyte0.length);
        else
            writeRecord(8, abyte0, abyte0.length);
        System.gc();
    }
}
