/*
 * Runs the per-frame play logic and overlays of a baseball match on a canvas, with all game state
 * held in static fields that every method reads and writes. pitchPhase settles each pitch as a
 * strike or a ball, updates the count and stats, and either ends the at-bat or starts a throw at
 * the lead runner. tryAdvanceRunner, addStationary and removeFielder manage the runners kept in
 * players slots 10 to 13, and chooseHitZone picks an overlay frame from the pitcher's position.
 * The menu, batting-reset and game-over screens leave by calling setState, which drives the screen
 * flow.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * All fields are static, so state written by one screen or phase stays visible to the next;
 * positions in players use world units that are shifted right by 7 before they are compared with
 * screen-sized coordinates.
 */
public final class GameWorld extends Canvas implements Runnable {

    /**
     * Indexed 0 to 9; entries 1 to 9 are the usual baseball abbreviations for pitcher, catcher and
     * the seven fielding positions.
     */
    private static String[] positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    private static Object[] resources;
    private static int[] scores2;
    private static Player musicPlayer = null;
    private static byte[] magicBytes = {82, 77, 35};
    private static byte[] saveBuffer2 = null;
    private static int[][] drawList = new int[0xf][];
    private static byte phase;
    static Graphics screenGraphics;
    static int bufferWidth;
    static int bufferHeight;
    private static Graphics backGraphics;
    private static short[] shortTable = new short[2491];
    private static Image spriteSheet;
    static int cameraX;
    static int cameraY;
    static int[][] clipRects;
    private static int[][] altRects = cloneRects(clipRects);
    private static int[][] rectCache;
    static int[][] curvePoints;
    static int frameTick;
    static int screenState;
    private static int batterIndex;
    private static int[] pointPair = new int[2];
    static Sprite batter;
    static Sprite awayTeam;
    static Sprite pitcher;
    /**
     * Forty sheet slots; this code draws from slot 0x15 and sets the palette of slot 0x16.
     */
    static Sprite2[] sprites = new Sprite2[0x28];
    private static int atBatIndex;
    static byte animationPhase;
    static byte ballSpin;
    /**
     * pitchPhase leaves 22 here when the pitch simply ends and 3 when a throw at a runner follows.
     */
    private static int lastKey = -1;
    static int gameMode;
    static boolean isBatting;
    private static boolean paused3;
    static boolean redrawNeeded;
    private static boolean musicEnabled;
    private static boolean inningOver;
    static Sprite activeActor;
    private static boolean cameraFollow;
    static short[][] playerStats;
    static short[][] pitcherStats;
    private static byte[] buffer = new byte[0x2];
    private static byte[] rosterOrder;
    static int activeTeam;
    static int activeLineup;
    private static Sprite2 batterSprite;
    private static int[] ballTable;
    static int[] countDigits;
    private static int hitCount2;
    static int difficulty;
    private static int animStep;
    static int idleTicks;
    private static int lastColor = -1;
    static int timeLeft;
    static boolean isRain;
    static boolean ballInPlay = false;
    private static int batterPos;
    private static boolean needsRedraw;
    static boolean paused;
    private static Sprite2 crowdPanel;
    static int errorCount;
    private static int cursorDelay;
    private static boolean canAdvance = true;
    private static boolean debugMode = false;
    static boolean demoMode = false;
    private static boolean ready;
    private static int cursorY;
    private static int[] angleZ;
    private static boolean firstPass = true;
    private static int errorsTotal;
    /**
     * Row 0 is null so that zone numbers 1 to 4 from chooseHitZone index rows directly; columns 0
     * and 1 are world x and y in the same scale as cameraX and cameraY.
     */
    private static int[][] bullpenPositions = {null, {576, 256, 0}, {440, 200, 2}, {264, 256, 1}, {428, 307, 0}};
    private static int availableMask;
    private static int activeMask;
    private static boolean menuFlag;
    private static boolean hintFlag;
    private static int baseTimer;
    private static boolean replayFlag;
    /**
     * strikes, balls and outs form the displayed count; pitchPhase resets strikes and balls
     * together when an at-bat ends.
     */
    static int strikes;
    static int balls;
    static int outs;
    private static int frameCount;
    static byte[] saveBuffer;
    static Sprite ballPlayer;
    private static int[] batStats;
    private static int lastAction2;
    private static int actionCounter;
    private static boolean isHitting;
    private static boolean holdFlag;
    /**
     * Default panel colours; drawGameOver switches both for its boxes and restores these same
     * values afterwards.
     */
    private static int colorBright = 10790052;
    private static int accentColor = 16711422;
    private static boolean highlighted = false;
    static int keyState;
    private static boolean extraOn = false;
    static int ballPower = 0;
    static int levelCount = 0;
    static int actorIndex = 0;
    static int activeIndex;
    static int currentBatter;
    private static Graphics screenGraphics2;
    /**
     * Slots 1 to 9 are refreshed as one team by resetGame, slots 10 to 13 are scanned for runners,
     * and slot 15 is also used.
     */
    static Sprite[] players;
    static Random random;
    private static int[] frameIndexes;

    /**
     * Returns 1 when the pitch just ends and 0 when the inning ends, a walk moves to state 36, or
     * a throw at a runner begins.
     */
    static int pitchPhase() {
        playTrack(6, true);
        batter.alive = true;
        if (gameMode == 5) {
            if (isRain) {
                update();
            }
            lastKey = 22;
            return 1;
        }
        // find the runner who is furthest along the bases
        int leadIndex = 0;
        // Slot 0 is never scanned, so leadIndex 0 means no runner qualified; with a strict
        // greater-than, the first slot with the top rank wins a tie.
        int leadRank = 0;
        for (int slot = 10; slot < 14; slot++) {
            Sprite runner = players[slot];
            if (runner != null && runner.alive && (runner.flags & 8192) == 0 && runner.state == 2 && runner.rank > leadRank) {
                leadRank = runner.rank;
                leadIndex = slot;
            }
        }
        Sprite leadRunner = leadIndex == 0 ? null : players[leadIndex];
        // The count marker is drawn red for a zone-1 pitch and blue otherwise.
        lastColor = Sprite.zone == 1 ? 0xff0000 : 0xff;
        // A strike is taken when isRain is set or the pitch was in zone 1; anything else counts as
        // a ball.
        if (isRain || Sprite.zone == 1) {
            frameTick = 0;
            strikes++;
            // Third strike: the count is cleared and onPitchFinished runs before outs is read, so
            // animStep picks 5 plus the current outs, for example 6 with one out.
            if (strikes > 2) {
                strikes = 0;
                balls = 0;
                prepareScreen(0);
                redrawNeeded = false;
                inningOver = true;
                onPitchFinished(true);
                if (outs < 3) {
                    animStep = 5 + outs;
                }
            } else {
                redrawNeeded = false;
                animStep = 3 + strikes;
                prepareScreen(1);
            }
            // With three outs the half-inning ends at once and none of the runner logic below
            // runs.
            if (outs == 3) {
                paused3 = true;
                beginNextHalfInning();
                deactivateActors();
                return 0;
            }
        } else {
            balls++;
            // Fourth ball: column 26 is incremented for both the batter's and the current
            // pitcher's rows.
            if (balls > 3) {
                playerStats[batter.typeIndex][26]++;
                pitcherStats[activeIndex][26]++;
                spawnSpotlight();
                // State 36 is entered only when no lead runner exists or that runner reports a
                // positive chainCount; otherwise the runner play below still runs.
                if (leadRunner == null || leadRunner.chainCount() > 0) {
                    setState(36);
                }
            } else {
                prepareScreen(2);
                animStep = balls;
            }
            redrawNeeded = false;
            frameTick = 0;
            if (screenState == 36) {
                deactivateActors();
                return 0;
            }
        }
        if (isBatting) {
            frameTick = 0;
            // Frames 4 and 5 of the batter's animation are dropped back to idle so the next pitch
            // starts from rest.
            if (batter.frameData[5] == 4 || batter.frameData[5] == 5) {
                batter.setIdleFrame();
            }
        }
        if (inningOver) {
            queueAnimation(angleZ, 0, true);
            angleZ[10] = 0;
            // cursorY 4 is the value later checked to keep paused3 clear.
            cursorY = 4;
            queueAnimation(awayTeam.frameData, 5, false);
        }
        // A runner on base turns the end of the pitch into a throw by players[2] towards the base
        // that runner is heading for.
        if (leadRunner != null) {
            if (inningOver) {
                inningOver = false;
                beginNextHalfInning();
            }
            resetMatch(false);
            players[2].isOurs = true;
            placeFielders(false);
            // targetRank 2 or 3 flags the fielder in slot 4 or 5 respectively with 32; a runner
            // heading home leaves both untouched.
            if (leadRunner.targetRank != 4) {
                if (leadRunner.targetRank == 2) {
                    players[4].flags = 32;
                    if (!isBatting) {
                        players[4].state = 0;
                    }
                } else if (leadRunner.targetRank == 3) {
                    players[5].flags = 32;
                    if (!isBatting) {
                        players[5].state = 0;
                    }
                }
            }
            if (!isBatting) {
                resetFielderFlags();
                Sprite.charge = 64;
                players[2].ready = true;
                players[2].subMode = 2;
                // World coordinates scaled by 128: 53760 is 420 and 38400 is 300 in the units used
                // by chooseHitZone.
                players[2].posX = 53760;
                players[2].posY = 38400;
                setCameraTarget(0, 0, players[2], false);
            } else {
                if (leadRunner.targetRank != 4) {
                    // Easier difficulty shortens the throw: 10% off at level 0 and 5% at level 1,
                    // using integer division, so 205 becomes 185 or 195. The value is read before
                    // requestSlot and written back after it.
                    int maxDist = players[2].maxDist;
                    if (difficulty == 0) {
                        maxDist -= (maxDist * 10) / 100;
                    } else if (difficulty == 1) {
                        maxDist -= (maxDist * 5) / 100;
                    }
                    players[2].requestSlot(leadRunner.targetRank);
                    players[2].maxDist = maxDist;
                    players[2].frameData[5] = 0;
                    resetAnimation(players[2].frameData);
                } else {
                    // A runner heading home makes the thrower aim at slot 4 instead of requesting
                    // a base slot.
                    players[2].aimAtSlot(4, false);
                }
                setCameraTarget(0, 0, pitcher, false);
                setRunnersActive(true, false);
            }
            pitcher.posX = players[2].posX;
            pitcher.posY = players[2].posY;
            Sprite.wasHit = true;
            awayTeam.alive = true;
            awayTeam.drawable = true;
            batter.alive = true;
            batter.drawable = true;
            pitcher.alive = false;
            pitcher.drawable = false;
            // The shared height and the hitCount2 of -1 are set together with the visibility flags
            // so the throw starts from the catcher's position with the pitcher sprite hidden.
            Sprite.height = 1920;
            hitCount2 = -1;
            lastKey = 3;
            return 0;
        }
        // paused3 is left clear only when the inning-over block above set cursorY to 4.
        if (cursorY != 4) {
            paused3 = true;
        }
        lastKey = 22;
        return 1;
    }

    /**
     * Clears alive on batter, awayTeam and pitcher, but hides only the pitcher; the other two keep
     * their drawable flag.
     */
    static void deactivateActors() {
        batter.alive = false;
        awayTeam.alive = false;
        pitcher.alive = false;
        pitcher.drawable = false;
    }

    /**
     * Walks columns 7 to 14 of the pitcher's stats row and returns the offset (column minus 7) of
     * the count-th positive column. If fewer than count columns are positive, it returns 12.
     * Example: count 2 with positives in columns 8 and 11 gives 4. A count of 0 returns 0, and a
     * negative count returns 12.
     */
    private static int findLeadRunner(int count, int pitcherIndex) {
        int remaining = count;
        int result = 0;
        for (int column = 7; column <= 14; column++) {
            if (remaining > 0 && pitcherStats[pitcherIndex][column] > 0) {
                remaining--;
                result = column - 7;
            }
        }
        return remaining == 0 ? result : 12;
    }

    private static void drawCount() {
        updateAndDrawEntry(ballTable, screenGraphics2);
        updateAndDrawEntry(countDigits, screenGraphics2);
        Sprite2 sheet = sprites[0x15];
        int frame;
        // Animation frames 15, 24 and 28 map to sheet frames 44, 43 and 42; every other frame uses
        // 45.
        switch (getAnimationFrame()) {
            case 0xf:
                frame = 0x2c;
                break;
            case 0x18:
                frame = 0x2b;
                break;
            case 0x1c:
                frame = 0x2a;
                break;
            default:
                frame = 0x2d;
                break;
        }
        // (ballTable[7] % 12) >> 2 steps through columns 0, 1 and 2, changing every four counts; x
        // is 45 when currentBatter is 1 and 39 otherwise.
        sheet.drawPart(screenGraphics2, frame, (ballTable[7] % 12) >> 2, 40 + (currentBatter == 1 ? 5 : -1), 58, 0, 0, 0);
        // At the first at-bat index the digit entry is forced to 2 each time the count is drawn.
        if (atBatIndex == 0 && countDigits[12] != 2) {
            countDigits[12] = 2;
        }
        // frameIndexes is indexed by pitcher.state, so it must have an entry for every state the
        // pitcher can take.
        sprites[0x15].drawFrames(screenGraphics2, frameIndexes[pitcher.state], ballTable[2], ballTable[3], 0, 0, 0);
    }

    /**
     * animationPhase bits 0 and 1 together mean a perfect pitch, which blinks; otherwise one
     * message is shown, with bit 0 taking priority over bit 2 and bit 2 over bit 1.
     */
    private static void drawAccuracyBonus() {
        if ((animationPhase & 3) != 3) {
            if ((animationPhase & 1) != 0) {
                drawText("^PERFECT ACCURACY", 64, ballTable[3] + 14 + 15 + 12, 2, 1, screenGraphics2);
            } else if ((animationPhase & 4) != 0) {
                drawText("^GOOD ACCURACY", 64, ballTable[3] + 14 + 15 + 12, 2, 1, screenGraphics2);
            } else if ((animationPhase & 2) != 0) {
                drawText("^PERFECT POWER", 64, ballTable[3] + 14 + 15 + 12, 2, 1, screenGraphics2);
            }
        }
        // (frameTick & 3) < 2 shows the message for two ticks out of every four.
        if ((animationPhase & 3) == 3 && (frameTick & 3) < 2) {
            drawText("^PERFECT PITCH", 64, ballTable[3] + 14 + 15 + 12, 2, 1, screenGraphics2);
            sprites[0x15].drawFrames(screenGraphics2, 0xd1, 43 + (currentBatter == 1 ? 5 : -5), 61, 0, 0, 0);
        }
    }

    private static void drawHeader() {
        queueAnimation(ballTable, 0, true);
        queueAnimation(countDigits, 1, false);
        // Both overlays share one anchor: x 48 when currentBatter is 1, else 38, at y 61.
        setSpritePosition(ballTable, 43 + (currentBatter == 1 ? 5 : -5), 61);
        setSpritePosition(countDigits, 43 + (currentBatter == 1 ? 5 : -5), 61);
    }

    /**
     * Affects only slots 10 to 13, the same slots pitchPhase scans for runners; empty slots are
     * skipped.
     */
    private static void setFieldersActive(boolean visible) {
        for (int slot = 10; slot < 14; slot++) {
            if (players[slot] != null) {
                players[slot].drawable = visible;
            }
        }
    }

    private static void setFieldersEnabled(boolean alive) {
        for (int slot = 10; slot < 14; slot++) {
            if (players[slot] != null) {
                players[slot].alive = alive;
            }
        }
    }

    /**
     * When batting, the fielding side throws at the lead runner once idleTicks has run more than
     * 10 ticks ahead of frameTick; otherwise a key press starts the throw.
     */
    static void tryAdvanceRunner() {
        if (isBatting) {
            if (idleTicks - frameTick > 10) {
                int leadRank = 0;
                for (int slot = 10; slot < 14; slot++) {
                    Sprite runner = players[slot];
                    if (runner != null && runner.alive && runner.state == 2 && runner.rank > leadRank && (runner.flags & 8192) == 0) {
                        leadRank = runner.rank;
                    }
                }
                // The lead runner's rank doubles as the slot requested, so a runner ranked 2 draws
                // a throw to slot 2.
                int targetSlot = leadRank;
                if (leadRank != 0) {
                    resetMatch(false);
                    players[1].isOurs = true;
                    pitcher.posX = players[1].posX;
                    pitcher.posY = players[1].posY;
                    showSprites(1, 9);
                    hitCount2 = -1;
                    placeFielders(true);
                    players[1].requestSlot(targetSlot);
                    activeActor = pitcher;
                    setState(3);
                    return;
                }
                return;
            }
            return;
        }
        // 6145 is 4096 | 2048 | 1; bit 2048 wins over bit 1, and bit 4096 alone reaches the last
        // branch.
        if ((keyState & 6145) != 0) {
            resetMatch(false);
            placeFielders(true);
            showSprites(1, 9);
            hitCount2 = -1;
            clearFielderSelection();
            players[1].isOurs = true;
            pitcher.posX = players[1].posX;
            pitcher.posY = players[1].posY;
            pitcher.alive = true;
            Sprite.charge = 115;
            if ((keyState & 2048) != 0) {
                // Each target matches the spot where addStationary places a runner on that base:
                // 72192/32128 for first, 53760/26112 for second and 35328/32128 for third.
                players[1].costTo(72192, 32128);
                players[1].requestSlot(1);
                players[1].frameData[7] = 4;
            } else if ((keyState & 1) != 0) {
                players[1].costTo(53760, 26112);
                players[1].requestSlot(2);
            } else {
                players[1].costTo(35328, 32128);
                players[1].requestSlot(3);
            }
            initSlots();
            // Runners carrying either bit of 24 are also marked with 2048 before the throw
            // animation starts.
            for (int slot = 10; slot < 14; slot++) {
                if (players[slot] != null && (players[slot].flags & 24) != 0) {
                    players[slot].flags |= 2048;
                }
            }
            startAnimation(players[1].frameData, players[1].frameData[6], 2, 0, false);
            queueAnimation(players[1].frameData, -1, false);
            baseTimer = 0;
            setCameraTarget(0, 0, pitcher, false);
            errorCount = 0;
            moveCamera(64, 80);
            setState(3);
        }
    }

    /**
     * Creates a runner on base 1, 2 or 3 only if none is already there; any other base does
     * nothing. The new runner has rank equal to the base and targetRank one higher.
     */
    private static void addStationary(int base) {
        if (base == 1 && findOtherRunner(1, null) == null) {
            Sprite runner = new Sprite(10, 72192, 32128, 0, 0, true, true);
            runner.rank = 1;
            runner.targetRank = 2;
            runner.state = 3;
            runner.flags = 4;
            runner.range = 372;
            runner.bonus = 0;
            runner.typeIndex = 11;
            runner.lungeY = 2;
            runner.lungeX = 128;
            runner.setAnimFromRank();
            return;
        }
        if (base == 2 && findOtherRunner(2, null) == null) {
            Sprite runner = new Sprite(10, 53760, 26112, 0, 0, true, true);
            runner.rank = 2;
            runner.targetRank = 3;
            runner.state = 3;
            runner.flags = 4;
            runner.range = 376;
            runner.bonus = 0;
            runner.typeIndex = 2;
            runner.lungeY = 4;
            runner.lungeX = 256;
            runner.setAnimFromRank();
            return;
        }
        if (base == 3 && findOtherRunner(3, null) == null) {
            Sprite runner = new Sprite(10, 35328, 32128, 0, 0, true, true);
            runner.rank = 3;
            runner.targetRank = 4;
            runner.state = 3;
            runner.flags = 4;
            runner.range = 376;
            runner.bonus = 0;
            runner.typeIndex = 1;
            runner.lungeX = 384;
            runner.lungeY = 8;
            runner.setAnimFromRank();
        }
    }

    private static void removeFielder(int base) {
        Sprite runner = findOtherRunner(base, null);
        if (runner != null) {
            // The ballPlayer reference is cleared first so it never points at a removed runner.
            if (runner == ballPlayer) {
                ballPlayer = null;
            }
            removeActor(runner);
        }
    }

    static void resetBatting() {
        // Animation entry 12 is set to 2 on both actors before the white clear and the move to
        // state 9.
        batter.frameData[12] = 2;
        pitcher.frameData[12] = 2;
        pitcher.alive = false;
        clearScreen(0xffffff);
        frameTick = 0;
        setState(9);
    }

    private static void resetHitState() {
        lastAction2 = 1;
        actionCounter = 0;
        isHitting = true;
        queueAnimation(batStats, 0, true);
    }

    static void chooseHitZone(int hitType) {
        resetHitState();
        // Shifting by 7 turns world units into zone units: x below 352 gives zone 3, above 508
        // zone 1, otherwise y below 253 gives zone 2, else zone 4. For example, 53760/38400
        // becomes 420/300, giving zone 4.
        lastAction2 = pitcher.posX >> 7 < 352 ? 3 : pitcher.posX >> 7 > 508 ? 1 : pitcher.posY >> 7 < 253 ? 2 : 4;
        actionCounter = hitType;
        int frame = 0;
        // An off-screen zone falls back to frame 6 or 14 and clears isHitting; a hitType other
        // than 1 or 2 keeps frame 0 in every branch.
        if (!isZoneVisible(lastAction2)) {
            if (hitType == 1) {
                frame = 6;
            } else if (hitType == 2) {
                frame = 14;
            }
            isHitting = false;
        } else {
            boolean leftSide = false;
            if (lastAction2 == 1 && hitType == 1) {
                frame = 2;
            } else if (lastAction2 == 1 && hitType == 2) {
                frame = 10;
            } else if (lastAction2 == 2 && hitType == 1) {
                frame = 6;
            } else if (lastAction2 == 2 && hitType == 2) {
                frame = 14;
            } else if (lastAction2 == 3 && hitType == 1) {
                frame = 8;
                leftSide = true;
            } else if (lastAction2 == 3 && hitType == 2) {
                frame = 16;
                leftSide = true;
            } else if (lastAction2 == 4 && hitType == 1) {
                frame = 2;
            } else if (lastAction2 == 4 && hitType == 2) {
                frame = 10;
            }
            // use the mirrored frame when the zone sits near the screen edge
            int screenX = bullpenPositions[lastAction2][0] - cameraX;
            // Zone 3 switches to the next frame when the zone is 13 or less from the left of the
            // view; other zones switch at 103 or more. Zone 1 at 576 with cameraX 470 gives 106,
            // so the frame is incremented.
            if ((leftSide && screenX <= 13) || (!leftSide && screenX >= 103)) {
                frame++;
            }
        }
        if (hitType == 1) {
            playTrack(1, true);
        } else {
            playTrack(3, true);
        }
        queueAnimation(batStats, frame, false);
    }

    private static boolean isZoneVisible(int zone) {
        int x = bullpenPositions[zone][0];
        int y = bullpenPositions[zone][1];
        // Overlap test of a marker spanning x minus 16 to x plus 16 and y minus 31 to y plus 3
        // against the 128 by 160 view at the camera.
        return x + 16 >= cameraX && x - 16 <= cameraX + 128 && y + 3 >= cameraY && y - 31 <= cameraY + 160;
    }

    private static void startFielding() {
        restartPlay();
        setPlayersActive(true);
        awayTeam.drawable = true;
        batter.drawable = true;
        // Runners on bases 1 to 3 are put back into their base slots, and a runner already home is
        // removed instead.
        Sprite firstRunner = findOtherRunner(1, null);
        if (firstRunner != null) {
            firstRunner.placeInSlot(1);
        }
        Sprite secondRunner = findOtherRunner(2, null);
        if (secondRunner != null) {
            secondRunner.placeInSlot(2);
        }
        Sprite thirdRunner = findOtherRunner(3, null);
        if (thirdRunner != null) {
            thirdRunner.placeInSlot(3);
        }
        Sprite homeRunner = findOtherRunner(4, null);
        if (homeRunner != null) {
            removeFielder(4);
        }
        ready = false;
        resetPositions(false);
        pitcher.reset();
        players[15].isOurs = true;
        // The fielding phase starts with 3000 on the timer and frameTick at zero before state 16
        // is entered.
        timeLeft = 3000;
        frameTick = 0;
        sprites[0x16].setPalette(0);
        setState(16);
        if (!paused) {
            refreshPlayerSprite();
            updateBatterSprite();
        }
        queueAnimation(awayTeam.frameData, 1, true);
        placeFielders(true);
        drawScoreboard(!paused);
    }

    private static void updateMenu() {
        demoMode = true;
        drawScoreboard(false);
        // The mask is built only while it is zero, with bit b set for each occupied base b, so
        // first and third give 2 | 8 = 10. No runners skips straight to state 61.
        if (availableMask == 0) {
            for (int base = 1; base <= 3; base++) {
                if (findOtherRunner(base, null) != null) {
                    availableMask |= 1 << base;
                }
            }
            activeMask = 0;
            if (availableMask == 0) {
                setState(61);
                return;
            }
        }
        drawMenuEntry(3, 85, 45, 65, 2, false);
        if ((keyState & 2048) != 0) {
            // Each key toggles one base bit, masked by availableMask so that an empty base can
            // never be selected.
            activeMask ^= 2 & availableMask;
        }
        if ((keyState & 1) != 0) {
            activeMask ^= 4 & availableMask;
        }
        if ((keyState & 4096) != 0) {
            activeMask ^= 8 & availableMask;
        }
        frameTick++;
        // The menu closes after 40 frames or on any key in the 4194368 mask.
        if (frameTick == 40 || (keyState & 4194368) != 0) {
            frameTick = 0;
            setState(61);
        }
        redrawNeeded = true;
    }

    private static void showTitle() {
        debugMode = false;
        showSubstituteMenu(28);
        canAdvance = false;
    }

    /**
     * Clears the count and swaps activeTeam with activeLineup, so the sides change before state 8
     * starts the next half.
     */
    private static void resetGame() {
        debugMode = false;
        System.gc();
        baseTimer = 0;
        strikes = 0;
        balls = 0;
        outs = 0;
        frameCount++;
        inningOver = false;
        playTrack(14, true);
        if (batterIndex != 3) {
            resetMatch(true);
            pitcher.alive = false;
        }
        clearFielderSelection();
        resetFielderFlags();
        // Fielders in slots 1 to 9 restart their ticker and refresh their slot.
        for (int slot = 1; slot <= 9; slot++) {
            players[slot].ticker = 0;
            players[slot].refreshSlot();
        }
        int previousTeam = activeTeam;
        activeTeam = activeLineup;
        activeLineup = previousTeam;
        activeActor = players[1];
        redrawNeeded = false;
        System.gc();
        pitcher.alive = false;
        ballInPlay = true;
        setState(8);
    }

    private static void drawGameOver() {
        debugMode = false;
        // Clipping to the left 64 columns limits what moveCamera draws; the full 128 by 160 clip
        // is restored before the panel is drawn.
        screenGraphics2.setClip(0, 0, 64, 160);
        moveCamera(64, 115);
        screenGraphics2.setColor(6723392);
        screenGraphics2.fillRect(0, 0, 128, 38);
        screenGraphics2.setClip(0, 0, 128, 160);
        colorBright = 1397141;
        accentColor = 1600199;
        drawBox(5, 119, 76, 1, 115, 22, 22, 22);
        drawText(getString(13697033), 60, 4, 2, 1, screenGraphics2);
        colorBright = 10790052;
        accentColor = 16711422;
        drawBattingOrder(-1, 35);
        redrawNeeded = true;
        // leave after a timeout, or on a key press once the screen has been shown a while
        if (baseTimer == 0 && (frameTick++ > 200 || frameTick > 30 && (keyState & 65600) != 0)) {
            redrawNeeded = false;
            frameTick = 0;
            saveBuffer[nextSlot()] = 0;
            setScreenMode(0);
            drawBackdrop(true, 160);
            markLoaded(211);
            loadResources();
            // frameTick was just set to 0, so errorsTotal is reset here every time and a new
            // string index is drawn each time the screen closes.
            if (frameTick == 0) {
                errorsTotal = -1;
            }
            if (errorsTotal == -1) {
                // nextInt() % 7 lies in -6 to 6, so Math.abs picks one of seven consecutive string
                // ids.
                errorsTotal = 13828097 + Math.abs(random.nextInt() % 7);
            }
            redrawNeeded = false;
            String string = getString(13828096);
            String string2 = getString(errorsTotal);
            int top = 104;
            resetTextMetrics();
            // The panel is at least 120 wide and is centred on the 128-wide screen: width 120
            // gives left 4, while text 130 wide makes it 136 with left -4.
            int max = Math.max(120, measureText(string) + 6);
            int left = (128 - max) >> 1;
            if (!redrawNeeded) {
                String str = "~" + string2;
                // The panel top sits 35 above 104, at 69, and the overlay below covers from 10
                // rows above it to the bottom of the screen.
                int panelTop = top - 35;
                screenGraphics2.setClip(0, 0, 128, 160);
                beginScreenMode(16);
                colorBright = 1397141;
                accentColor = 1600199;
                drawLabeledPanel(screenGraphics2, left, panelTop, max, 70, 0, string, 1, !redrawNeeded);
                colorBright = 10790052;
                accentColor = 16711422;
                screenGraphics2.setClip(0, 0, 128, 160);
                layoutText(string, left + 50, panelTop + 3, 2, 0, false);
                layoutText(str, left + 4, panelTop + 20, 2, 0, false);
                finishText();
                drawOverlay(screenGraphics2, 0, panelTop - 10, 128, 160 - panelTop, 0, 0);
            }
            redrawNeeded = true;
            // Resource 211 is marked only while this panel is drawn, and loadResources runs after
            // both the mark and the unmark.
            unmarkLoaded(211);
            loadResources();
            setState(15);
            canAdvance = false;
        }
    }
}
