/*
 * Runs one step of a baseball game's screen-state machine. The method reads the static screenState
 * and runs that state's handler. Many cases fall through into the next one, so a one-time setup
 * step and the per-frame step run in the same call. Handlers share almost all their state through
 * static fields here and in Sprite, and they signal each other through flags such as redrawNeeded,
 * running2, debugMode and lastKey rather than return values. After the switch, running2 controls
 * the scene render pass. The ball effect pass, any deferred state change through lastKey, the
 * lineup overlay and the cheat resets then run in that order.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameWorld extends Canvas implements Runnable {
    /**
     * Indexed with column 10 of a playerStats row when the batter and pitcher panels print a
     * position, so every value stored there has to lie between 0 and 9.
     */
    private static String[] positionNames = new String[]{"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    static final int[] baseScores = new int[]{6, 8, 5, 7, 4, 6, 2, 4, 5, 6, 6, 8, 8, 10, 10, 12};
    private static int scoreCounter;
    private static Object[] resources;
    private static byte[] dataBuffer;
    private static int[] scores2;
    private static Player musicPlayer = null;
    private static int currentScreen = -1;
    private static byte[] magicBytes = new byte[]{82, 77, 35};
    private static int homeRating;
    private static int awayRating;
    private static byte[] saveBuffer2 = null;
    private static int drawCount;
    private static byte[] tempBuffer;
    private static byte phase;
    private static int fadeSteps;
    private static int fontIndex;
    static Graphics screenGraphics;
    static int bufferHeight;
    private static int currentScreen2;
    private static Graphics backGraphics;
    private static int cursorX;
    private static int cursorY2;
    private static int clipEndX;
    private static int clipEndY;
    static int cameraX;
    static int cameraY;
    private static int fontCharWidth;
    static int[][] clipRects;
    /**
     * clipRects is assigned inside the argument expression, so it is filled before
     * deriveFrameRects reads it.
     */
    static int[][] frameRects = deriveFrameRects(clipRects = new int[][]{{1024, 19840}, {35840, 8192}, {71680, 8192}, {106496, 19840}});
    /**
     * Static initialisers run from top to bottom, so clipRects already holds its four rows here.
     * Moving this field above frameRects would pass null to deriveZoneTable.
     */
    private static int[][] zoneTable = deriveZoneTable(clipRects);
    private static int[][] altRects;
    static int[][] curvePoints;
    private static int[][] curveLimits;
    private static boolean paused2 = false;
    static int frameTick;
    private static int nextState;
    static int screenState;
    private static int batterIndex;
    private static int[] selection = new int[2];
    static Sprite batter;
    static Sprite awayTeam;
    static Sprite pitcher;
    private static int endFlag;
    /**
     * The pool has 40 entries. State 21 calls setPalette on entry 22 directly, so that slot must
     * hold a sprite whenever the aim step commits.
     */
    static Sprite2[] sprites = new Sprite2[40];
    private static int atBatIndex;
    static byte animationPhase;
    static byte ballSpeedByte;
    static byte ballType;
    /**
     * Holds a state number to switch to only after the frame has been drawn, and -1 means nothing
     * is pending. State 21 stores 48 here and state 22 stores 6.
     */
    private static int lastKey = -1;
    static int gameMode;
    static boolean isBatting;
    private static boolean paused3;
    static boolean redrawNeeded;
    private static boolean musicEnabled;
    private static boolean inningOver;
    private static int coinSide = -1;
    static Sprite activeActor;
    private static int hitCount;
    private static int anchorY;
    private static boolean cameraFollow;
    static boolean gameOver;
    private static boolean active;
    static short[][] playerStats;
    static short[][] pitcherStats;
    private static String[] playerNames;
    private static String[] labels;
    private static byte[] buffer = new byte[2];
    static byte[][] lineup;
    private static byte[][] awayLineup;
    private static byte[] batterOrder;
    static int activeTeam;
    static int activeLineup;
    private static int homeIndex;
    private static int awayIndex;
    private static boolean running = true;
    private static int[] hitZoneRect;
    static int[] countDigits;
    private static int availableCount;
    private static int hitCount2;
    static int difficulty2 = 1;
    private static int mainPlayerId;
    private static int animStep;
    static int idleTicks;
    static int pitchY;
    static int pitchZ;
    /**
     * The value -1 disables the pitch marker. Any other value is the RGB colour used in the render
     * pass to fill an 8 by 8 circle at pitchY and pitchZ.
     */
    private static int lastColor = -1;
    static int ballX2;
    static int ballY2;
    private static byte inningHalf;
    static int timeLeft;
    private static int clipHeight = 0;
    private static boolean animating;
    static boolean isRain;
    private static boolean needsRedraw;
    static boolean paused;
    private static int cursorDelay;
    private static boolean running2 = true;
    private static boolean debugMode = false;
    static boolean demoMode = false;
    private static boolean ready;
    private static int cursorY;
    private static Sprite2 fieldImage;
    private static boolean canAdvance = true;
    private static int errorsTotal;
    private static int lastKeyCode = -1;
    private static int availableMask;
    private static int activeMask;
    private static int lastTimerTick;
    /**
     * State 61 sets this to 18 or 19 each time it hands over to state 7.
     */
    private static int hitOrBuntChoice = 18;
    private static int keyBufferA;
    private static boolean isDone = false;
    private static int crowdCount;
    static short[] ballPositions = new short[400];
    private static boolean demo;
    static int fatigueCounter;
    private static boolean doubleHeader;
    private static short[][] backupBatterStats;
    private static short[][] altStatTable;
    private static boolean hasBall;
    static int outs;
    private static short[] scoreTotals;
    static byte[] buttonStates;
    static Sprite ballPlayer;
    static int animationFrame;
    private static int actionCounter;
    private static boolean isHitting;
    private static int[] aimTable;
    static boolean isWeatherDelay;
    private static boolean eventEnabled;
    /**
     * The effect pass scans these four entries from index 3 down to 0. An entry is nulled once its
     * flags equal exactly 8192.
     */
    private static Sprite[] ballEffects = new Sprite[4];
    private static boolean highlighted = false;
    static int keyState;
    static int inningNumber;
    private static boolean extraOn = false;
    static int ballPower = 0;
    static int levelCount = 0;
    static int actorIndex = 0;
    private static boolean cheatsEnabled = false;
    private static String message;
    static int menuCount;
    private static byte[] inputBuffer = new byte[2];
    private static short[] teamIds = new short[2];
    private static short[] pitcherIds = new short[2];
    private static int lastAction;
    private static int activeList;
    static byte[] fieldEnabled;
    static int activeIndex;
    static int currentBatter;
    private static byte fatigue;
    private static byte maxFatigue;
    private static byte outsLeft;
    static byte currentBatterIndex;
    private static short ballX;
    private static byte batterCount;
    private static boolean isBallInPlay;
    private static short[] bestScores;
    private static short[][] statTable;
    private static byte[][] lineupOrder;
    private static short[] slots;
    private static int[] teamRuns;
    private static int scrollOffset;
    private static int ballPhase;
    private static Graphics screenGraphics2;
    private static int elapsedTime;
    static Sprite[] players;
    static Random random;

    /**
     * Performs one update for the current screenState, then renders the play field if the handler
     * left running2 set. Handlers run before rendering so that screens which paint themselves can
     * clear running2 and skip the scene.
     */
    private void updateState() {
        // With cheats on, key bit 1 jumps to state 10 from any state except 8 and 15. State 10
        // resets and then falls into the game-over drawing. The return also skips the clip reset
        // and everything after the switch for this call.
        if (cheatsEnabled && (keyState & 1) != 0 && screenState != 8 && screenState != 15) {
            setState(10);
            return;
        }
        // Widens the clip back to the full 128 by 160 area, because state 19 and the stat panels
        // leave a narrowed clip behind them.
        screenGraphics2.setClip(0, 0, 128, 160);
        // Sets the defaults for this call: render the scene and draw the lineup overlay. Handlers
        // that draw their own full screen clear one or both flags.
        running2 = true;
        debugMode = true;
        switch (screenState) {
            case 0:
                startFielding();
                break;
            case 1:
                ++frameTick;
                // The overlay is repainted only for the first 14 ticks of state 1, because
                // frameTick grows by one each call.
                if (frameTick <= 14) {
                    drawOverlay(screenGraphics2, 31, 51, 36, 41, 0, 0);
                }

                updateScoreboard(false);
                // Three outs end the half. With needsRedraw set, the higher scoreTotals entry
                // picks state 37 or 38, and a tie goes to 38 because the test is strict. Without
                // it the state becomes 10. Nothing happens while ready is true, so the aim-table
                // playback finishes first.
                if (outs == 3) {
                    if (!ready) {
                        if (needsRedraw) {
                            outs = 0;
                            if (scoreTotals[0] > scoreTotals[1]) {
                                setState(37);
                            } else {
                                setState(38);
                            }
                        } else {
                            setState(10);
                        }
                    }
                } else if (frameTick == 9) {
                    awayTeam.state = 1;
                }

                redrawNeeded = true;
                break;
            case 2:
                // Setup for a new play. It then falls through into state 3, so the first play tick
                // runs in this same call.
                resetQueue();
                resetMatch(true);
                hitCount2 = 0;
                if (batter.frameData[5] == 2) {
                    hitCount2 = 0;
                }

                // With two outs while batting, each occupied slot from 10 to 13 is told to move up
                // one rank, unless its rank is already 4 or it carries flag 8192. A player at rank
                // 4 therefore stays where it is.
                if (isBatting && outs == 2) {
                    for (int index = 10; index < 14; ++index) {
                        Sprite backup;
                        if ((backup = players[index]) != null && backup.rank != 4 && (backup.flags & 8192) == 0) {
                            backup.targetRank = backup.rank + 1;
                            backup.state = 1;
                        }
                    }
                }

                initSlots();
                // There is no break after this call, so the state 3 body below also runs on this
                // tick.
                setState(3);
            case 3:
                // The lineup overlay is drawn during play only when there is no weather delay.
                debugMode = !isWeatherDelay;
                // Hides both at-bat sprites when play starts. Later ticks find them already hidden
                // and skip the assignments.
                if (awayTeam.alive || batter.alive) {
                    awayTeam.alive = false;
                    awayTeam.drawable = false;
                    batter.alive = false;
                    batter.drawable = false;
                }

                // Outside mode 5, the countdown is held at 2000 while sprites have spawned and any
                // of the three buttons is down. Otherwise it drains by elapsedTime each tick, so
                // with 50 per tick a full 2000 runs out after 40 ticks.
                if (gameMode != 5 && Sprite.spawnedCount > 0 && (buttonStates[0] != 0 || buttonStates[1] != 0 || buttonStates[2] != 0)) {
                    timeLeft = 2000;
                } else {
                    timeLeft -= elapsedTime;
                }

                // The play ends in one of two ways. In mode 5 it ends when pitcher flag value 1 is
                // clear or flag 1024 is set, with no aim playback and no delay. In any other mode
                // it ends when timeLeft reaches zero or below.
                if (gameMode == 5 && ((pitcher.flags & 1) == 0 || (pitcher.flags & 1024) != 0)
                        && !ready && !isWeatherDelay || gameMode != 5 && timeLeft <= 0) {
                    // More than two outs outside mode 5 closes the half, using the same winner
                    // test as states 1 and 7.
                    if (gameMode != 5 && outs > 2) {
                        if (needsRedraw) {
                            // Recentres the camera and keeps running2 true, so the final frame of
                            // the half is still rendered.
                            moveCamera(64, 80);
                            if (!ready) {
                                if (scoreTotals[0] > scoreTotals[1]) {
                                    setState(37);
                                } else {
                                    setState(38);
                                }
                            }

                            running2 = true;
                            break;
                        }

                        setState(10);
                    } else {
                        // Once fatigueCounter reaches 2 and canAdvance allows it, the game moves
                        // to the round transition in state 50. Otherwise the counter is cleared
                        // and the next inning starts.
                        if (fatigueCounter >= 2 && canAdvance) {
                            startRound();
                            setState(50);
                            break;
                        }

                        fatigueCounter = 0;
                        startInning2();
                    }

                    // The tick that hands over to the next inning or half skips the scene render.
                    running2 = false;
                } else {
                    // hitCount2 counts ticks from the start of the play. Sprites 1 to 6 appear at
                    // Sprite.firstRevealTick, and sprites 7 to 9 at secondRevealTick. After that
                    // the counter is set to -1 and stops. If the second tick came first, the
                    // counter would stop before the first group appeared.
                    if (gameMode != 5 && hitCount2 >= 0) {
                        ++hitCount2;
                        if (hitCount2 == Sprite.firstRevealTick()) {
                            showSprites(1, 6);
                        }

                        if (hitCount2 == Sprite.secondRevealTick()) {
                            showSprites(7, 9);
                            hitCount2 = -1;
                        }
                    }

                    ++frameTick;
                    moveCamera(64, 80);
                    if (isBatting) {
                        // While batting, key group 256 sends runner command 1 and key group 1024
                        // sends command 2. Group 256 is tested first, so it wins when both are
                        // held.
                        if ((keyState & 256) != 0) {
                            applyToRunners(1, false);
                        } else if ((keyState & 1024) != 0) {
                            applyToRunners(2, false);
                        }
                    } else {
                        int flaggedCount;
                        // A fielder is picked automatically only when none is flagged, pitcher
                        // flag 256 is set and some key is down. Because flag 256 is already
                        // required, the difficulty test passes only when difficulty2 differs from
                        // 1.
                        if ((flaggedCount = findFlaggedFielder()) == 0 && (pitcher.flags & 256) != 0 && keyState != 0
                                && (difficulty2 != 1 || difficulty2 == 1 && (pitcher.flags & 256) == 0)) {
                            animationFrame = 0;
                            Sprite fielder;
                            // With pitcher flag value 1 set, the search starts from
                            // Sprite.predictX and predictY instead of the pitcher's current
                            // position. Either way, only fielders 1 to 9 are searched.
                            if ((pitcher.flags & 1) != 0) {
                                fielder = findNearestFielder(Sprite.predictX, Sprite.predictY, 1, 9);
                            } else {
                                fielder = findNearestFielder(pitcher.posX, pitcher.posY, 1, 9);
                            }

                            if ((pitcher.flags & 256) == 0) {
                                activeActor = fielder;
                            }

                            // Clears every fielder's flags first, so the chosen fielder ends up as
                            // the only one marked ready.
                            resetFielderFlags();
                            fielder.ready = true;
                            fielder.subMode = 1;
                        }

                        // Fielder control runs on every non-batting tick, whether or not a pick
                        // was made above.
                        updateFielderControl(0);
                    }

                    // Requests the ball effect pass that runs after rendering.
                    isDone = true;
                }
                break;
            case 5:
                startFielding();
                break;
            case 6:
                updateMenu();
                break;
            case 7:
                ++frameTick;
                ++keyBufferA;
                updateScoreboard(false);
                // Outside mode 5, three outs close the half as in state 1. In mode 5 the at-bat
                // ends instead by going to state 46 once fatigue reaches maxFatigue.
                if (gameMode != 5 && outs == 3) {
                    if (!ready) {
                        if (needsRedraw) {
                            outs = 0;
                            if (scoreTotals[0] > scoreTotals[1]) {
                                setState(37);
                            } else {
                                setState(38);
                            }
                        } else {
                            setState(10);
                        }
                    }
                } else if (gameMode == 5 && !ready && fatigue >= maxFatigue) {
                    setState(46);
                } else {
                    // On the first tick the batter is shown and the wait before the pitch is
                    // chosen. Mode 5 waits 2 ticks. Other modes wait 15 plus the absolute value of
                    // a remainder between -15 and 15, which gives 15 to 30 ticks.
                    if (frameTick == 1) {
                        batter.alive = true;
                        if (gameMode == 5) {
                            idleTicks = 2;
                        } else {
                            idleTicks = 15 + Math.abs(random.nextInt() % 16);
                        }
                    }

                    if (awayTeam.state != 2) {
                        // The pitch starts only when batter animation slot 5 is neither 0 nor 6.
                        // In mode 5 it also needs 40 ticks and no aim playback. In other modes it
                        // needs frameTick past idleTicks, with 150 as a cap; for example,
                        // idleTicks 22 starts the pitch on tick 23.
                        if (batter.frameData[5] != 0 && batter.frameData[5] != 6
                                && (gameMode == 5 && !ready && frameTick >= 40 || gameMode != 5 && (frameTick > idleTicks || frameTick > 150))) {
                            awayTeam.state = 1;
                            lastColor = -1;
                            paused3 = false;
                            redrawNeeded = false;
                            isRain = false;
                            Sprite.bandIndex = 0;
                            Sprite.bandLow = 0;
                            Sprite.bandHigh = 0;

                            // Bits 1 to 3 of activeMask mark occupied bases. For example, a mask
                            // of 10 (binary 1010) resets the runners on bases 1 and 3. Both masks
                            // are then cleared for the new pitch.
                            for (int base = 1; base <= 3; ++base) {
                                if ((activeMask & 1 << base) != 0) {
                                    findOtherRunner(base, null).resetToIdle();
                                }
                            }

                            activeMask = 0;
                            availableMask = 0;
                        } else {
                            // While waiting, the idle animation is re-queued whenever it is not
                            // animation 3 or has finished. Animation 3 is chosen when the
                            // remainder falls in 0 to 4 out of 0 to 99, about one time in twenty;
                            // otherwise animation 1 is used.
                            if (awayTeam.frameData[5] != 3 || isAnimationDone(awayTeam.frameData)) {
                                if (Math.abs(random.nextInt() % 100) < 5) {
                                    queueAnimation(awayTeam.frameData, 3, false);
                                } else {
                                    queueAnimation(awayTeam.frameData, 1, false);
                                }
                            }

                            redrawNeeded = true;
                        }
                    } else {
                        redrawNeeded = true;
                    }
                }

                redrawNeeded = true;
                break;
            case 10:
                // Resets the game, then falls through into the state 8 drawing on the same tick.
                resetGame();
            case 8:
                drawGameOver();
                break;
            case 9:
                // The scoreboard is redrawn each tick only when currentScreen2 is 0.
                if (currentScreen2 == 0) {
                    drawScoreboard2(true);
                }

                ++frameTick;
                // On the first tick, track 4 starts and drawing is limited to the top 52 rows.
                if (frameTick == 1) {
                    playTrack(4, true);
                    setClipAndDraw(0, 0, 128, 52);
                }

                // After 14 ticks, the pitcher's x and y and the vertical speed are restored from
                // the saved values. Outside mode 5 a ballPlayer is created. The pitcher is placed
                // at 53760, 38400, which is 420, 300 after a shift right by 7, and the state moves
                // to 2.
                if (frameTick > 14) {
                    pitcher.x = Sprite.savedVelX;
                    pitcher.y = Sprite.savedVelY;
                    Sprite.verticalSpeed = Sprite.savedVelZ;
                    setPlayersActive(false);
                    stopPlayer();
                    if (gameMode != 5) {
                        ballPlayer = new Sprite(10, 53760, 38400, 0, 0, true, true);
                    }

                    pitcher.setSize(4);
                    pitcher.state = 13;
                    pitcher.posX = 53760;
                    pitcher.posY = 38400;
                    Sprite.height = 1920;
                    pitcher.alive = true;
                    pitcher.engageNearest();
                    pitcher.frameData[12] = 1;
                    batter.frameData[12] = 1;
                    setRunnersActive(false, false);
                    setFieldersEnabled(true);
                    setCameraTarget(0, 0, pitcher, false);
                    setState(2);
                    running2 = false;
                    break;
                }

                redrawNeeded = false;
                updateScoreboard(true);
                // On the first entry, fielders are frozen and the current vertical speed is saved
                // into savedVelZ. Setting pitcher.state to 15 makes later ticks skip this block
                // until the restore step above.
                if (pitcher.state != 15) {
                    setFieldersActive(false);
                    setFieldersEnabled(false);
                    Sprite.savedVelZ = Sprite.verticalSpeed;
                    pitcher.state = 15;
                    pitcher.alive = true;
                    pitcher.frameData[12] = 1;
                    batter.frameData[12] = 1;
                }
                break;
            case 36:
                // Runs the pitch setup once, then falls into the per-tick batting update of state
                // 11.
                pitchBall();
            case 11:
                updateBatting();
                break;
            case 39:
                // Starts a new game, then falls into the play input handling of state 12 on the
                // same tick.
                startNewGame();
            case 12:
                handlePlayInput();
                break;
            case 37:
            case 38:
                // States 37 and 38 reset for the next inning, then share the transition drawing of
                // states 13 and 14.
                resetForNewInning();
            case 13:
            case 14:
                drawSceneTransition();
                break;
            case 15:
                updateIntro();
                break;
            case 16:
                animating = false;
                demoMode = true;
                // While paused is false, the intro slides in. When cameraY reaches -26 the
                // batter's animation 0 is queued. Once cameraY is at or above 0 with batter
                // animation 1 running, the slide stops, paused is set and frameTick is reset.
                if (!paused) {
                    updateScoreboard(true);
                    ++frameTick;
                    if (cameraY == -26) {
                        queueAnimation(batter.frameData, 0, false);
                    }

                    if (cameraY >= 0 && batter.frameData[5] == 1) {
                        paused = true;
                        redrawNeeded = false;
                        frameTick = 0;
                        cameraY = 0;
                        setScreenMode(0);
                    }
                    break;
                }

                playAnimation(awayTeam.frameData, 1);
                // A batter order of -1 means no choice has been made yet. Team 1 then tries a
                // substitution and skips rendering. Team 0 instead clears the selection fields and
                // opens the selection screen in state 28.
                if (activeTeam == 1) {
                    if (batterOrder[1] == -1) {
                        tryStartSubstitution();
                        running2 = false;
                        break;
                    }
                } else if (batterOrder[0] == -1) {
                    lastAction = -1;
                    selection[0] = -1;
                    selection[1] = 0;
                    inputBuffer[0] = -1;
                    inputBuffer[1] = 0;
                    teamIds[1] = 0;
                    pitcherIds[0] = 1;
                    activeList = 1;
                    if (awayLineup[0] != null) {
                        // Stores the length of the first away lineup row. The byte cast makes any
                        // length above 127 wrap negative.
                        pitcherIds[1] = (byte) awayLineup[0].length;
                    }

                    message = getString(13631490);
                    markLoaded(213);
                    loadResources();
                    setState(28);
                    running2 = true;
                    break;
                }

                updateScoreboard(false);
                // The batter panel is painted only when redrawNeeded is false. Because this state
                // sets redrawNeeded to true at the end, the panel is painted once until something
                // clears the flag.
                if (!redrawNeeded && screenState == 16) {
                    beginScreenMode(3);
                    int panelTop = 96;
                    int panelLeft = 1;
                    if (running) {
                        // The panel sits at x 53 when selectedField is 0 and at x 1 otherwise.
                        // Every text position below is offset from boxX, so the whole panel moves
                        // together.
                        int boxX = batter.selectedField == 0 ? 53 : 1;
                        screenGraphics2.setClip(boxX, 91, 74, 64);
                        drawSignboard(
                                screenGraphics2,
                                boxX,
                                99,
                                12, 64,
                                158, 159, 10, 11
                        );
                        drawLabelledValue(screenGraphics2, boxX + 4, 100, activeLineup, playerNames[batter.typeIndex], 4);
                        drawStatusBox(screenGraphics2, boxX + 20, 151);
                        int playerIndex = batter.typeIndex;
                        String average;
                        short homeRuns;
                        int runsBattedIn;
                        short stolenBases;
                        // In gameMode 2 or higher, the home runs, RBI and stolen bases come from
                        // backupBatterStats columns 6, 7 and 10. Otherwise they come from
                        // playerStats columns 0, 1 and 5, and only the low eight bits of column 1
                        // are shown. Both branches format the average the same way.
                        if (gameMode >= 2) {
                            average = formatAverage(playerIndex);
                            homeRuns = backupBatterStats[playerIndex][6];
                            runsBattedIn = backupBatterStats[playerIndex][7];
                            stolenBases = backupBatterStats[playerIndex][10];
                        } else {
                            average = formatAverage(playerIndex);
                            homeRuns = playerStats[playerIndex][0];
                            runsBattedIn = playerStats[playerIndex][1] & 255;
                            stolenBases = playerStats[playerIndex][5];
                        }

                        drawText("\\THIS SEASON", boxX + 31 + 15, 110, 2, 1, screenGraphics2);
                        drawText("" + '~' + "POS", boxX + 31 - 12, 118, 2, 0, screenGraphics2);
                        drawText("" + '~' + positionNames[playerStats[playerIndex][10]], boxX + 31 + 24, 118, 2, 0, screenGraphics2);
                        drawText("" + '~' + "AVG", boxX + 31 - 12, 124, 2, 0, screenGraphics2);
                        drawText("" + '~' + "HR", boxX + 31 - 12, 130, 2, 0, screenGraphics2);
                        drawText("" + '~' + "RBI", boxX + 31 - 12, 136, 2, 0, screenGraphics2);
                        drawText("" + '~' + "SB", boxX + 31 - 12, 142, 2, 0, screenGraphics2);
                        drawOptionalText(boxX + 31 + 24, 142, 2, Integer.toString(stolenBases));
                        drawOptionalText(boxX + 31 + 24, 124, 2, average);
                        drawOptionalText(boxX + 31 + 24, 130, 2, Integer.toString(homeRuns));
                        drawOptionalText(boxX + 31 + 24, 136, 2, Integer.toString(runsBattedIn));
                    }

                    clearInputState();
                    // The overlay box matches the panel side: x 63 when selectedField is 0, and x
                    // 1 otherwise.
                    int overlayX = batter.selectedField == 0 ? 63 : 1;
                    drawOverlay(screenGraphics2, overlayX, 96, 64, 64, 0, 0);
                    cursorY = 5;
                    // The field image palette is taken from column 16 of the batter's playerStats
                    // row.
                    fieldImage.setPalette(playerStats[batter.typeIndex][16]);
                }

                redrawNeeded = true;
                batter.alive = true;
                break;
            case 17:
                demoMode = true;
                // The post-increment compares the old value, so this setup runs only on the first
                // tick after frameTick was set to 0.
                if (frameTick++ == 0) {
                    // If a substitution starts, frameTick is set back to 0 and rendering is
                    // skipped, so the setup runs again when this state resumes.
                    if (tryStartSubstitution()) {
                        frameTick = 0;
                        running2 = false;
                        break;
                    }

                    // A value above 80 out of 0 to 99 (81 to 99, about 19 in 100) plays one of
                    // tracks 10, 11 or 12.
                    if (Math.abs(random.nextInt() % 100) > 80) {
                        int firstTrack = 0;
                        int lastTrack = 12;
                        int baseTrack = 10;
                        int track;
                        playTrack(track = 10 + Math.abs(random.nextInt() % 3), false);
                    }

                    timeLeft = 3000;
                    redrawNeeded = false;
                    batter.drawable = true;
                    batter.alive = true;
                }

                updateScoreboard(false);
                if (!redrawNeeded) {
                    beginScreenMode(4);
                    int panelTop = 96;
                    int panelLeft = 1;
                    if (running) {
                        int offset = Math.max(-636, 0);
                        Math.min(Math.max(90, 0) * 5, 25);
                        int boxX = batter.selectedField == 0 ? offset + 58 - 5 : 1 - offset;
                        screenGraphics2.setClip(boxX, 11, 74, 74);
                        drawSignboard(
                                screenGraphics2,
                                boxX,
                                17,
                                159, 10,
                                11, 12, 64, 158
                        );
                        // The pitcher's name index is activeTeam * 20 + 11 + batterOrder. Its stat
                        // index on the next line is activeTeam * 9 + batterOrder. For team 1 with
                        // order 2 these are 33 and 11.
                        drawLabelledValue(screenGraphics2, boxX + 5, 18, activeTeam, playerNames[activeTeam * 20 + 11 + batterOrder[activeTeam]], 5);
                        int pitcherIndex = activeTeam * 9 + batterOrder[activeTeam];
                        String era;
                        short wins;
                        short losses;
                        short strikeouts;
                        // Above gameMode 1, the ERA, wins, losses and strikeouts come from
                        // altStatTable columns 2, 0, 1 and 6. Otherwise they come from
                        // pitcherStats columns 4, 2, 3 and 1. The two formatDecimal calls pass
                        // different flags.
                        if (gameMode > 1) {
                            era = formatDecimal(altStatTable[pitcherIndex][2], true);
                            wins = altStatTable[pitcherIndex][0];
                            losses = altStatTable[pitcherIndex][1];
                            strikeouts = altStatTable[pitcherIndex][6];
                        } else {
                            era = formatDecimal(pitcherStats[pitcherIndex][4], false);
                            wins = pitcherStats[pitcherIndex][2];
                            losses = pitcherStats[pitcherIndex][3];
                            strikeouts = pitcherStats[pitcherIndex][1];
                        }

                        int textX = boxX + 21;
                        drawText("\\THIS SEASON", textX + 2, 27, 2, 0, screenGraphics2);
                        drawText("" + '~' + "POS", textX, 35, 2, 0, screenGraphics2);
                        drawText("" + '~' + positionNames[playerStats[activeTeam * 20 + 11 + batterOrder[activeTeam]][10]], textX + 34, 35, 2, 0, screenGraphics2);
                        drawText("" + '~' + "SO", textX, 43, 2, 0, screenGraphics2);
                        drawOptionalText(textX + 34, 43, 2, Integer.toString(strikeouts));
                        drawText("" + '~' + "ERA", textX, 51, 2, 0, screenGraphics2);
                        drawOptionalText(textX + 34, 51, 2, era);
                        drawText("" + '~' + "RECORD", textX, 59, 2, 0, screenGraphics2);
                        // The record is printed as wins, a hyphen and losses, for example 7-3.
                        drawOptionalText(textX + 34, 59, 2, "" + wins + "-" + losses);
                        drawStatusBox(screenGraphics2, textX, 67);
                    }

                    clearInputState();
                    // After the panel, the overlay covers the whole 128 by 160 screen.
                    drawOverlay(screenGraphics2, 0, 0, 128, 160, 0, 0);
                }

                redrawNeeded = true;
                break;
            case 18: {
                // chosen becomes 1 only when a key group leads to a usable target.
                int chosen = 0;
                // Four key groups map to findLeadRunner directions 1 to 4. They are tested in a
                // fixed order with the first group checked in the outer test, so when several
                // groups are held, the first match decides.
                if ((keyState & 262152) == 0 && (keyState & 4194368) == 0) {
                    if ((keyState & 524320) != 0) {
                        int slot;
                        // A result of 12 is rejected, and so is any slot whose fieldEnabled entry
                        // is zero.
                        if ((slot = findLeadRunner(2, activeIndex)) != 12 && fieldEnabled[slot] != 0) {
                            pitcher.state = slot;
                            // The range check comes after the assignment. A result outside 0 to 12
                            // therefore stays in pitcher.state but does not advance the state.
                            if (pitcher.state >= 0 && pitcher.state <= 12) {
                                chosen = 1;
                            }
                        }
                    } else if ((keyState & 1048704) != 0) {
                        int slot;
                        if ((slot = findLeadRunner(3, activeIndex)) != 12 && fieldEnabled[slot] != 0) {
                            pitcher.state = slot;
                            if (pitcher.state >= 0 && pitcher.state <= 12) {
                                chosen = 1;
                            }
                        }
                    } else {
                        int slot;
                        if ((keyState & 2097664) != 0 && (slot = findLeadRunner(4, activeIndex)) != 12 && fieldEnabled[slot] != 0) {
                            pitcher.state = slot;
                            if (pitcher.state >= 0 && pitcher.state <= 12) {
                                chosen = 1;
                            }
                        }
                    }
                } else {
                    int slot;
                    if ((slot = findLeadRunner(1, activeIndex)) != 12 && fieldEnabled[slot] != 0) {
                        pitcher.state = slot;
                        if (pitcher.state >= 0 && pitcher.state <= 12) {
                            chosen = 1;
                        }
                    }
                }

                updateScoreboard(false);
                redrawNeeded = true;
                // A valid pick resets frameTick and moves to state 19.
                if (chosen != 0) {
                    frameTick = 0;
                    setState(19);
                }
                break;
            }
            case 19:
                // frameTick is not advanced in this state. While it is at most 5, the clip is
                // narrowed to the small rectangle of whichever direction matched, so drawBackdrop
                // repaints only that marker. The -8 origin places part of one marker off screen.
                if (frameTick <= 5) {
                    if (pitcher.state == findLeadRunner(1, activeIndex)) {
                        screenGraphics2.setClip(12, 82, 9, 7);
                    } else if (pitcher.state == findLeadRunner(2, activeIndex)) {
                        screenGraphics2.setClip(-8, 102, 7, 9);
                    } else if (pitcher.state == findLeadRunner(3, activeIndex)) {
                        screenGraphics2.setClip(33, 102, 7, 9);
                    } else if (pitcher.state == findLeadRunner(4, activeIndex)) {
                        screenGraphics2.setClip(12, 123, 9, 7);
                    }

                    drawBackdrop(false, 160);
                }

                updateScoreboard(false);
                redrawNeeded = true;
                break;
            case 21: {
                // Default horizontal aim limits. selectedField 0 lowers the left limit to 4480,
                // and any other value raises the right limit to 11904.
                int minX = 5760;
                int maxX = 10624;
                if (batter.selectedField == 0) {
                    minX = 4480;
                } else {
                    maxX = 11904;
                }

                // A shift right by 7 divides by 128 to get pixels, and subtracting 512 (4 pixels)
                // centres the 8 by 8 box. For example, ballX2 8192 gives (8192 - 512) >> 7 = 60,
                // so the box spans 60 to 67, around 64.
                drawOverlay(screenGraphics2, (ballX2 - 512) >> 7, (ballY2 - 512) >> 7, 8, 8, 0, 0);
                // A second marker follows the aim horizontally on the fixed row at y 147.
                drawOverlay(screenGraphics2, (ballX2 - 512) >> 7, 147, 8, 8, 0, 0);
                int markerX = batter.selectedField == 0 ? 103 : 25;
                // The hit zone marker sits at x 103 or 25, and its y shifts with cameraY.
                setSpritePosition(hitZoneRect, markerX, 118 - cameraY);
                drawOverlay(screenGraphics2, markerX - 10, 118 - cameraY - 10, 20, 20, 0, 0);
                updateScoreboard(false);
                redrawNeeded = true;
                ++frameTick;
                // Bits from inningNumber count the same as held keys. Only one direction moves per
                // tick, because the tests form an else-if chain. Straight moves step 320 units,
                // which is 2.5 pixels. Diagonal moves step 226 on each axis, because 320 divided
                // by the square root of 2 is about 226, so the speed stays equal.
                if (((keyState | inningNumber) & 262152) != 0) {
                    ballY2 -= 320;
                } else if (((keyState | inningNumber) & 524320) != 0) {
                    ballX2 -= 320;
                } else if (((keyState | inningNumber) & 1048704) != 0) {
                    ballX2 += 320;
                } else if (((keyState | inningNumber) & 2097664) != 0) {
                    ballY2 += 320;
                } else if (((keyState | inningNumber) & 4) != 0) {
                    ballY2 -= 226;
                    ballX2 -= 226;
                } else if (((keyState | inningNumber) & 16) != 0) {
                    ballY2 -= 226;
                    ballX2 += 226;
                } else if (((keyState | inningNumber) & 256) != 0) {
                    ballY2 += 226;
                    ballX2 -= 226;
                } else if (((keyState | inningNumber) & 1024) != 0) {
                    ballY2 += 226;
                    ballX2 += 226;
                }

                // Clamps the aim. With the default limits this is 45 to 83 pixels horizontally,
                // and 94 to 139 pixels vertically for 12032 to 17792.
                if (ballX2 < minX) {
                    ballX2 = minX;
                } else if (ballX2 > maxX) {
                    ballX2 = maxX;
                }

                if (ballY2 < 12032) {
                    ballY2 = 12032;
                } else if (ballY2 > 17792) {
                    ballY2 = 17792;
                }

                // The aim is committed when key group 4194368 is down or the hit zone animation
                // has finished. Until then the state keeps moving the marker.
                if ((keyState & 4194368) == 0 && !isAnimationDone(hitZoneRect)) {
                    break;
                }

                // classify the aim point into the outer, middle or centre band
                if (ballX2 >= 6528 && ballX2 <= 7082 || ballX2 >= 9298 && ballX2 <= 9856 || ballY2 >= 13056 && ballY2 <= 13738
                        || ballY2 >= 16466 && ballY2 <= 17152) {
                    // The axis tests are joined with OR and checked in order. A point in an outer
                    // range on either axis gets 2 even if the other axis is central, and shared
                    // edges such as 7082 go to the earlier band. For example, X 8000 and Y 15000
                    // miss the first two tests and get 0 through the range 7636 to 8744.
                    inningHalf = 2;
                } else if (ballX2 >= 7082 && ballX2 <= 7636 || ballX2 >= 8744 && ballX2 <= 9298 || ballY2 >= 13610 && ballY2 <= 14420
                        || ballY2 >= 15784 && ballY2 <= 16466) {
                    inningHalf = 1;
                } else if (ballX2 >= 7636 && ballX2 <= 8744 || ballY2 >= 14420 && ballY2 <= 15784) {
                    inningHalf = 0;
                } else {
                    // Points outside every listed range, such as X below 6528 together with Y
                    // below 13056, default to 1.
                    inningHalf = 1;
                }

                // Commits the aim. The pitcher gets size 2 and the aim point as its target, and
                // the per-pitch fields and marker slots are cleared.
                pitcher.setSize(2);
                pitcher.targetX = ballX2;
                pitcher.targetY = ballY2;
                batter.alive = true;
                frameTick = 0;
                redrawNeeded = false;
                paused3 = false;
                lastColor = -1;
                atBatIndex = 0;
                animationPhase = 0;
                ballSpeedByte = 0;
                sprites[22].setPalette(0);
                resetSlot(hitZoneRect);
                resetSlot(countDigits);
                drawHeader();
                // Advances ballPhase by 5 for each committed aim.
                ballPhase += 5;
                // State 48 is applied only after rendering, so this tick still draws as state 21.
                lastKey = 48;
                break;
            }
            case 22: {
                updateScoreboard(false);
                redrawNeeded = true;
                // In mode 5 the counter is not advanced and cycle stays 0.
                int cycle = 0;
                if (gameMode != 5) {
                    // Runs on a 20-tick cycle. Tick 5 draws count 0. Tick 0 draws count 1 when
                    // animStep is above 5, count 4 when it is 4 or 5, and count 2 otherwise.
                    int tick = frameTick++ % 20;
                    int tickCopy = tick;
                    cycle = tick;
                    if (tick == 5) {
                        drawCounts(0);
                    } else if (cycle == 0) {
                        if (animStep > 5) {
                            drawCounts(1);
                        } else if (animStep > 3) {
                            drawCounts(4);
                        } else {
                            drawCounts(2);
                        }
                    }
                }

                // The state keeps waiting unless awayTeam.isOurs is set, or inningOver is set and
                // the cycle is past 15. In mode 5 the cycle stays 0, so inningOver alone does not
                // end the wait.
                if (!awayTeam.isOurs && (!inningOver || cycle <= 15)) {
                    break;
                }

                playAnimation(awayTeam.frameData, 1);
                paused3 = false;
                isRain = false;
                lastColor = -1;
                // At the end of a half inning, the timer is set to 3000, the next half begins and
                // mode 0 is entered.
                if (inningOver) {
                    timeLeft = 3000;
                    frameTick = 0;
                    inningOver = false;
                    batter.setIdleFrame();
                    beginNextHalfInning();
                    updateBatterSprite();
                    enterMode(0);
                } else if (batter.frameData[5] != 6 || batter.frameData[5] == 6 && isAnimationDone(batter.frameData)) {
                    if (isBatting) {
                        lastKey = 6;
                    } else {
                        setState(18);
                    }

                    redrawNeeded = false;
                }

                // The hint text is cleared only on ticks that get past the wait above.
                Sprite.hintText = null;
                break;
            }
            case 23:
                // Sets up the scene once, then falls into the timed update of state 24.
                beginAtBatScene();
            case 24:
                updateTimedScene();
                break;
            case 25:
                // Builds the play menu, then falls into its input handling in state 26.
                buildPlayMenu();
            case 26:
                handlePlayMenu();
                break;
            case 27:
                debugMode = false;
                // States 27 and 29 share the substitute menu and differ only in the state number
                // passed. Both skip the scene render and the lineup overlay.
                showSubstituteMenu(27);
                running2 = false;
                break;
            case 28:
                showTitle();
                break;
            case 29:
                debugMode = false;
                showSubstituteMenu(29);
                running2 = false;
                break;
            case 30:
                debugMode = false;
                // screenState is assigned directly, without going through setState, and the case
                // falls into state 31 on the same tick.
                initMenuData();
                screenState = 31;
            case 31:
                debugMode = false;
                handleInput();
                running2 = false;
                break;
            case 32:
            case 40:
                // States 32 and 40 prepare the fielding scene once and fall through into the
                // animation update of states 33 and 41.
                prepareFieldingScene();
            case 33:
            case 41:
                updateAnimation();
                break;
            case 34:
                renderFrame();
                break;
            case 35:
                enterMode(crowdCount);
                break;
            case 46:
                debugMode = false;
                // Advances the level, stops playback and sets state 42 directly, falling through
                // into it.
                advanceLevel();
                stopPlayer();
                screenState = 42;
            case 42:
                debugMode = false;
                awayTeam.drawable = true;
                awayTeam.alive = false;
                queueAnimation(awayTeam.frameData, 1, false);
                batter.drawable = true;
                batter.alive = false;
                batter.setIdleFrame();
                // When the ball is in play the order is built for outsLeft; otherwise for outsLeft
                // - 1. For example, outsLeft 3 without play builds for 2.
                buildOrder(isBallInPlay ? (int) outsLeft : outsLeft - 1);
                redrawNeeded = false;
                // Sets state 43 and falls through to it. redrawNeeded was just cleared, so the
                // table is drawn on this same tick.
                setState(43);
            case 43:
                debugMode = false;
                // Nothing in this state sets redrawNeeded, so the table repaints every tick while
                // it stays false, and that drives the blinking highlight through scrollOffset.
                if (!redrawNeeded) {
                    drawBackdrop(true, 160);
                    drawText(getString(13893644), 64, 149, 2, 1, screenGraphics2);
                    drawTitledPanel(screenGraphics2, 3, 14, 122, 131, 0, getString(13434904), 1, !redrawNeeded);
                    int tableRight = 104;
                    int tableBottom = 111;
                    int headerY = 32;
                    int rowGap = 8;
                    String nameColumn = "";
                    String labelColumn = "";
                    String bestColumn = "";
                    String totalColumn = "";
                    String[] statColumns = new String[3];

                    for (int column = 0; column < 3; ++column) {
                        statColumns[column] = "";
                    }

                    resetTextMetrics();
                    int[] bestTotal = new int[2];
                    int[] bestThird = new int[2];
                    int[] bestScore = new int[2];
                    bestTotal[0] = 0;
                    bestTotal[1] = 0;
                    bestThird[0] = 0;
                    bestThird[1] = 0;
                    bestScore[0] = 0;
                    bestScore[1] = 0;

                    // Builds each column as one string, adding one cell per row followed by a bar
                    // separator. Each cell gets a prefix: a tilde for rows below batterCount and a
                    // greater-than sign for the rest.
                    for (int row = 0; row < 8; ++row) {
                        short slot = slots[row];
                        String prefix = "~";
                        if (slot == currentBatterIndex) {
                            // The current batter's row gets a bar at y 42 + row * 9 + 1, which for
                            // row 3 is 70.
                            drawSplitBarAt(screenGraphics2, 8, 42 + row * 9 + 1, 112);
                        }

                        if (row >= batterCount) {
                            prefix = ">";
                        }

                        String nameCell = nameColumn + prefix;
                        String bestCell = bestColumn + prefix;
                        String labelCell = labelColumn + prefix;
                        String totalCell = totalColumn + prefix;
                        nameColumn = nameCell + playerNames[slot] + "|";
                        labelColumn = labelCell + labels[slot] + "|";
                        int rowTotal = 0;
                        int hasStats = 0;

                        // Stat 1 is shown as the difference between statTable rows 1 and 0. A stat
                        // whose index is above curveLimitsFor(slot) shows a dash; a limit of 0,
                        // for example, shows only the first stat. rowTotal adds up the shown
                        // values.
                        for (int stat = 0; stat < 3; ++stat) {
                            statColumns[stat] = statColumns[stat] + prefix;
                            if (stat > curveLimitsFor(slot)) {
                                statColumns[stat] = statColumns[stat] + "-|";
                            } else {
                                hasStats = 1;
                                statColumns[stat] = statColumns[stat]
                                        + (stat == 1 ? statTable[1][slot] - statTable[0][slot] : (int) statTable[stat][slot]);
                                statColumns[stat] = statColumns[stat] + "|";
                                rowTotal += stat == 1 ? statTable[1][slot] - statTable[0][slot] : (int) statTable[stat][slot];
                            }
                        }

                        // The best column shows a value only if at least one stat was shown for
                        // the row.
                        if (hasStats != 0) {
                            bestColumn = bestCell + bestScores[slot] + "|";
                        } else {
                            bestColumn = bestCell + "-|";
                        }

                        // The best values are tracked only while the ball is in play. The strict
                        // comparison keeps the earlier row on ties, and if no value is above 0,
                        // row 0 stays marked.
                        if (isBallInPlay) {
                            if (bestScores[slot] > bestScore[1]) {
                                bestScore[0] = row;
                                bestScore[1] = bestScores[slot];
                            }

                            if (rowTotal > bestTotal[1]) {
                                bestTotal[0] = row;
                                bestTotal[1] = rowTotal;
                            }

                            // The third-stat best is checked only for rows 0 and 1.
                            if (row < 2 && statTable[2][slot] > bestThird[1]) {
                                bestThird[0] = row;
                                bestThird[1] = statTable[2][lineupOrder[0][row]];
                            }
                        }

                        totalColumn = totalCell + rowTotal + "|";
                    }

                    String summary;
                    // outsLeft 1 gives a message that wraps the batter's name in two strings.
                    // Otherwise, if the batter's limit reaches outsLeft - 1, a result line is
                    // built, or a winner line while the ball is in play. Any other case uses a
                    // third string.
                    if (outsLeft == 1) {
                        summary = getString(13434882) + playerNames[currentBatterIndex] + getString(13434883);
                    } else if (curveLimitsFor(currentBatterIndex) >= outsLeft - 1) {
                        summary = playerNames[currentBatterIndex] + getString(13434884);
                        if (isBallInPlay) {
                            // When teamRuns[0] is less than teamRuns[1], the winner's name comes
                            // from lineupOrder entry 0; otherwise it comes from entry 1, which
                            // includes ties.
                            summary = buildResultPrefix() + getString(13434885)
                                    + (teamRuns[0] < teamRuns[1] ? playerNames[lineupOrder[0][0]] : playerNames[lineupOrder[0][1]]);
                        } else if (outsLeft == 2) {
                            summary = summary + "|" + getString(13434886);
                        } else if (outsLeft == 3) {
                            summary = summary + getString(13434887);
                        }
                    } else {
                        summary = playerNames[currentBatterIndex] + getString(13434888);
                    }

                    // The layout alternates every 10 ticks. scrollOffset values 0 to 9 give false
                    // and 10 to 19 give true, so 13 selects the total and best layout.
                    boolean alternate = scrollOffset++ % 20 >= 10;
                    screenGraphics2.setColor(16777215);
                    if (isBallInPlay) {
                        // While the ball is in play, the highlights alternate with the layout. The
                        // first view marks the best third stat, and the second marks the best
                        // total and the best score.
                        if (!alternate) {
                            screenGraphics2.setColor(16776960);
                            screenGraphics2.fillRect(107, 42 + bestThird[0] * 9 + 1, 13, 8);
                        } else {
                            screenGraphics2.setColor(16766835);
                            screenGraphics2.fillRect(77, 42 + bestTotal[0] * 9 + 1, 18, 8);
                            screenGraphics2.fillRect(96, 42 + bestScore[0] * 9 + 1, 24, 8);
                        }

                        screenGraphics2.setColor(16777215);
                        // A separator is drawn below a fixed number of rows, at 42 + 9 per row.
                        // With the ball in play it falls after one row (51). With outsLeft 2 it
                        // falls after four rows (78), and with outsLeft 3 after two rows (60).
                        screenGraphics2.drawLine(8, 51, 119, 51);
                    } else if (outsLeft == 2) {
                        screenGraphics2.drawLine(8, 78, 119, 78);
                    } else if (outsLeft == 3) {
                        screenGraphics2.drawLine(8, 60, 119, 60);
                    }

                    screenGraphics2.setColor(16777215);
                    screenGraphics2.drawLine(8, 42, 119, 42);
                    // The first view shows the three stat columns, with four vertical rules. The
                    // second view shows the total and best columns, with three rules.
                    if (!alternate) {
                        drawText(summary, 64, 118, 2, 1, screenGraphics2);
                        screenGraphics2.drawLine(8, 114, 119, 114);
                        screenGraphics2.drawLine(54, 42, 54, 114);
                        screenGraphics2.drawLine(76, 42, 76, 114);
                        screenGraphics2.drawLine(91, 42, 91, 114);
                        screenGraphics2.drawLine(106, 42, 106, 114);
                        drawText(getString(13434889), 34, 33, 2, 1, screenGraphics2);
                        drawText(getString(13434890), 65, 33, 2, 1, screenGraphics2);
                        drawText(getString(13434891), 85, 33, 2, 1, screenGraphics2);
                        drawText(getString(13434892), 99, 33, 2, 1, screenGraphics2);
                        drawText(getString(13434893), 114, 33, 2, 1, screenGraphics2);
                        drawText(nameColumn, 13, 43, 2, 0, screenGraphics2);
                        layoutText(labelColumn, 65, 43, 2, 1, false);
                        layoutText(statColumns[0], 84, 43, 2, 1, false);
                        layoutText(statColumns[1], 99, 43, 2, 1, false);
                        layoutText(statColumns[2], 113, 43, 2, 1, false);
                    } else {
                        drawText(summary, 64, 118, 2, 1, screenGraphics2);
                        screenGraphics2.drawLine(8, 114, 119, 114);
                        screenGraphics2.drawLine(54, 42, 54, 114);
                        screenGraphics2.drawLine(76, 42, 76, 114);
                        screenGraphics2.drawLine(95, 42, 95, 114);
                        drawText(getString(13434889), 34, 33, 2, 1, screenGraphics2);
                        drawText(getString(13434890), 65, 33, 2, 1, screenGraphics2);
                        drawText(getString(13434894), 87, 33, 2, 1, screenGraphics2);
                        drawText(getString(13434895), 109, 33, 2, 1, screenGraphics2);
                        drawText(nameColumn, 13, 43, 2, 0, screenGraphics2);
                        layoutText(labelColumn, 65, 43, 2, 1, false);
                        layoutText(totalColumn, 87, 43, 2, 1, false);
                        layoutText(bestColumn, 109, 43, 2, 1, false);
                    }

                    clearPitchSlot();
                    // Both at-bat sprites are hidden while this table is on screen.
                    batter.drawable = false;
                    awayTeam.drawable = false;
                }

                if (keyState != 0) {
                    // When any key is pressed, the game restarts into state 45 without rendering
                    // if the ball is not in play and the batter has reached the limit. Otherwise,
                    // a current batter who matches the leading entry of lineupOrder[0] gets banner
                    // 0 and state 40. Anyone else gets banner 1 and state 44 with frameTick preset
                    // to 90.
                    if (!isBallInPlay && curveLimitsFor(currentBatterIndex) >= outsLeft - 1) {
                        restartGame(-1);
                        setState(45);
                        running2 = false;
                        break;
                    }

                    setScreenMode(0);
                    if (teamRuns[0] > teamRuns[1] ? lineupOrder[0][0] == currentBatterIndex : lineupOrder[0][1] == currentBatterIndex) {
                        showBanner(0);
                        setState(40);
                        break;
                    }

                    showBanner(1);
                    frameTick = 90;
                    setState(44);
                }
                break;
            case 44:
                debugMode = false;
                updateFinalScore();
                break;
            case 45:
                debugMode = false;
                updateScoreboard(false);
                break;
            case 48:
                drawOverlay(screenGraphics2, 31, 51, 36, 41, 0, 0);
                drawOverlay(screenGraphics2, 0, 0, 0, 0, 0, 0);
                updateScoreboard(false);
                redrawNeeded = true;
                break;
            case 50:
                // State 50 returns immediately. This skips the render pass, the effect pass, the
                // deferred state, the lineup overlay and the cheat resets.
                drawPitchFrame();
                return;
            case 51:
                endRound();
                break;
            case 52:
                stopMusic();
                break;
            case 53:
                initFieldScene();
                break;
            case 54:
                updateFieldScene();
                break;
            case 55:
                drawScoreScreen();
                break;
            case 56:
                finishInning();
                break;
            case 57:
                startInning();
                break;
            case 58:
                updateSelection();
                break;
            case 59:
                buildCheatMenu();
            case 60:
                updateCheatScreen();
                break;
            case 61:
                demoMode = true;
                updateScoreboard(false);
                // Hands over after two ticks, or at once when key group 4194368 is down.
                if (++frameTick >= 2 || (keyState & 4194368) != 0) {
                    ++lastTimerTick;
                    hitOrBuntChoice = 18;
                    // After more than three handovers, a remainder of 0 out of 3 switches the
                    // choice to 19.
                    if (lastTimerTick > 3 && Math.abs(random.nextInt()) % 3 == 0) {
                        hitOrBuntChoice = 19;
                    }

                    frameTick = 0;
                    keyBufferA = 0;
                    setState(7);
                }

                redrawNeeded = true;
                break;
            default:
                break;
        }

        // This runs after the handlers, so it sees any state that setState chose during this tick.
        switch (screenState) {
            case 48:
                queueEventIfReady(228, 512, 14942208, 14942217);
                break;
            default:
                break;
        }

        // The render pass: update the actors, clear the fielder selection, paint the scene, then
        // overlay the pitch marker, announcements, aim playback and per-state extras.
        if (running2) {
            running2 = false;
            updateActors();
            clearFielderSelection();
            paintScene();
            if (lastColor != -1) {
                screenGraphics2.setColor(lastColor);
                screenGraphics2.setClip(0, 0, 128, 160);
                // Uses the same 512 offset and shift by 7 as the aim box, so the circle is centred
                // on the pitch point.
                screenGraphics2.fillArc((pitchY - 512) >> 7, (pitchZ - 512) >> 7, 8, 8, 0, 360);
            }

            updateScreen();
            updateAnnouncement();
            if (ready) {
                // Music starts only when aimTable entry 7 is 2 and entry 4 is 0. Entry 5 then
                // picks the track: 2 plays track 0, 1 plays track 2, and 0 plays track 1 in mode 5
                // or track 5 otherwise.
                if (aimTable[7] == 2 && aimTable[4] == 0) {
                    if (aimTable[5] == 2) {
                        playTrack(0, true);
                    } else if (aimTable[5] == 1) {
                        playTrack(2, true);
                    } else if (aimTable[5] == 0) {
                        if (gameMode == 5) {
                            playTrack(1, true);
                        } else {
                            playTrack(5, true);
                        }
                    }
                }

                updateAndDrawEntry(aimTable, screenGraphics2);
                if (isAnimationDone(aimTable)) {
                    // Clearing ready lets the out checks in states 1, 3 and 7 go ahead on later
                    // ticks.
                    ready = false;
                }
            }

            if (screenState == 3 && !isBatting && !isWeatherDelay) {
                drawBottomBar(false);
            }

            // In state 21, a frameTick above 1 draws the hit zone and the field view. A negative
            // frameTick blinks the view on two ticks out of every three: -3 and -1 show it, and -2
            // does not, because the absolute remainder is 2.
            if (screenState == 21) {
                if (frameTick > 1) {
                    setSlotValue(pitcher.frameData, 1);
                    updateAndDrawEntry(hitZoneRect, screenGraphics2);
                    drawFieldView();
                } else if (frameTick < 0 && Math.abs(frameTick % 3) <= 1) {
                    setSlotValue(pitcher.frameData, 2);
                    drawFieldView();
                }
            }

            if (gameMode == 5 && screenState == 3) {
                if ((pitcher.flags & 1) != 0) {
                    // Computes the shown value as the distance shifted left by 7 and divided by
                    // 222, then clamped. For example, a distance of 2220 gives 1280 before
                    // clampTime.
                    ballX = clampTime(ballX = (short) ((pitcher.distanceTo(53760, 38400) << 7) / 222));
                }

                drawTextBox("" + ballX + getString(13434903), 64, 130, 2);
            }

            // The queue advances only on ticks that render.
            advanceQueue();
        }

        if (screenState == 13 || screenState == 14) {
            // States 13 and 14 also update the final score after their transition drawing.
            updateFinalScore();
        }

        // The effect pass is cancelled when isHitting is false and actionCounter is nonzero.
        if (!isHitting && actionCounter != 0) {
            isDone = false;
        }

        if (isDone) {
            int side = 1;

            // At most two effects are drawn. The first one found with lungeX above 256 goes at x
            // 13. The first one with lungeX of 256 or less goes at x 95 and ends the scan. Entries
            // skipped this way are neither drawn nor removed.
            for (int index = 3; index >= 0; --index) {
                Sprite effect;
                if ((effect = ballEffects[index]) != null) {
                    int drawX;
                    if (effect.lungeX > 256 && side == 1) {
                        drawX = 13;
                        side = 0;
                    } else {
                        if (effect.lungeX > 256 || side < 0) {
                            continue;
                        }

                        drawX = 95;
                        side = -1;
                    }

                    if (effect.flags != 8192) {
                        // Draws the effect at y 19, passing lungeX shifted right by 7.
                        drawSprite(screenGraphics2, drawX, 19, effect.lungeX >> 7, effect);
                    } else {
                        ballEffects[index] = null;
                    }
                }
            }

            isDone = false;
        }

        // Applies a state change deferred by a handler, so the frame above was drawn under the old
        // state.
        if (lastKey != -1) {
            setState(lastKey);
            lastKey = -1;
        }

        if (debugMode) {
            drawLineup();
            // When the overlay is shown, key group 65536 saves frameTick into nextState and opens
            // state 25.
            if ((keyState & 65536) != 0) {
                nextState = frameTick;
                setState(25);
            }
        }

        if (cheatsEnabled && extraOn) {
            // With cheats and extraOn, outs and fatigue are zeroed after every tick. Checks at the
            // start of the next tick then see zero unless something sets them again first.
            outs = 0;
            fatigue = 0;
        }
    }

}
