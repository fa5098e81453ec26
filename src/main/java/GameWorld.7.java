/*
 * GameWorld is the game's MIDP canvas, and its state lives in static fields that every method
 * reads and writes. updateIntro runs once per frame between half-innings. It draws a "coming up"
 * banner and loads the batting and fielding sprites one step per frame, keyed on frameTick, and
 * waits for a key before play resumes. buildPlayMenu fills menuLabels from the same conditions
 * that handlePlayMenu later uses to turn the highlighted row into a fixed action id, so it must
 * run first and those conditions must not change in between. buildCheatMenu fills four parallel
 * arrays that together describe the cheat screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld extends Canvas implements Runnable {

    /**
     * Ten short labels: index 0 is "B", and indices 1 to 9 follow the usual fielding-position
     * order from pitcher to right field.
     */
    private static String[]   positionNames  = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    private static Object[]   resources;
    private static byte[]     magicBytes     = {82, 77, 35};

    private static byte[]     tempBuffer;
    private static byte       phase;

    static Graphics  screenGraphics;
    private static Image      backgroundImage;
    private static int        currentScreen2;
    static int        cameraX;

    private static int[][]    zoneTable      = buildCurveNormals(((GameWorld) null).clipRects);

    private static boolean    paused2        = false;
    static int        frameTick;
    static int        screenState;
    private static int        batterIndex;
    /**
     * selection[0] holds the highlighted menu row. buildPlayMenu and buildCheatMenu reset it to 0,
     * and handlePlayMenu translates it into an action id.
     */
    private static int[]      selection      = new int[2];
    static Sprite       batter;
    static Sprite       pitcher;
    /**
     * Forty sprite slots. updateIntro clears slots 0, 1, 3, 4 and 16 and reloads them.
     */
    static Sprite2      sprites[]      = new Sprite2[40];
    static byte       animationPhase;
    static byte       ballSpeedByte;
    static byte       ballSpin;
    static int        gameMode;
    static boolean    isBatting;
    private static boolean paused3;
    static boolean    needsRedraw;
    private static boolean musicEnabled;
    private static int        anchorY;
    static short[][]  pitcherStats;
    /**
     * Flat name table indexed as team * 20 + slot, so each team owns a block of 20 names.
     */
    private static String[]   playerNames;
    private static byte[]     buffer         = new byte[2];
    /**
     * lineup[team][order] gives the name slot, within playerNames, of the batter at that
     * batting-order position.
     */
    static byte[][]   lineup;
    private static byte[][]   benchLists;
    private static byte[][]   awayLineup;
    static int        activeTeam;
    static int        activeLineup;
    private static boolean    running        = true;
    static byte[]     baseOrderBytes;
    /**
     * Two values that the side-switch cheat in handlePlayMenu swaps each time it flips isBatting.
     */
    private static byte[]     defaultSlots  = {18, 20};
    private static int        availableCount;
    private static int        currentHalfIndex;
    static boolean    ballInPlay      = false;
    private static int        batterPos;
    private static int        spriteValue;
    /**
     * Cleared at the end of updateIntro and handlePlayMenu after each frame's work.
     */
    private static boolean    running2       = true;
    private static boolean    debugMode      = false;
    private static boolean    ready;
    private static boolean    canAdvance       = true;
    private static int        availableMask;
    private static int        activeMask;
    private static int        keyBufferD;
    /**
     * The play menu shows its second entry only when this is at least 15 and gameMode is not 5.
     */
    private static int        debounceD = 0;
    private static boolean    hasSave;
    private static int        choiceIndex;
    static int        strikes;
    static int        balls;
    static int        outs;
    private static short[]    scoreTotals;      // [0] = player score, [1] = CPU score
    static byte[]     saveBuffer;
    private static int[]      aimTable;
    static boolean    ballReset;
    static int        keyState;
    private static int        cursorRow;
    static boolean hardcodeHit  = false;
    private static boolean    extraOn   = false;  // unlimited outs cheat
    static boolean autoPlay2   = false;
    /**
     * Index into the cheat menu's "Next Pitch" list. The default of 8 selects its last option,
     * "Random".
     */
    static int        nextPitch           = 8;
    static int        ballPower             = 0;
    static int          levelCount            = 0;
    static int          actorIndex            = 0;
    private static boolean    cheatsEnabled = false;
    /**
     * menuLabels, menuOptions, choiceIndices and menuActions are parallel arrays that share one
     * row index for each menu entry.
     */
    private static String[]   menuLabels;
    private static String[][] menuOptions;
    private static String message;
    private static byte[]     choiceIndices;
    private static byte[][]   menuActions;
    static int        menuCount;
    private static boolean    finished;
    private static short[]    pitcherIds   = new short[2];
    private static int        activeList;
    static int        activeIndex;
    static int        currentBatter;
    private static byte[]     benchChoice;
    private static byte       currentOuts;
    private static byte       currentInning;
    static byte       currentBatterIdx;
    private static short      ballX;
    private static byte       ballY;
    static byte       ballZ;
    private static boolean isBallInPlay;
    /**
     * Indexed as homeRuns[currentInning - 1][currentBatterIdx], which is how buildCheatMenu reads
     * it.
     */
    private static short[][]  homeRuns;
    private static boolean    dialogOpen;
    private static int        ballPhase;
    private static Graphics   screenGraphics2;
    private static boolean    cpuTeam;
    static Sprite[]  players;
    /**
     * When set, updateIntro repaints the full background before drawing anything else.
     */
    private static boolean    frameRequested;

    /**
     * Called once per frame. The value of frameTick picks both what gets drawn and which loading
     * step runs, and the switch advances frameTick by one on every call.
     */
    private static void updateIntro() {
        debugMode = false;
        ballInPlay = false;

        // This repaint clears whatever the previous screen left behind before the banner or prompt
        // is drawn on top.
        if (frameRequested) {
            screenGraphics2.setClip(0, 0, 128, 160);
            screenGraphics2.drawImage(backgroundImage, 0, 0, 20);
        }

        // This test uses frameTick before the increment in the switch below. From tick 29 onward
        // the banner is replaced by the background and a prompt.
        if (frameTick >= 29) {
            screenGraphics2.setClip(0, 0, 128, 160);
            screenGraphics2.drawImage(backgroundImage, 0, 0, 20);
            drawLabel(getString(13697078), 64, 147, false);
        } else {
            drawBanner(147, 29, 13631488, true);
            System.gc();
            // Gives 0 for ticks 0 to 9, 1 for ticks 10 to 19 and 2 for ticks 20 to 28. The banner
            // therefore shows the current batter first and then the next two.
            int batterSpin = frameTick / 10;
            screenGraphics2.setClip(36, 41, 49, 17);
            drawBases(0);
            // wrap around the nine-man batting order
            int i = baseOrderBytes[activeLineup] + batterSpin;
            // Worked example: if baseOrderBytes says 8 and the banner is on its third batter, i
            // becomes 10 and wraps to 1. A negative sum is clamped to the first batter.
            if (i > 8) {
                i -= 9;
            } else if (i < 0) {
                i = 0;
            }
            String s = new StringBuffer().append("^COMING UP|~").append(playerNames[activeLineup * 20 + lineup[activeLineup][i]]).toString();
            setTextMetrics(-1, 3, 8);
            layoutText(s, 104, 39, 2, 1, true);
            resetTextMetrics();
        }

        // Loading is spread across ticks, one allocation or image preparation per frame. Each
        // sprite is loaded on one tick and has its images prepared and pixels released on the
        // next. Ticks with no case do nothing until the key wait that starts at 29.
        switch (++frameTick) {
            case 22:
                // Tick 22 rebuilds the game state for the new half-inning and flips isBatting.
                // That flip decides which state the key press at tick 29 and later leads into.
                Sprite.spawnedCount = 0;
                initGame();
                resetQueue();

                frameTick = 22;
                isBatting = !isBatting;
                needsRedraw = true;

                // Sprites 1 to 9 get their type from their own index.
                for (int i = 1; i <= 9; i++) {
                    players[i].setTypeByLevel(i);
                }
                benchChoice[activeTeam] = 0;
                saveGame();
                break;

            case 23:
                // In game mode 0 this jumps to 27, so the next increment lands on 28. Ticks 24 and
                // 25, which switch the screen mode and draw the extra text, are skipped in that
                // mode.
                if (gameMode == 0) {
                    frameTick = 27;
                }
                break;

            case 24:
                beginScreenMode(1);
                restoreGraphics();
                screenGraphics2.drawImage(backgroundImage, 0, 0, 20);
                break;

            case 25:
                drawText(getString(13697077), 64, 153, 2, 1, screenGraphics2);
                break;

            case 2:
                // Tick 2 drops the previous half-inning's sprites, so their slots are empty before
                // ticks 4 to 21 refill them.
                for (int j = 10; j < 14; j++) {
                    players[j] = null;
                }

                sprites[1] = null;
                sprites[4] = null;
                sprites[16] = null;
                sprites[3] = null;
                sprites[0] = null;
                break;

            case 4:
                sprites[1] = loadSprite(5, activeLineup, true);
                break;

            case 5:
                sprites[1].prepareImages(activeLineup, 0, -1, -1);
                sprites[1].releasePixels();
                break;

            case 6:
                updateBatterSprite();
                break;

            case 7:
                sprites[3] = loadSprite(18, activeTeam, true);
                break;

            case 8:
                sprites[3].prepareImages(activeTeam, 0, -1, -1);
                sprites[3].releasePixels();
                break;

            case 12:
                sprites[0] = loadSprite(43, activeTeam, true);
                break;

            case 13:
                // The pitcher's stat at index 20 selects the cached image drawn for the active
                // team.
                drawCachedSprite(activeTeam, pitcherStats[activeIndex][20], 0);
                break;

            case 16:
                sprites[4] = loadSprite(73, activeLineup, true);
                break;

            case 17:
                sprites[4].prepareImages(activeLineup, 0, -1, -1);
                sprites[4].releasePixels();
                break;

            case 20:
                sprites[16] = loadSprite(25, activeLineup, true);
                break;

            case 21:
                sprites[16].prepareImages(activeLineup, 0, -1, -1);
                sprites[16].releasePixels();
                break;

            case 28:
            case 29:
                break;

            default:
                // frameTick keeps climbing past 29 and falls into this branch on every call.
                // Nothing happens until a key is pressed, and the press resets frameTick to 0 and
                // enters the batting state (5) or the pitching state (0) based on the flipped
                // isBatting.
                if (frameTick >= 29 && keyState != 0) {
                    frameTick = 0;
                    needsRedraw = false;
                    setScreenMode(0);
                    clearInputState();
                    if (isBatting) {
                        setState(5);
                    } else {
                        setState(0);
                    }
                    refreshPlayerSprite();
                    updateBatterSprite();
                }
                break;
        }

        running2 = false;
    }

    /**
     * Builds the pause-menu labels and sets screenState to 26. The entry order must match the row
     * mapping in handlePlayMenu: first entry, then an optional entry from debounceD or game mode
     * 5, then optional swing or curve entries, two fixed entries, a closing entry, and finally the
     * optional cheats.
     */
    private static void buildPlayMenu()
    {
        debugMode = false;
        ballPhase = 10;
        stopPlayer();
        markLoaded(213);
        markLoaded(214);
        loadResources();

        // Four entries always appear: the first, the two fixed ones and the closing one. Each
        // condition below adds one slot, and the same conditions are checked again in the same
        // order when the labels are filled in.
        int k = 4;

        if (isBatting) {
            if (canSwing(false)) {
                k++;
            }
            if (canSwing(true)) {
                k++;
            }
        } else if (isCurveState()) {
            k++;
        }

        // This condition and the gameMode == 5 check below are mutually exclusive, so at most one
        // entry ever fills row 1.
        if (debounceD >= 15 && gameMode != 5) {
            k++;
        }

        if (gameMode == 5) {
            k++;
        }

        if (cheatsEnabled) {
            k++;
        }

        menuLabels = new String[k];
        k = 0;

        String[] s = menuLabels;
        // k counts filled rows. It is bumped here so later entries start at row 1, and bumped
        // again when the optional row 1 entry is added.
        k++;
        s[0] = getString(14024709);

        if (debounceD >= 15 && gameMode != 5) {
            String[] s2 = menuLabels;
            k++;
            s2[1] = getString(14024710);
        }

        if (gameMode == 5) {
            menuLabels[k++] = getString(13434880);
        }

        if (isBatting) {
            if (canSwing(false)) {
                menuLabels[k++] = getString(14024711);
            }
            if (canSwing(true)) {
                menuLabels[k++] = getString(14024712);
            }
        } else if (isCurveState()) {
            menuLabels[k++] = getString(14024717);
        }

        menuLabels[k++] = getString(13959168);
        menuLabels[k++] = getString(14024714);

        // The closing entry's wording depends on whether the current batter phase (batterIndex 16
        // to 22, 7 or 1) allows a save. handlePlayMenu applies the same test when the entry is
        // confirmed.
        if (!cpuTeam && gameMode >= 1 && (batterIndex >= 16 && batterIndex <= 22 || batterIndex == 7 || batterIndex == 1) && !isBallInPlay) {
            menuLabels[k] = getString(14024716);
        } else {
            menuLabels[k] = getString(14024715);
        }

        if (cheatsEnabled) {
            // The pre-increment moves past the closing entry, so "CHEATS" is always the last row.
            menuLabels[++k] = "CHEATS";
        }

        clearInputState();
        selection[0] = 0;
        finished = false;
        needsRedraw = false;
        screenState = 26;
    }

    /**
     * Called once per frame after buildPlayMenu. It draws the menu, or its confirmation dialog
     * when finished is set, and either runs the chosen action or dispatches cheat keys.
     */
    private static void handlePlayMenu()
    {
        debugMode = false;

        // needsRedraw is false after the menu is built or a dialog closes. The scoreboard is then
        // repainted once, and setting needsRedraw below keeps it from being repainted every frame.
        if (!needsRedraw) {
            screenGraphics2.setClip(0, 0, 128, 160);
            if (currentScreen2 == 6) {
                setScreenMode(0);
                drawScoreboard(false);
            } else {
                setScreenMode(0);
                drawScoreboard(false);
            }
        }

        if (!finished) {
            drawSelectionList(0, 80, 128, 10, false, null);
            screenGraphics2.setClip(0, 0, 128, 160);
            drawStatusBar(131073, true);
            needsRedraw = true;
        }

        // map the visible menu row to a fixed action id, skipping entries that were not shown
        int musicAdjust = selection[0];
        // The first step adds 1 when the row 1 entry is absent. The second adds 1 when the
        // game-mode-5 entry is absent. The resulting ids are 0 first, 1 debounce entry, 2 mode-5
        // entry, 3 and 4 swing or curve, 5 and 6 fixed, 7 closing and 8 cheats. Example: when
        // pitching in mode 5 with no curve and debounceD under 15, rows 0 to 4 map to 0, 2, 5, 6
        // and 7.
        if (musicAdjust >= 1 && (debounceD < 15 || gameMode == 5)) {
            musicAdjust++;
        }
        if (musicAdjust >= 2 && gameMode != 5) {
            musicAdjust++;
        }

        if (isBatting) {
            if (musicAdjust >= 3) {
                if (!canSwing(false)) {
                    musicAdjust++;
                }
            }
            if (musicAdjust >= 4) {
                if (!canSwing(true)) {
                    musicAdjust++;
                }
            }
        } else {
            if (musicAdjust >= 3) {
                if (!isCurveState()) {
                    musicAdjust++;
                }
            }
            // When fielding, there is never a second entry in slot 4, so the skip always applies.
            if (musicAdjust >= 4) {
                musicAdjust++;
            }
        }

        // Ids 2, 6 and 7 set finished and reach this confirmation. The title and prompt strings
        // are chosen by id, with 7 sharing the text in the last branch.
        if (finished) {
            String s1 = "^";
            String s2 = getString(14024704);
            String s3;
            String s4;

            if (musicAdjust == 6) {
                s3 = new StringBuffer().append(s1).append(getString(14024705)).toString();
                s4 = new StringBuffer().append(s2).append(getString(14024705)).toString();
            } else if (musicAdjust == 2) {
                s3 = new StringBuffer().append(s1).append(getString(13434880)).toString();
                s4 = new StringBuffer().append(s2).append(getString(13434881)).toString();
            } else {
                s3 = new StringBuffer().append(s1).append(getString(13959188)).toString();
                s4 = new StringBuffer().append(s2).append(getString(13959188)).toString();
            }

            s4 = new StringBuffer().append(s4).append("? ").toString();

            // The extra save note appears only for a human team in game mode 1 or higher, when no
            // ball is in play and the action is not id 2.
            if (!cpuTeam && gameMode >= 1 && musicAdjust != 2 && !isBallInPlay) {
                s4 = new StringBuffer().append(s4).append(getString(14024706)).toString();
                if (batterIndex >= 16 && batterIndex <= 22 || batterIndex == 7 || batterIndex == 1)
                {
                    s4 = new StringBuffer().append(s4).append(getString(14024708)).toString();
                } else {
                    s4 = new StringBuffer().append(s4).append(getString(14024707)).toString();
                }
            }
            // Any nonzero result closes the dialog through the reset at the end of this block.
            // Only 1 runs the action, so any other nonzero value just returns to the menu.
            int k = showDialog(s3, s4, 89, 2);
            if (k != 0) {
                if (k == 1) {

                    // Id 2 restarts the mode 5 session: it resets outs, inning 1 and the ball, and
                    // clears this batter's home-run column across every inning row before choosing
                    // a lineup and entering state 45.
                    if (musicAdjust == 2) {
                        resetRound();
                        stopPlayer();
                        currentOuts = 0;
                        currentInning = 1;
                        ballX = 0;
                        ballY = 8;
                        ballZ = 0;
                        isBallInPlay = false;
                        ready = false;
                        batter.frameData[5] = 1;
                        batter.frameData[12] = 1;
                        // aimTable[1] picks the sprite and aimTable[5] the part group. Index 7 is
                        // set to the last part of that group, and index 4 to one less than
                        // aimTable[9].
                        aimTable[7] = sprites[aimTable[1]].getPartCount(aimTable[5]) - 1;
                        aimTable[4] = aimTable[9] - 1;
                        for (int l = 0; l < homeRuns.length; l++) {
                            homeRuns[l][currentBatterIdx] = 0;
                        }
                        chooseLineup();
                        restartGame(-1);
                        setState(45);
                    } else {
                        if ((batterIndex >= 16 && batterIndex <= 22 || batterIndex == 7 || batterIndex == 1)
                                && !isBallInPlay) {
                            if (gameMode == 5) {
                                saveState();
                            } else {
                                // end of the half inning: switch sides before saving
                                if ((batterIndex == 7 || batterIndex == 1) && outs == 3) {
                                    outs = 0;
                                    strikes = 0;
                                    balls = 0;
                                    isBatting = !isBatting;
                                    int i1 = activeTeam;
                                    activeTeam = activeLineup;
                                    activeLineup = i1;
                                }
                                saveGame();
                            }
                        }
                        availableMask = 0;
                        resetRound();
                        stopPlayer();
                        // Id 6 reloads resources, starts track 13 and changes state. Id 7 only
                        // closes the dialog flag.
                        if (musicAdjust == 6) {
                            unmarkLoaded(209);
                            freeResources(true);
                            loadResources();
                            playTrack(13, true);
                            changeState(2, 1);
                        } else {

                            dialogOpen = false;
                        }
                    }
                }

                selection[0] = 0;
                finished = false;
                needsRedraw = false;

            }
        } else
        {
            moveCursor(262152, 2097664);
            // A select key runs the mapped action id. The back key, bit 32768, only resets the
            // round.
            if ((keyState & 0x410040) != 0) {
                switch (musicAdjust) {
                    case 0:
                        resetRound();
                        break;

                    case 1:
                        keyBufferD = batterIndex;
                        resetRound();
                        startRound();
                        setState(50);
                        break;

                    case 2:
                    case 6:
                    case 7:
                        cursorRow = 0;
                        finished = true;
                        needsRedraw = false;
                        break;

                    case 3:
                        // Substitution is blocked while batterIndex is 8 or 15. Otherwise the menu
                        // opens with the bench list (state 27) when batting, or the away list
                        // (state 28) when pitching, and pitcherIds[1] records that list's length.
                        if (batterIndex != 8 && batterIndex != 15)
                        {
                            resetBases();
                            if (isBatting) {
                                message = getString(13631491);
                                if (benchLists[0] != null) {
                                    pitcherIds[1] = (byte) benchLists[0].length;
                                }
                                screenState = 27;
                            } else {
                                message = getString(13631490);
                                if (awayLineup[0] != null) {
                                    pitcherIds[1] = (byte) awayLineup[0].length;
                                }
                                screenState = 28;
                            }
                        }
                        break;

                    case 4:
                        resetBases();
                        message = getString(13697044);
                        if (benchLists[0] != null) {
                            pitcherIds[1] = (byte) benchLists[0].length;
                        }
                        screenState = 29;
                        break;

                    case 5:
                        screenState = 30;
                        break;

                    case 8:
                        screenState = 59;
                        break;
                }
            } else if ((keyState & 32768) != 0) {
                resetRound();
            }
            // The cheat keys are checked on every frame the menu is open, whether or not a select
            // key was also pressed.
            if (cheatsEnabled) {
                if ((keyState & 4) != 0) {
                    if (ballReset) {
                        ballReset = false;
                    }
                    // Sets the player's score to one more than the CPU's and ends the play with
                    // code 37. The next branch does the same for the CPU with code 38.
                    scoreTotals[0] = (short) (scoreTotals[1] + 1);
                    endPlay(37);
                } else if ((keyState & 0x10) != 0) {
                    scoreTotals[1] = (short) (scoreTotals[0] + 1);
                    endPlay(38);
                } else if ((keyState & 0x100) != 0) {
                    // setState reads isBatting before the flip below, so a batting side enters
                    // state 0 and a pitching side enters state 5, which matches the side it is
                    // switching to.
                    if (isBatting) {
                        setState(0);
                    } else {
                        setState(5);
                    }
                    strikes = 0;
                    balls = 0;

                    byte byte0 = defaultSlots[0];
                    defaultSlots[0] = defaultSlots[1];
                    defaultSlots[1] = byte0;
                    frameTick = 0;
                    isBatting = !isBatting;
                    refreshView();
                } else if ((keyState & 0x400) != 0) {
                    balls = 0;
                    strikes = 0;
                } else if ((keyState & 0x1000) != 0 && scoreTotals[activeLineup] < 99) {
                    boolean flag2 = scoreTotals[activeLineup] > scoreTotals[activeTeam];
                    scoreTotals[activeLineup]++;
                    if (!flag2) {
                        updateDuel(activeTeam, activeLineup);
                    }
                    saveBuffer[nextSlot()]++;
                }
            }
        }
        running2 = false;
    }

    /**
     * Builds 15 entries outside mode 5 and 7 in mode 5, with the last four always shared. Each
     * entry has a label, its option strings, the current choice and a pair in menuActions: the
     * action id first, then the entry's own row. It ends by setting screenState to 60.
     */
    private static void buildCheatMenu() {
        debugMode = false;
        int k = gameMode != 5 ? 15 : 7;
        message = "CHEAT MENU";
        menuLabels = new String[k];
        menuOptions = new String[k][];
        choiceIndices = new byte[k];
        menuActions = new byte[k][2];
        if (gameMode == 5) {
            menuLabels[0] = "Unlimited Outs";
            menuOptions[0] = new String[]
                    {getString(13959190), getString(13959189)};
            // Toggle entries always use the same two strings, and the choice is 1 when the feature
            // is on.
            choiceIndices[0] = (byte) (extraOn ? 1 : 0);
            menuActions[0][0] = 12;
            menuActions[0][1] = 0;
            menuLabels[1] = "Outs";
            menuOptions[1] = new String[]
                    {new StringBuffer().append("").append(currentOuts).toString()};
            choiceIndices[1] = 0;
            menuActions[1][0] = 30;
            menuActions[1][1] = 1;
            menuLabels[2] = "HomeRuns";
            menuOptions[2] = new String[]
                    {new StringBuffer().append("").append(homeRuns[currentInning - 1][currentBatterIdx]).toString()};
            choiceIndices[2] = 0;
            menuActions[2][0] = 31;
            menuActions[2][1] = 2;
            k = 3;
        } else {
            menuLabels[0] = "Runner on first";
            menuOptions[0] = new String[]
                    {getString(13959190), getString(13959189)};
            // A base counts as occupied when findOtherRunner finds a runner on it.
            choiceIndices[0] = (byte) (findOtherRunner(1, null) != null ? 1 : 0);
            menuActions[0][0] = 0;
            menuActions[0][1] = 0;
            menuLabels[1] = "Runner on second";
            menuOptions[1] = new String[]
                    {getString(13959190), getString(13959189)};
            choiceIndices[1] = (byte) (findOtherRunner(2, null) != null ? 1 : 0);
            menuActions[1][0] = 1;
            menuActions[1][1] = 1;
            menuLabels[2] = "Runner on third";
            menuOptions[2] = new String[]
                    {getString(13959190), getString(13959189)};
            choiceIndices[2] = (byte) (findOtherRunner(3, null) != null ? 1 : 0);
            menuActions[2][0] = 2;
            menuActions[2][1] = 2;
            menuLabels[3] = "Unlimited Outs";
            menuOptions[3] = new String[]
                    {getString(13959190), getString(13959189)};
            choiceIndices[3] = (byte) (extraOn ? 1 : 0);
            menuActions[3][0] = 12;
            menuActions[3][1] = 3;
            menuLabels[4] = "Outs";
            menuOptions[4] = new String[]
                    {"0", "1", "2"};
            // Values are clamped to the option count, so three outs show as "2" and four balls
            // show as "3".
            choiceIndices[4] = (byte) Math.min(outs, 2);
            menuActions[4][0] = 3;
            menuActions[4][1] = 4;
            menuLabels[5] = "Strikes";
            menuOptions[5] = new String[]
                    {"0", "1", "2"};
            choiceIndices[5] = (byte) Math.min(strikes, 2);
            menuActions[5][0] = 4;
            menuActions[5][1] = 5;
            menuLabels[6] = "Balls";
            menuOptions[6] = new String[]
                    {"0", "1", "2", "3"};
            choiceIndices[6] = (byte) Math.min(balls, 3);
            menuActions[6][0] = 5;
            menuActions[6][1] = 6;
            menuLabels[7] = "Player Score";
            menuOptions[7] = new String[]
                    {new StringBuffer().append("").append(scoreTotals[0]).toString()};
            choiceIndices[7] = 0;
            menuActions[7][0] = 6;
            menuActions[7][1] = 7;
            menuLabels[8] = "CPU Score";
            menuOptions[8] = new String[]
                    {new StringBuffer().append("").append(scoreTotals[1]).toString()};
            choiceIndices[8] = 0;
            menuActions[8][0] = 7;
            menuActions[8][1] = 8;
            menuLabels[9] = "Next Pitch";
            menuOptions[9] = new String[]
                    {"FastBall", "Slider", "CurveBall", "ChangeUp", "SuperFB", "ScrewBall", "Knuckle", "Splitter", "Random"};
            choiceIndices[9] = (byte) nextPitch;
            menuActions[9][0] = 13;
            menuActions[9][1] = 9;
            menuLabels[10] = "Pitch Center";
            menuOptions[10] = new String[]
                    {getString(13959190), getString(13959189)};
            choiceIndices[10] = (byte) (autoPlay2 ? 1 : 0);
            menuActions[10][0] = 14;
            menuActions[10][1] = 10;
            // k now points at the first shared entry: 3 in mode 5 and 11 otherwise. The four
            // shared entries then fill up to the last index of the array.
            k = 11;
        }
        menuLabels[k] = "Hardcode Hit";
        menuOptions[k] = new String[]
                {getString(13959190), getString(13959189)};
        choiceIndices[k] = (byte) (hardcodeHit ? 1 : 0);
        menuActions[k][0] = 8;
        // The post-increment stores the current row in the pair and then advances k to the next
        // entry.
        menuActions[k][1] = (byte) k++;

        menuLabels[k] = "Ball Power";
        menuOptions[k] = new String[]{new StringBuffer().append("").append(ballPower).toString()};
        choiceIndices[k] = 0;
        menuActions[k][0] = 9;
        menuActions[k][1] = (byte) k++;
        menuLabels[k] = "Vertical Angle";
        menuOptions[k] = new String[]
                {new StringBuffer().append("").append(levelCount).toString()};
        choiceIndices[k] = 0;
        menuActions[k][0] = 10;
        menuActions[k][1] = (byte) k++;

        menuLabels[k] = "Horizontal Angle";
        menuOptions[k] = new String[]
                {new StringBuffer().append("").append(actorIndex).toString()};
        choiceIndices[k] = 0;
        menuActions[k][0] = 11;
        // There is no increment here, so k ends on the last index: 14 outside mode 5 and 6 in it.
        menuActions[k][1] = (byte) k;

        needsRedraw = false;
        selection[0] = 0;
        frameTick = 0;
        screenState = 60;
    }

}
