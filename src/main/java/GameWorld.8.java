/*
 * Holds the game screen's state in static fields and advances it through per-frame handlers, each
 * picked by the value of screenState. A menu handler edits counts, scores and test values in
 * place. The scene handlers move player sprites in fixed field coordinates and load or release
 * numbered resources through markLoaded, unmarkLoaded and loadResources. They then hand over by
 * writing a new screenState or calling setState. frameTick and idleTicks act as per-scene clocks
 * that scene entry code resets or primes before the update handlers count them.
 * prepareFieldingScene leads into updateAnimation via states 33 or 41, resetForNewInning leads
 * into drawSceneTransition via states 13 or 14, and beginAtBatScene arms the timeLeft countdown
 * that updateTimedScene consumes.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameWorld extends Canvas implements Runnable {
    private static String[] positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    static final int[] sizePairs = {6, 8, 5, 7, 4, 6, 2, 4, 5, 6, 6, 8, 8, 10, 10, 12};
    private static int resourceCount;
    private static Object[] resources;
    private static byte[] dataBytes;
    private static int[] intTable;
    private static Player musicPlayer = null;
    private static int trackIndex = -1;
    private static int loadStep;
    private static int loadTotal;
    private static int loadDelay;
    private static byte gameFlag;
    private static int savedScreen;
    private static int savedMode;
    private static int savedFrame;
    private static int pauseTimer = 0;
    static Graphics screenGraphics;
    static int bufferHeight;
    private static Graphics backGraphics;
    static int cameraX;
    static int cameraY;
    private static int[][] zoneTable = copyTable(((GameWorld) null).zoneSource);
    static int[][] curvePoints;
    /**
     * Per-scene frame counter: updateAnimation and drawSceneTransition raise it by one per call
     * and time their events on its value, so entry code sets it first (0 in resetForNewInning, 0
     * or 30 in prepareFieldingScene for state 40).
     */
    static int frameTick;
    /**
     * Selects which handler runs this frame; handlers hand over by assigning it directly, e.g. 13
     * or 14 after resetForNewInning, 24 after beginAtBatScene, 33 or 41 after
     * prepareFieldingScene.
     */
    static int screenState;
    /**
     * selection[0] is the highlighted row of the options menu and indexes menuActions in
     * applyMenuChoice; leaving the menu resets it to 0.
     */
    private static int[] selection = new int[2];
    static Sprite batter;
    static Sprite awayTeam;
    static Sprite pitcher;
    static Sprite2[] sprites = new Sprite2[40];
    static byte gameType;
    static int gameMode;
    static boolean isBatting;
    private static boolean paused;
    /**
     * In applyMenuChoice it is false only on the first frame, so the scoreboard and status bar
     * behind the list are drawn once and only the list is redrawn afterwards; scene entry code
     * clears it again.
     */
    static boolean redrawNeeded;
    private static boolean inputLocked;
    private static int scrollOffset;
    private static int scrollLimit;
    private static boolean tickFlag;
    private static String[] teamNames;
    private static byte[] pairBytes = new byte[2];
    private static byte[] byteTable;
    static int activeTeam;
    static int activeLineup;
    private static Sprite2 ballSprite;
    private static int[] ballTable;
    /**
     * Number of menuSprite animation cycles still to play in updateAnimation; it drops by one each
     * time that animation finishes, and the result screen waits for it to reach 0.
     */
    private static int animStep;
    /**
     * Frames counted once the result screen's intro is over; it drives the opening clip and, past
     * 10, the prompt that accepts any key.
     */
    static int idleTicks;
    /**
     * Countdown for the at-bat scene, set to 2000 by beginAtBatScene and reduced by elapsedTime on
     * each updateTimedScene call.
     */
    static int timeLeft;
    private static boolean overlayShown;
    static boolean ballInPlay = false;
    static int[] aimShape;
    private static boolean gameOver;
    /**
     * Cleared at the end of applyMenuChoice and updateAnimation and on the game-over path of
     * beginAtBatScene, and set to true by resetForNewInning; the early returns into state 50 leave
     * it unchanged.
     */
    private static boolean running2 = true;
    private static boolean debugMode = false;
    private static boolean ready;
    private static int cursorY;
    private static int[] angleY;
    private static boolean canAdvance = true;
    private static int[] defenseAssignments;
    private static int[] hudSprite;
    private static int[] menuSprite;
    private static int hitsTotal;
    private static int catchTimer;
    static int fatigueCounter;
    private static int menuScroll;
    private static boolean flashOn;
    private static int[] battingLineup;
    static int strikes;
    static int balls;
    static int outs;
    private static int frameCount;
    private static short[] scoreTotals;
    static Sprite ballPlayer;
    private static int[] batStats;
    private static int[] aimTable;
    private static int[] aimCurve;
    private static int[] buttonState = new int[5];
    private static int flagBits;
    private static boolean eventEnabled;
    private static int catchTimer2 = 0;
    /**
     * Key bits for the current frame; handlers test masks on it, e.g. 0x10040 skips or confirms a
     * scene and 0x8000 leaves the options menu.
     */
    static int keyState;
    static boolean hardcodeHit = false;
    private static boolean extraOn = false;
    static boolean autoPlay2 = false;
    static boolean nextPitchFixed = false;
    static int nextPitch = 8;
    static int ballPower = 0;
    static int levelCount = 0;
    static int actorIndex = 0;
    private static String[] menuLabels;
    private static String[][] menuOptions;
    private static String message;
    /**
     * Current choice per menu line, read by applyMenuChoice either as a 0/1 toggle or as a small
     * count copied into outs, strikes, balls or nextPitch.
     */
    private static byte[] choiceIndices;
    /**
     * One row per menu line: [0] selects the action applied in applyMenuChoice and [1] indexes
     * choiceIndices and menuOptions for that line.
     */
    private static byte[][] menuActions;
    private static int capabilityBits;
    private static byte currentOuts;
    private static byte currentInning;
    static byte currentBatterIdx;
    /**
     * Indexed [inning - 1][batter]; values edited through the menu are kept within 0..100.
     */
    private static short[][] homeRuns;
    private static Graphics screenGraphics2;
    private static int elapsedTime;
    static Sprite[] players;
    static Random random;

    /**
     * Runs one frame of the options menu: it draws the list, refreshes option values, then either
     * closes the menu or applies the highlighted line's action with a step val taken from the
     * keys.
     */
    private static void applyMenuChoice() {
        int val;
        debugMode = false;

        if (!redrawNeeded) {
            drawScoreboard(false);
            drawStatusBar(1, true);
        }

        drawSelectionList(0, 80, 128, 10, true, message);

        redrawNeeded = true;

        updateOptionValues();

        // Closing drops all four menu arrays and returns to state 25; they must be rebuilt before
        // this method runs again, because the switch below dereferences menuActions.
        if ((keyState & 0x8000) != 0) {
            menuLabels = null;
            menuOptions = null;
            choiceIndices = null;
            menuActions = null;

            selection[0] = 0;
            screenState = 25;
        } else {
            // val is the step for numeric lines: the first two masks give plus or minus 1 on any
            // line and win when held together with others, while plus or minus 10 and 100 apply
            // only to actions 9 to 11, so scores and cases 30 and 31 move by one at a time.
            val = 0;

            if ((keyState & 0x100080) != 0) {
                val = 1;
            } else if ((keyState & 0x80020) != 0) {
                val = -1;
            } else if ((menuActions[selection[0]][0] == 9)
                    | (menuActions[selection[0]][0] == 10)
                    | (menuActions[selection[0]][0] == 11)) {
                // numeric entries step by tens and hundreds as well
                if ((keyState & 0x10) != 0) {
                    val = 10;
                } else if ((keyState & 4) != 0) {
                    val = -10;
                } else if ((keyState & 0x400) != 0) {
                    val = 100;
                } else if ((keyState & 0x100) != 0) {
                    val = -100;
                }
            }

            switch (menuActions[selection[0]][0]) {
                // Actions 0 to 2 toggle fielders 1 to 3: a choice of 1 spawns the fielder, any
                // other value removes it.
                case 0:
                    if (choiceIndices[menuActions[selection[0]][1]] == 1) {
                        spawnFielder(1);
                    } else {
                        removeFielder(1);
                    }
                    break;
                case 1:
                    if (choiceIndices[menuActions[selection[0]][1]] == 1) {
                        spawnFielder(2);
                    } else {
                        removeFielder(2);
                    }
                    break;
                case 2:
                    if (choiceIndices[menuActions[selection[0]][1]] == 1) {
                        spawnFielder(3);
                    } else {
                        removeFielder(3);
                    }
                    break;
                case 3:
                    outs = choiceIndices[menuActions[selection[0]][1]];
                    break;
                case 4:
                    strikes = choiceIndices[menuActions[selection[0]][1]];
                    break;
                case 5:
                    balls = choiceIndices[menuActions[selection[0]][1]];
                    break;
                case 6:
                    // Clamped to 0..99 before narrowing to short; e.g. 98 plus 1 gives 99 and a
                    // further plus 1 stays 99. The label is rebuilt from the stored value, so it
                    // shows the clamped number.
                    scoreTotals[0] = (short) Math.max(0, Math.min(99, scoreTotals[0] + val));

                    menuOptions[menuActions[selection[0]][1]][0] = "" + scoreTotals[0];
                    break;
                case 7:
                    scoreTotals[1] = (short) Math.max(0, Math.min(99, scoreTotals[1] + val));

                    menuOptions[menuActions[selection[0]][1]][0] = "" + scoreTotals[1];
                    break;
                case 8:
                    hardcodeHit = choiceIndices[menuActions[selection[0]][1]] == 1;
                    break;
                case 9:
                    // Here the value is stepped first and clamped afterwards; e.g. 19950 plus 100
                    // becomes 20050 and is cut back to 20000.
                    ballPower += val;

                    if (ballPower < 0) {
                        ballPower = 0;
                    } else if (ballPower > 20000) {
                        ballPower = 20000;
                    }

                    menuOptions[menuActions[selection[0]][1]][0] = "" + ballPower;
                    break;
                case 10:
                    levelCount += val;

                    if (levelCount < -180) {
                        levelCount = -180;
                    } else if (levelCount > 180) {
                        levelCount = 180;
                    }

                    menuOptions[menuActions[selection[0]][1]][0] = "" + levelCount;
                    break;
                case 11:
                    actorIndex += val;

                    if (actorIndex < -255) {
                        actorIndex = -255;
                    } else if (actorIndex > 255) {
                        actorIndex = 255;
                    }

                    menuOptions[menuActions[selection[0]][1]][0] = "" + actorIndex;
                    break;
                case 12:
                    extraOn = choiceIndices[menuActions[selection[0]][1]] == 1;
                    break;
                case 13:
                    nextPitch = choiceIndices[menuActions[selection[0]][1]];
                    // 8 ("Random") matches the starting value of nextPitch, so nextPitchFixed is true
                    // whenever another pitch is chosen.
                    nextPitchFixed = nextPitch != 8;
                    break;
                case 14:
                    autoPlay2 = choiceIndices[menuActions[selection[0]][1]] == 1;
                    break;
                case 30:
                    // currentOuts is a byte, so the compound assignment narrows the sum; only plus
                    // or minus 1 reaches this case, and the result is then held to 0..9.
                    currentOuts += val;

                    if (currentOuts < 0) {
                        currentOuts = 0;
                    } else if (currentOuts > 9) {
                        currentOuts = 9;
                    }

                    menuOptions[menuActions[selection[0]][1]][0] = "" + currentOuts;
                    break;
                case 31:
                    // currentInning must be at least 1 here, since it is used minus one as the row
                    // index.
                    homeRuns[currentInning - 1][currentBatterIdx] += val;

                    if (homeRuns[currentInning - 1][currentBatterIdx] < 0) {
                        homeRuns[currentInning - 1][currentBatterIdx] = 0;
                    } else if (homeRuns[currentInning - 1][currentBatterIdx] > 100) {
                        homeRuns[currentInning - 1][currentBatterIdx] = 100;
                    }

                    menuOptions[menuActions[selection[0]][1]][0] = "" + homeRuns[currentInning - 1][currentBatterIdx];
                    break;
                default:
                    break;
            }
        }

        running2 = false;
    }

    /**
     * Sets up the between-innings walk: resets the match, parks the pitcher hidden, lines up
     * players 1 to 6, rebuilds sprite slot 3 for one side, drops the batting and aiming entries,
     * then starts banner and music and moves to state 13 or 14 for drawSceneTransition.
     */
    private static void resetForNewInning() {
        debugMode = false;

        frameCount++;

        resetMatch(true);

        pitcher.alive = false;
        pitcher.drawable = false;
        pitcher.posX = 53760;
        pitcher.posY = 38400;
        pitcher.flags = 0;

        clearFielderSelection();
        resetFielderFlags();

        // Six (dx, dy) pairs, one per player 1 to 6; with screenState 37 player 1 lands at 69504 +
        // 3840 = 73344, 38016 + 2560 = 40576, and any other state uses x base 38016 instead.
        int[] _off = {3840, 2560, 2560, 2560, -1280, 0, 1280, 0, 0, 0, 1280, 1280};

        for (int i = 1; i <= 6; i++) {
            players[i].ticker = 0;
            players[i].posX = (screenState == 37) ? 69504 + _off[(i - 1) * 2] : 38016 + _off[(i - 1) * 2];
            players[i].posY = 38016 + _off[(i - 1) * 2 + 1];
        }

        // Slot 3 is built for activeTeam when batting in state 38 or fielding in state 37,
        // otherwise for activeLineup, with the same prepareImages, releasePixels, setPalette order
        // in both branches.
        if ((isBatting && (screenState == 38)) || (!isBatting && (screenState == 37))) {
            sprites[3] = loadSprite(18, activeTeam, true);
            sprites[3].prepareImages(activeTeam, 0, -1, -1);
            sprites[3].releasePixels();
            sprites[3].setPalette(activeTeam);
        } else {
            sprites[3] = loadSprite(18, activeLineup, true);
            sprites[3].prepareImages(activeLineup, 0, -1, -1);
            sprites[3].releasePixels();
            sprites[3].setPalette(activeLineup);
        }

        // The actor pool starts at the same x base as the line-up above, chosen by the same state
        // 37 test.
        initActorPool(2, (screenState == 37) ? 69504 : 38016, 38016);

        redrawNeeded = false;
        running2 = true;
        ballInPlay = true;
        frameTick = 0;

        isBatting = true;

        sprites[1] = null;
        sprites[0] = null;

        batter = null;
        awayTeam = null;

        // Each entry is taken off the draw list before its field is nulled.
        removeDrawEntry(aimTable);
        aimTable = null;

        ready = false;

        removeDrawEntry(batStats);
        batStats = null;

        removeDrawEntry(aimShape);
        aimShape = null;

        removeDrawEntry(aimCurve);
        aimCurve = null;

        // After buffers and resource 66 are released, the collector is run and the thread pauses
        // 200 ms before resource 210 is marked; an interrupted sleep is ignored and setup
        // continues.
        clearArrayBuffers();
        unmarkLoaded(66);
        ballSprite = null;

        System.gc();
        Thread.yield();

        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        markLoaded(210);

        // drawSceneTransition tells 13 from 14 to time its cues, so the next state must match the
        // banner and track chosen here.
        if (screenState == 37) {
            showBanner(0);
            playTrack(16, true);
            screenState = 13;
        } else {
            showBanner(1);
            playTrack(15, true);
            screenState = 14;
        }

        loadResources();

        idleTicks = 0;
    }

    /**
     * Plays the scripted walk of players 1 to 6 one tick at a time; each case fires on one exact
     * frameTick because the counter rises by one per call, and the frame is then letterboxed.
     */
    private static void drawSceneTransition() {
        debugMode = false;

        screenGraphics2.setClip(0, 0, 128, 160);
        moveCamera(64, 80);

        // Offsets from the target point (53760, 32000), paired per player: player 1 uses [0, 1],
        // player 2 [2, 3], up to player 6 at [10, 11].
        int[] _pos = {3840, -1920, 1280, -2560, -1920, 0, -640, 0, -1024, 1664, 3200, 1280};

        switch (frameTick) {
            case 0:
                players[3].moveTowards(53760 + _pos[4], 32000 + _pos[5]);
                // Players 4 and 6 shift a further 1280 in x unless screenState is 13; e.g. player
                // 4 in state 14 heads for 53760 - 640 + 1280 = 54400, 32000.
                players[4].moveTowards(53760 + _pos[6] + ((screenState == 13) ? 0 : 1280), 32000 + _pos[7]);
                players[6].moveTowards(53760 + _pos[10] + ((screenState == 13) ? 0 : 1280), 32000 + _pos[11]);
                players[5].moveTowards(53760 + _pos[8], 32000 + _pos[9]);
                players[2].moveTowards(53760 + _pos[2], 32000 + _pos[3]);
                players[1].moveTowards(53760 + _pos[0], 32000 + _pos[1]);
                setCameraTarget(0, 0, players[1], true);
                break;
            // Players 3 and 5 start animation 80 at tick 74 unless the state is 13 and at tick 78
            // unless it is 14, so in state 13 or 14 exactly one of these two cues fires.
            case 74:
                if (screenState != 13) {
                    queueAnimation(players[3].frameData, 80, true);
                    queueAnimation(players[5].frameData, 80, true);

                    players[3].state = 7;
                    players[3].flags = 0;

                    players[5].state = 7;
                    players[5].flags = 0;
                }
                break;
            case 78:
                if (screenState != 14) {
                    queueAnimation(players[3].frameData, 80, true);
                    queueAnimation(players[5].frameData, 80, true);

                    players[3].state = 7;
                    players[3].flags = 0;

                    players[5].state = 7;
                    players[5].flags = 0;
                }
                break;
            case 80:
                queueAnimation(players[2].frameData, 81, true);
                queueAnimation(players[1].frameData, 80, true);

                players[2].state = 7;
                players[2].flags = 0;

                players[1].state = 7;
                players[1].flags = 0;
                break;
            // Players 4 and 6 use the opposite pairing: tick 110 unless state 14, tick 115 unless
            // state 13.
            case 110:
                if (screenState != 14) {
                    queueAnimation(players[4].frameData, 81, true);
                    queueAnimation(players[6].frameData, 81, true);

                    players[4].state = 7;
                    players[4].flags = 0;

                    players[6].state = 7;
                    players[6].flags = 0;
                }
                break;
            case 115:
                if (screenState != 13) {
                    queueAnimation(players[4].frameData, 81, true);
                    queueAnimation(players[6].frameData, 81, true);

                    players[4].state = 7;
                    players[4].flags = 0;

                    players[6].state = 7;
                    players[6].flags = 0;
                }
                break;
            default:
                break;
        }

        // Black bars cover the top and bottom 24 rows, and the clip is left at rows 24 to 135, so
        // anything drawn after this call in the same frame stays inside the band.
        screenGraphics2.setClip(0, 0, 128, 160);
        screenGraphics2.setColor(0);
        screenGraphics2.fillRect(0, 0, 128, 24);
        screenGraphics2.fillRect(0, 136, 128, 24);

        screenGraphics2.setClip(0, 24, 128, 112);

        frameTick++;
    }

    /**
     * Enters either the inning summary (from state 32, to 33) or the result screen (any other
     * state, to 41); state 40 first picks the result art and intro length, and both paths create
     * the two sprites that updateAnimation animates.
     */
    private static void prepareFieldingScene() {
        debugMode = false;

        if (screenState == 40) {
            if (gameMode == 5) {
                animStep = 4;
                markLoaded(69);
            } else {
                // Side 0 winning with capability bit 1 starts at tick 0 with four animation
                // cycles; otherwise the intro is skipped by starting at tick 30 with none.
                if ((capabilityBits & 1) != 0) {
                    if (scoreTotals[0] > scoreTotals[1]) {
                        frameTick = 0;
                        animStep = 4;
                    } else {
                        frameTick = 30;
                        animStep = 0;
                    }
                } else {
                    frameTick = 30;
                    animStep = 0;
                }

                markLoaded(68);
            }

            markLoaded(210);
        }

        hudSprite = initSlot(19, 17, true);
        setSpritePosition(hudSprite, 64, 80);
        hudSprite[7] = 8;
        hudSprite[10] = 0;
        hudSprite[6] = -1;

        menuSprite = initSlot(19, 17, true);
        setSpritePosition(menuSprite, 32, 88);
        queueAnimation(menuSprite, 0, false);

        // Math.abs of a remainder by 3 gives 0, 1 or 2, which updateAnimation uses as palette
        // numbers for sprite slot 17.
        hitsTotal = Math.abs(random.nextInt() % 3);
        catchTimer = Math.abs(random.nextInt() % 3);

        if (screenState == 32) {
            resetPositions(false);

            queueAnimation(awayTeam.frameData, 4, false);

            animStep = 1;
            // cursorY 3 records that angleY and resource 34 or 37 are loaded; updateAnimation
            // releases them once and sets it to 1.
            cursorY = 3;

            // Four spawned sprites choose resource 34; any other count uses 37 and also sets
            // angleY[13] to 2.
            if (Sprite.spawnedCount == 4) {
                markLoaded(34);
                angleY = initSlot(34, 27, true);
                sprites[27].prepareImages(0, 0, -1, -1);
                sprites[27].releasePixels();
            } else {
                markLoaded(37);
                angleY = initSlot(37, 27, true);
                sprites[27].prepareImages(0, 0, -1, -1);
                sprites[27].releasePixels();
                angleY[13] = 2;
            }

            queueAnimation(angleY, 0, true);
            queueAnimation(battingLineup, 3, true);

            // Resource 213 stays marked through the summary; updateTimedScene unmarks it on its
            // next-inning path.
            markLoaded(213);
            screenState = 33;
        } else {
            // The result screen needs no more setup; frameTick keeps its entry value, which the
            // state 40 branch above sets.
            hudSprite[10] = 1;
            menuSprite[10] = 1;

            screenState = 41;
        }

        cameraX = 0;
        cameraY = 0;

        idleTicks = 0;

        redrawNeeded = false;

        loadResources();
    }

    /**
     * Per-frame handler for states 33 and 41: the visible area grows down one row per tick for 60
     * ticks, then each state decides when to move on.
     */
    private static void updateAnimation() {
        debugMode = false;

        frameTick++;

        int _y = Math.min(frameTick, 60);

        // E.g. at tick 15 the clip is 15 rows high and the sky is drawn 45 rows above the top, so
        // it slides in with the clip.
        screenGraphics2.setClip(0, 0, 128, _y);
        drawSky(screenGraphics2, 0, _y - 60);
        drawBackdrop(true, _y + 160);

        if (screenState == 33) {
            playTrack(9, true);
            drawInningScore(_y);

            // The lineup graphic enters from x 128 at 3 pixels per tick, e.g. x 68 at tick 20.
            setSpritePosition(defenseAssignments, 128 - frameTick * 3, _y + 94);
            updateAndDrawEntry(defenseAssignments, screenGraphics2);

            awayTeam.frameData[3] = (short) (_y + 102);
            updateAndDrawEntry(awayTeam.frameData, screenGraphics2);
        }

        // A finished menuSprite cycle re-rolls its palette and uses up one animStep, while
        // hudSprite only re-rolls its palette, so animStep counts menuSprite cycles alone.
        if (animStep > 0) {
            sprites[17].setPalette(hitsTotal);
            updateAndDrawEntry(hudSprite, screenGraphics2);

            sprites[17].setPalette(catchTimer);
            updateAndDrawEntry(menuSprite, screenGraphics2);

            if (isAnimationDone(menuSprite)) {
                catchTimer = Math.abs(random.nextInt() % 3);
                animStep--;
            }

            if (isAnimationDone(hudSprite)) {
                hitsTotal = Math.abs(random.nextInt() % 3);
            }
        }

        if (screenState == 33) {
            // The summary holds for 60 ticks unless a key in 0x10040 skips it.
            if (frameTick <= 60 && (keyState & 0x10040) == 0) {
                drawStatusBar(67108864, false);
            } else {
                releaseSceneSprites();

                if (cursorY == 3) {
                    removeDrawEntry(angleY);
                    unmarkLoaded(37);
                    unmarkLoaded(34);
                    cursorY = 1;
                }

                // A tie goes to state 38, since only a strictly higher side 0 picks 37.
                if (gameOver) {
                    if (scoreTotals[0] > scoreTotals[1]) {
                        setState(37);
                    } else {
                        setState(38);
                    }
                } else if ((keyState & 0x10040) != 0) {
                    clearFielders();

                    // With two or more fatigue points and advancing allowed, a new round starts in
                    // state 50 and the method returns before running2 is cleared; otherwise the
                    // counter is reset and the next inning begins.
                    if (fatigueCounter >= 2 && canAdvance) {
                        startRound();
                        setState(50);
                        return;
                    }

                    fatigueCounter = 0;
                    startInning2();
                } else {
                    // With no key pressed after the hold, the summary moves on to state 23.
                    screenState = 23;
                }
            }
        } else if (screenState == 41) {
            if (frameTick > 30) {
                int _idx = 0;
                Image _img;
                int _yoff = 0;

                // _idx picks the team name to show: 1 only when capability bit 2 is set and side 1
                // leads.
                if ((capabilityBits & 2) != 0) {
                    if (scoreTotals[1] > scoreTotals[0]) {
                        _idx = 1;
                    }
                }

                if (gameMode == 5) {
                    _img = (Image) resources[69];
                    _yoff = 40;
                } else {
                    _img = (Image) resources[68];
                }

                // Mode 5 lifts the panel by 40, so it spans y 20 to 156 instead of 60 to 156.
                drawPanel(screenGraphics2, -60 + 64, (80 - _yoff) - 20, 120, _yoff + 76 + 20, 0, true);

                if (gameMode == 5) {
                    screenGraphics2.drawImage(_img, 64, (80 - _yoff) - 20 + 43, Graphics.TOP | Graphics.HCENTER);
                } else {
                    screenGraphics2.drawImage(_img, 64, (80 - _yoff) - 20 + 33, Graphics.TOP | Graphics.HCENTER);
                }

                resetTextMetrics();

                // The alternate line replaces the winner text only when _idx is 1 and the intro is
                // over, meaning animStep is 0 past tick 120.
                if ((_idx != 1) || (animStep != 0 || frameTick <= 120)) {
                    if (gameMode == 5) {
                        layoutText(getString(13762570) + winnerName() + "!",
                                64, ((80 - _yoff) - 20 + 8),
                                2, 1, false);
                    } else {
                        layoutText(getString(13762568) + teamNames[_idx], 64, ((80 - _yoff) - 20 + 6) - 2, 2, 1, false);
                    }
                } else {
                    layoutText(getString(13762569), 64, ((80 - _yoff) - 20 + 6), 2, 1, false);
                }

                if (animStep == 0 && frameTick > 120) {
                    idleTicks++;

                    if (gameMode == 5) {
                        screenGraphics2.setClip(0, 0, 128, 160);
                    } else {
                        if (idleTicks > 10) {
                            screenGraphics2.setClip(0, 0, 128, 160);
                        } else {
                            // The clip opens from the middle: top at 80 - 8 * idleTicks and height
                            // 17 * idleTicks, e.g. top 40 and height 85 at 5 ticks, and the full
                            // screen past 10.
                            screenGraphics2.setClip(0, 80 - 4 * (idleTicks * 2), 128, 17 * idleTicks);
                        }

                        drawScoreboard2();
                    }

                    if (idleTicks > 10) {
                        if (gameMode != 5) {
                            drawText(getString(13697078), 64, 139, 2, 1, screenGraphics2);
                        } else {
                            drawText(getString(13697078), 64, 135, 2, 1, screenGraphics2);
                        }

                        // Any key at all leaves the result screen, releasing its three resources
                        // and sprites before buildScene.
                        if (keyState != 0) {
                            unmarkLoaded(69);
                            unmarkLoaded(68);
                            unmarkLoaded(210);

                            releaseSceneSprites();
                            buildScene();
                        }
                    }
                }
            }

            // A skip key jumps to tick 120 with no cycles left, so on the next frame the panel
            // branch above treats the intro as finished.
            if (frameTick < 120 || animStep > 0) {
                screenGraphics2.setClip(0, 0, 128, 160);
                drawStatusBar(67108864, false);

                if ((keyState & 0x10040) != 0) {
                    frameTick = 120;
                    animStep = 0;
                }
            }
        }

        running2 = false;
    }

    private static void releaseSceneSprites() {
        removeDrawEntry(hudSprite);
        hudSprite = null;

        removeDrawEntry(menuSprite);
        menuSprite = null;

        loadResources();
    }

    /**
     * Puts a sprite in state 5 at the fixed point (57216, 39424), at rest, and starts the given
     * animation.
     */
    private static void setupSprite(Sprite sprite, int actionType) {
        sprite.state = 5;
        sprite.posX = 57216;
        sprite.posY = 39424;
        sprite.velX = 0;
        sprite.velY = 0;
        queueAnimation(sprite.frameData, actionType, true);
    }

    /**
     * When not batting and the game is over, goes straight to state 37 or 38; otherwise it places
     * the ball carrier, sets up to two other fielders by spawn count and arms the 2000 countdown
     * for updateTimedScene.
     */
    private static void beginAtBatScene() {
        debugMode = false;

        if (!isBatting && gameOver) {
            if (scoreTotals[0] > scoreTotals[1]) {
                setState(37);
            } else {
                setState(38);
            }

            running2 = false;
            return;
        }

        ballPlayer.posX = 44544;
        ballPlayer.posY = 35264;
        ballPlayer.rank = 3;
        ballPlayer.targetRank = 4;
        ballPlayer.placeAtZone();
        ballPlayer.state = 4;
        setCameraTarget(0, 0, ballPlayer, false);

        Sprite _s1 = null;
        Sprite _s2 = null;

        // Takes the first two sprites in slots 10 to 13 that exist and are not the ball carrier;
        // _s2 stays null if fewer than two are found.
        for (int i = 10; i <= 13; i++) {
            if (players[i] != null && players[i] != ballPlayer) {
                if (_s1 != null) {
                    _s2 = players[i];
                    break;
                } else {
                    _s1 = players[i];
                }
            }
        }

        // Spawn count 1 sets up a newly built sprite, 2 and 3 use the found sprites, 4 also hides
        // slot 12, and any other count sets none up.
        switch (Sprite.spawnedCount) {
            case 1:
                Sprite _s = new Sprite(10, 0, 0, 0, 0, true, true);
                setupSprite(_s, 0x18);
                break;
            case 2:
                if (_s1 != null) {
                    setupSprite(_s1, 0x17);
                }
                break;
            case 3:
                if (_s1 != null) {
                    setupSprite(_s1, 0x18);
                }
                if (_s2 != null) {
                    setupSprite(_s2, 0x17);
                }
                break;
            case 4:
                if (_s1 != null) {
                    setupSprite(_s1, 0x1d);
                }
                if (_s2 != null) {
                    setupSprite(_s2, 0x1e);
                }
                players[12].drawable = false;
                break;
            default:
                break;
        }

        timeLeft = 2000;
        resetPositions(true);

        players[2].drawable = false;

        screenState = 24;
    }

    /**
     * Counts the at-bat scene down by elapsedTime per call, e.g. 2000 lasts 40 calls at 50; expiry
     * or a 0x10040 key leads to the same round-or-inning choice as the summary screen.
     */
    private static void updateTimedScene() {
        debugMode = false;

        timeLeft -= elapsedTime;

        if (timeLeft <= 0 || (keyState & 0x10040) != 0) {
            clearFielders();

            if (fatigueCounter >= 2 && canAdvance) {
                startRound();
                setState(50);
                return;
            }

            // Only this path unmarks resource 213; the state 50 return above leaves it marked.
            fatigueCounter = 0;
            startInning2();

            unmarkLoaded(213);
            loadResources();
        } else {
            moveCamera(64, 80);
            drawStatusBar(67108864, false);
        }
    }

    /**
     * Empties slots 10 to 13 and zeroes the spawn count, so a later beginAtBatScene scan finds
     * none of the old sprites.
     */
    private static void clearFielders() {
        resetGame2();

        for (int i = 10; i < 14; i++) {
            players[i] = null;
        }

        ballPlayer = null;
        Sprite.spawnedCount = 0;
    }

    /**
     * Starts the event screen (state 39) and returns true when events are enabled and bit 0x200 of
     * flagBits is clear; mode 5 returns false at once, and otherwise catchTimer2 is zeroed whether
     * or not the event starts.
     */
    private static boolean queueEventIfReady(int animBase, int repeats, int x, int y) {
        if (gameMode == 5) {
            return false;
        }

        catchTimer2 = 0;

        // 0x200 is positive, so the masked value is 0 or 512 and the test passes only when the bit
        // is clear.
        if (eventEnabled && (flagBits & 0x200) <= 0) {
            if (screenState == 18 || screenState == 21) {
                drawBases(0);
            }

            buttonState[1] = 512;
            // The screen state at call time is stored before setState replaces it.
            buttonState[4] = screenState;
            buttonState[0] = 228;
            buttonState[2] = x;
            buttonState[3] = y;

            queueAnimation(ballTable, 40, true);
            setState(39);
            return true;
        } else {
            return false;
        }
    }

}
