/*
 * Drives a baseball game screen by screen from shared static fields: each handler reads the key
 * bits in keyState and the counter frameTick, moves sprites, the camera or scores, and passes
 * control on by calling setState with the next state number. Drawing handlers paint into
 * screenGraphics2 and use redrawNeeded so that a screen which does not change is painted once and
 * then left alone. Player data is indexed by team: name rows start at team*20, with pitcher names
 * from offset 11, pitcher stat rows start at team*9, and lineup[team] maps batting slots to roster
 * offsets. The fielder sprites are players[1] to players[9].
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameWorld extends Canvas implements Runnable {

    /**
     * Indexed by the value in column 10 of a player's stats row when the roster is drawn, so that
     * value must stay within 0..9.
     */
    private static String[] positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    private static Object[] resources;
    private static int[] textLengths;
    private static Player musicPlayer = null;
    private static byte phase;
    static int activeTeam;
    private static int atBatIndex;
    private static Graphics backGraphics;
    private static int cursorX;
    private static int cursorY;
    private static int clipEndX;
    private static int clipEndY;
    static int cameraX;
    static int cameraY;
    private static int nextState;
    private static int[][] fieldRects = buildFieldRects(basePositions);
    /**
     * The four points are assigned to curvePoints inside the call, so one initializer fills both
     * fields and buildCurveSegments works from the same array.
     */
    static int[][] curvePoints;
    static int[][] curveSegments = buildCurveSegments(curvePoints = new int[][]{
        {1024, 28672}, {53248, 46080}, {54272, 46080}, {106496, 28672}
    });
    /**
     * Per-state counter that several handlers reset on entry; updateSelection uses it as a page
     * number instead (0, 1, 2, 10, 11, 20, 21).
     */
    static int frameTick;
    private static int endFlag;
    static int screenState;
    private static int currentScreen2;
    static Sprite batter;
    static Sprite pitcher;
    private static Sprite[] activeFielders;
    private static int bufferHeight;
    private static int fontCharWidth;
    static Sprite2[] sprites2 = new Sprite2[40];
    private static int hitCount;
    private static int lastKey = -1;
    static int gameMode;
    static boolean isBatting;
    /**
     * True means the current screen is already drawn: handlers paint only while it is false, and
     * clearing it before a state change makes the next screen paint itself.
     */
    static boolean redrawNeeded;
    static Sprite trackedSprite;
    private static int activeLineup;
    static boolean paused;
    static short[][] playerStats;
    static short[][] pitcherStats;
    private static String[] playerNames;
    private static String[] teamNames;
    private static String[] labels;
    private static byte[] batterOrder;
    static byte[][] lineup;
    private static byte[] rosterOrder;
    static int fieldSide;
    static int selectedTeam;
    private static int homeIndex;
    private static int awayIndex;
    private static Sprite2 overlaySprite;
    private static int[] fieldTable;
    static byte[] lineupOrder;
    private static boolean animating;
    static boolean ballInPlay = false;
    private static boolean gameOver;
    static boolean hasBall;
    private static boolean running2 = true;
    private static boolean debugMode = false;
    private static int pendingState;
    private static short[][] altStatTable;
    private static int baseTimer;
    private static boolean needsRedraw;
    private static short[] scoreTotals;
    static Sprite ballPlayer;
    private static Sprite2 ballSprite4;
    private static Sprite2 backgroundSprite2;
    /**
     * Slot 0 is the resource passed to markLoaded and unmarkLoaded, slot 1 holds a single action
     * bit compared against 1<<9, 1<<10 and 1<<13, and slot 4 is the state entered when the action
     * is confirmed.
     */
    private static int[] buttonState = new int[5];
    private static int flags;
    static int keyState;
    private static String teamLabel;
    private static byte[] countsA;
    private static byte[] awayChoices;
    private static long[] hashTable;
    private static Graphics screenGraphics2;
    static Sprite[] players;

    /**
     * Reloads resources with buttonState[0] marked, keeps the screen mode when currentScreen2 is
     * 3, and sets screenState to 12 directly rather than through setState.
     */
    private static void reset() {
        debugMode = false;
        markLoaded(buttonState[0]);
        loadResources();

        if (currentScreen2 != 3) {
            setScreenMode(0);
        }

        redrawNeeded = false;
        screenState = 12;
    }

    private static void handlePlayInput() {
        // The menu is painted once per entry, except for the bit 9 action, which repaints it every
        // frame.
        if (!redrawNeeded || buttonState[1] == (1 << 9)) {
            drawActionMenu(true);
            redrawNeeded = true;
        }
        // Any key in mask 0x400040 confirms the action stored in buttonState[1].
        if ((keyState & 0x400040) != 0) {
            if (buttonState[1] == (1 << 9)) {
                drawHeader();
            } else if (buttonState[1] == (1 << 10)) {
                queueAnimation(batter.frameData, 1, true);
                // The animation is queued first; the low bit of frame entry 8 is then set when the
                // batter's side is 1 and left unchanged otherwise.
                batter.frameData[8] |= (batter.side == 1 ? 1 : 0);
            } else if (buttonState[1] == (1 << 13)) {
                sprites2[36] = null;
                fieldTable = null;
            }
            // The taken action bit accumulates in flags; nothing here clears it.
            flags |= buttonState[1];
            unmarkLoaded(buttonState[0]);
            loadResources();
            redrawNeeded = false;
            // redrawNeeded is cleared before leaving so the state in buttonState[4] paints a fresh
            // screen.
            setState(buttonState[4]);
        }
        running2 = false;
    }

    /**
     * When the leading runner found by findBestRunner has rank 3 and more than two runners ahead
     * of it, the current ball holder's stat column 25 is incremented and that runner takes the
     * ball. The match and positions are then reset and play moves to state 11.
     */
    private static void pitchBall() {
        Sprite runner;
        if ((runner = findBestRunner()) != null && runner.rank == 3 && countRunnersAhead(runner) > 2) {
            playerStats[ballPlayer.typeIndex][25]++;
            ballPlayer = runner;
        }
        resetMatch(true);
        resetPositions(true);
        setCameraTarget(0, 0, ballPlayer, false);
        Sprite.wasHit = true;
        // frameTick restarts at 0 so that counting in the next state begins from the hit.
        frameTick = 0;
        ballPlayer.drawable = true;
        setState(11);
    }

    /**
     * Counting starts once frameTick is nonzero or the ball holder has flag bit 4. The condition
     * reads as (++frameTick >= 10 && baseTimer <= 0) || gameOver, so the counter advances on every
     * counted frame. For example, 9 becomes 10 and triggers when baseTimer is 0, but keeps
     * counting while baseTimer stays positive.
     */
    private static void updateBatting() {
        moveCamera(64, 80);
        if (frameTick != 0 || (ballPlayer != null && (ballPlayer.flags & 4) != 0)) {
            if (++frameTick >= 10 && baseTimer <= 0 || gameOver) {
                updateGameOver(false);
                if (gameOver) {
                    running2 = false;
                    // The comparison is strict, so a tied score leads to state 38.
                    if (scoreTotals[0] > scoreTotals[1]) {
                        setState(37);
                    } else {
                        setState(38);
                    }
                } else {
                    startInning2();
                }
            }
        }
    }

    private static void stopMusic() {
        debugMode = false;
        running2 = false;
    }

    /**
     * Parks the hidden pitcher sprite at 53760,38400, zeroes the timers and positions of the nine
     * fielders, and seeds the actor pool. updateFieldScene then walks everyone out from these
     * cleared values.
     */
    private static void startNewGame()  {
        debugMode = false;

        resetMatch(true);
        pitcher.alive = false;
        pitcher.drawable = false;
        pitcher.posX = 53760;
        pitcher.posY = 38400;
        pitcher.flags = 0;
        clearFielderSelection();
        resetPlayer();

        for (int i = 1; i <= 9; i++) {
            players[i].ticker = 0;
            players[i].posX = 0;
            players[i].posY = 0;
        }

        // fieldSide 0 starts the actors at x 99840; any other side starts them at 7680.
        initActorPool(2, (fieldSide == 0) ? 99840 : 7680, 9344);
        redrawNeeded = false;
        running2 = true;
        ballInPlay = true;
        frameTick = 0;
        isBatting = true;
        lastKey = 54;
    }

    private static void updateFieldScene()  {
        debugMode = false;
        running2 = true;
        screenGraphics2.setClip(0, 0, 128, 160);
        moveCamera(64, 80);

        // scripted walk-out of the fielders, keyed on the frame counter
        switch (frameTick) {
            case 5:
                queueActor((fieldSide == 0) ? 99840 : 7680, 34560);
                break;
            case 17:
                queueActor((fieldSide == 0) ? 65152 : 42368, 45824);
                break;
            case 35:
                players[7].posX = 25984;
                players[7].posY = 16768;
                players[8].posX = 53632;
                players[8].posY = 12928;
                players[9].posX = 81664;
                players[9].posY = 16768;

                // When fieldSide is nonzero and players[3] has a range below 400, the attach point
                // is offset by +2 in x and -2 in y.
                if (players[3].range < 400 && fieldSide != 0) {
                    players[3].attachTo(72194, 32126);
                } else {
                    players[3].attachTo(72192, 32128);
                }
                break;
            case 40:
                players[4].attachTo(53760, 26112);
                break;
            case 45:
                players[6].attachTo(49152, 26624);
                break;
            case 50:
                players[5].attachTo(35328, 32128);
                break;
            case 85:
                players[2].attachTo(53760, 41472);
                break;
            case 90:
                players[1].attachTo(53760, 32000);
                setCameraTarget(0, 0, players[1], true);
                break;
            case 200:
                moveFielder(2, 3);
                queueActor(players[7].posX + 4992, players[7].posY + 5760);
                break;
            case 220:
                moveFielder(5, 2);
                queueActor(players[8].posX, players[8].posY + 5760);
            break;
            case 221:
                players[5].moveTowards(36864, 30592);
            break;
            case 240:
                moveFielder(4, 1);
                queueActor(players[9].posX - 4992, players[9].posY + 5760);
            break;
            case 241:
                players[4].moveTowards(62464, 26624);
            break;
            case 260:
                moveFielder(3, 4);
                setCameraTarget(0, 0, players[1], true);
            break;
            case 261:
                players[3].moveTowards(69632, 29696);
            break;
            case 280:
                moveFielder(2, 5);
                setCameraTarget(0, 0, players[1], true);
            break;
            case 310:
                // The increment below still runs, so leaving here hands state 55 a frameTick of 1.
                // Leaving through the skip keys leaves it at 0.
                setState(55);
                frameTick = 0;
            break;
            default:
            break;
        }
        frameTick++;
        // Keys in mask 0x410040 skip the rest of the script on any frame.
        if ((keyState & 0x410040) != 0) {
            setState(55);
            frameTick = 0;
        }
    }

    /**
     * Repaints the whole team panel every frame; redrawNeeded only gates the clip reset and camera
     * move. The screen stays until a key in mask 0x410040 is pressed or frameTick equals 40 on
     * entry, which is the 41st call when the counter starts at 0.
     */
    private static void drawScoreScreen()  {
        debugMode = false;
        int frameLimit = 40;
        running2 = false;
        if (!redrawNeeded) {
            screenGraphics2.setClip(0, 0, 128, 160);
            moveCamera(64, 80);
        }
        screenGraphics2.setColor(16120821);
        screenGraphics2.fillTriangle(21, 22, 18, 34, 107, 34);
        screenGraphics2.fillTriangle(21, 22, 107, 34, 104, 22);
        drawText(teamNames[selectedTeam], 42, 25, 2, 0, screenGraphics2);

        screenGraphics2.setColor(1600458);
        screenGraphics2.fillTriangle(18, 34, 109, 49, 107, 34);
        screenGraphics2.fillTriangle(16, 49, 18, 34, 109, 49);
        screenGraphics2.setColor(1600199);
        // Bands five pixels high, in different colors, stacked from y 49 to 116 form a vertical
        // gradient inside the panel.
        screenGraphics2.fillRect(16, 49, 94, 3);
        screenGraphics2.setColor(1599426);
        screenGraphics2.fillRect(16, 51, 94, 5);
        screenGraphics2.setColor(1533374);
        screenGraphics2.fillRect(16, 56, 94, 5);
        screenGraphics2.setColor(1533114);
        screenGraphics2.fillRect(16, 61, 94, 5);
        screenGraphics2.setColor(1532346);
        screenGraphics2.fillRect(16, 66, 94, 5);
        screenGraphics2.setColor(1532342);
        screenGraphics2.fillRect(16, 71, 94, 5);
        screenGraphics2.setColor(1531825);
        screenGraphics2.fillRect(16, 76, 94, 5);
        screenGraphics2.setColor(1465516);
        screenGraphics2.fillRect(16, 81, 94, 5);
        screenGraphics2.setColor(1464998);
        screenGraphics2.fillRect(16, 86, 94, 5);
        screenGraphics2.setColor(1464482);
        screenGraphics2.fillRect(16, 91, 94, 5);
        screenGraphics2.setColor(1463966);
        screenGraphics2.fillRect(16, 96, 94, 5);
        screenGraphics2.setColor(1397657);
        screenGraphics2.fillRect(16, 101, 94, 10);
        screenGraphics2.setColor(1397141);
        screenGraphics2.fillRect(16, 111, 94, 5);
        // bottom swoosh
        screenGraphics2.setColor(1396623);
        screenGraphics2.fillTriangle(16, 115, 109, 115, 106, 140);
        screenGraphics2.fillTriangle(20, 140, 16, 115, 106, 140);
        // header highlight
        screenGraphics2.setColor(8950935);
        screenGraphics2.drawLine(21, 22, 105, 22);
        screenGraphics2.setColor(10661039);
        screenGraphics2.drawLine(21, 21, 105, 21);
        screenGraphics2.setColor(10661039);
        screenGraphics2.drawLine(20, 21, 18, 33);
        screenGraphics2.drawLine(105, 21, 107, 33);
        screenGraphics2.setColor(172642116);
        screenGraphics2.drawLine(19, 21, 17, 33);
        screenGraphics2.drawLine(106, 21, 108, 33);
        screenGraphics2.setColor(4015162);
        screenGraphics2.drawLine(18, 21, 16, 33);
        screenGraphics2.drawLine(107, 21, 109, 33);
        // bottom edge
        screenGraphics2.setColor(460811);
        screenGraphics2.drawLine(20, 139, 105, 139);
        screenGraphics2.drawLine(20, 140, 105, 140);
        screenGraphics2.setColor(460811);
        screenGraphics2.drawLine(16, 118, 20, 140);
        screenGraphics2.drawLine(15, 118, 19, 140);
        screenGraphics2.drawLine(109, 120, 106, 140);
        screenGraphics2.drawLine(110, 120, 107, 140);
        screenGraphics2.drawLine(111, 120, 108, 140);
        screenGraphics2.setColor(5857109);
        screenGraphics2.drawLine(14, 117, 18, 140);
        screenGraphics2.drawLine(111, 120, 108, 140);
        // border
        screenGraphics2.setColor(460811);
        screenGraphics2.drawLine(16, 46, 16, 118);
        screenGraphics2.drawLine(110, 46, 110, 119);
        screenGraphics2.drawLine(18, 34, 16, 44);
        screenGraphics2.drawLine(17, 34, 15, 44);
        screenGraphics2.drawLine(108, 33, 109, 45);
        screenGraphics2.drawLine(109, 33, 110, 45);
        // roster
        for (int i = 0; i < 9; i++) {
            int slot = lineupOrder[selectedTeam] + i;
            if (slot > 8) {
                slot -= 9;
            } else if (slot < 0) {
                // A negative start is clamped to slot 0, so every such line shows the first slot.
                slot = 0;
            }
            int playerIndex = selectedTeam * 20 + lineup[selectedTeam][slot];
            drawText("" + (i + 1) + "- " + playerNames[playerIndex], 26, 39 + i * 10, 2, 0, screenGraphics2);
            drawText("\\(" + positionNames[playerStats[playerIndex][10]] + ")", 76, 39 + i * 10, 2, 0, screenGraphics2);
        }
        screenGraphics2.setClip(0, 0, 128, 160);
        drawStatusBar(67108864, false);

        if ((keyState & 0x410040) != 0 || frameTick == frameLimit) {
            setState(56);
        }
        frameTick++;
    }

    /**
     * Releases any active fielder sprites and drops the array, so a repeated call does not release
     * them twice. It then zeroes the nine fielders and picks state 5 when fieldSide is nonzero,
     * otherwise state 0.
     */
    private static void finishInning() {
        debugMode = false;
        ballInPlay = false;

        if (activeFielders != null) {
            for (int i = 0; i < activeFielders.length; i++) {
                activeFielders[i].release();
            }

            activeFielders = null;
        }

        isBatting = fieldSide != 0;

        for (int i = 1; i <= 9; i++) {
            players[i].ticker = 0;
            players[i].posX = 0;
            players[i].posY = 0;
        }

        if (isBatting) {
            setState(5);
        } else {
            setState(0);
        }
    }

    /**
     * Clears the previous selection, flags the given fielder, puts the pitcher sprite on that
     * fielder's position and shows it with Sprite.player, then has the fielder request the given
     * slot.
     */
    private static void moveFielder(int fielder, int slot) {
        clearFielderSelection();
        players[fielder].isOurs = true;
        pitcher.posX = players[fielder].posX;
        pitcher.posY = players[fielder].posY;
        pitcher.alive = true;
        pitcher.drawable = true;
        Sprite.player.drawable = true;
        players[fielder].requestSlot(slot);
    }

    // draws the two overlay frames relative to the camera
    private static void drawFieldOverlay() {
        // World positions 352 and 488 at y 339, minus the camera offset, give the screen positions
        // of the two frames.
        overlaySprite.drawFrames(screenGraphics2, 0, 352 - cameraX, 339 - cameraY, 0, 0, 0);
        overlaySprite.drawFrames(screenGraphics2, 1, 488 - cameraX, 339 - cameraY, 0, 0, 0);
    }

    private static void startInning() {
        debugMode = false;
        // In mode 5, buildScene runs both before and after the inning setup.
        if (gameMode == 5) {
            buildScene();
        }
        running2 = false;
        redrawNeeded = false;
        markLoaded(213);
        loadResources();
        teamLabel = getString(13697082);
        setState(58);
        frameTick = 0;
        if (gameMode == 5) {
            buildScene();
        }
    }

    /**
     * Pages are keyed by frameTick: 0 shows both result cards, 1 and 2 show the home and away
     * pitching summaries, 10 and 11 show home tables, and 20 and 21 show away tables. Mask 0x8000
     * goes back (10 and 20 divide to 1 and 2, other pages decrement, 0 stays). Mask 0x10040 goes
     * forward (2 and 21 call buildScene, 11 jumps to 2). Mask 0x1000 on page 1 or 2 multiplies it
     * into its 10 or 20 subpage.
     */
    private static void updateSelection() {
        debugMode = false;
        running2 = false;
        if (!redrawNeeded) {
            // The comparison is strict, so on a tie the away team's card is drawn as the winner.
            boolean homeLeads = scoreTotals[homeIndex] > scoreTotals[awayIndex];
            drawMainMenu(0x10000 | (frameTick > 0 ? 1 : 0));
            switch (frameTick) {
                case 0:
                    setTextFrame(1);
                    drawBattingOrder(-1, 50);
                    setTextFrame(0);
                    drawPlayerCard(screenGraphics2, 17, 72, 100, awayIndex, homeIndex, !homeLeads);
                    drawPlayerCard(screenGraphics2, 17, 108, 100, homeIndex, awayIndex, homeLeads);
                    break;
                case 1:
                    drawPitchChoice(screenGraphics2, homeIndex, homeLeads, 8, 45);
                    break;
                case 2:
                    drawPitchChoice(screenGraphics2, awayIndex, !homeLeads, 8, 45);
                    break;
                case 10:
                    drawPitchTable(screenGraphics2, homeIndex, 8, 45);
                    break;
                case 11:
                    drawStatsTable(screenGraphics2, homeIndex, 8, 45);
                    break;
                case 20:
                    drawPitchTable(screenGraphics2, awayIndex, 8, 45);
                    break;
                case 21:
                    drawStatsTable(screenGraphics2, awayIndex, 8, 45);
                    break;
                default:
                    break;
            }
        }
        int previousTick = frameTick;
        if ((keyState & 0x8000) != 0) {
            switch (frameTick) {
                case 0:
                    break;
                case 10:
                case 20:
                    frameTick /= 10;
                    break;
                default:
                    frameTick--;
                    break;
            }
        } else if ((keyState & 0x10040) != 0) {
            switch (frameTick) {
                case 2:
                case 21:
                    buildScene();
                    break;
                case 11:
                    frameTick = 2;
                    break;
                default:
                    frameTick++;
                    break;
            }
        } else if ((keyState & 0x1000) != 0) {
            switch (frameTick) {
                case 1:
                case 2:
                    frameTick *= 10;
                    break;
                default:
                    break;
            }
        }
        // The page repaints on the next frame only when navigation changed frameTick.
        redrawNeeded = previousTick == frameTick;
    }

    /**
     * The pitcher defaults to the first whose stat column 30 equals 1. A winner's card uses
     * countsA[team] when it is not -1; otherwise awayChoices[team] is used when it is not -1.
     */
    private static void drawPlayerCard(Graphics graphics, int x, int y, int width, int team, int opponent, boolean winner) {
        String result = getString(winner ? 13697083 : 13697085);
        int pitcherIndex = findPitchIndex(team, 1);
        if (winner && countsA[team] != -1) {
            pitcherIndex = countsA[team];
        } else if (awayChoices[team] != -1) {
            pitcherIndex = awayChoices[team];
        }
        String pitcherName = playerNames[team * 20 + 11 + pitcherIndex];
        int rowY = y + 2;
        drawFielderCard(graphics, 17, rowY, 100, team);
        drawText("\\" + pitcherName, 37, rowY + 2, 2, 0, screenGraphics2);
        drawText("\\" + result, 97, rowY + 2, 2, 2, screenGraphics2);
        backgroundSprite2.drawFrames(graphics, 4, 107, rowY, 0, 0, 0);
    }

    /**
     * Tiles frames in steps of 30 along the row. From x 37 with width 80 (end 117), tiles go at 37
     * and 67, then the remainder places one at 87, overlapping the previous tile by 10.
     */
    private static void drawSpriteRow(Graphics graphics, int x, int y, int width) {
        int end = x + width;
        for (; x + 30 <= end; x += 30) {
            ballSprite4.drawFrames(graphics, 1, x, y, 0, 0, 0);
        }
        // last tile is right-aligned to the end of the row
        if (x < end) {
            // With a width under 30, this single tile starts left of x; a width of 0 draws
            // nothing.
            ballSprite4.drawFrames(graphics, 1, end - 30, y, 0, 0, 0);
        }
    }

    /**
     * Selects the team's palette before drawing frame 0, so the badge and the tile row below it
     * use team colors.
     */
    private static void drawFielderCard(Graphics graphics, int x, int y, int width, int team) {
        ballSprite4.setPalette(team);
        ballSprite4.drawFrames(graphics, 0, x, y, 0, 0, 0);
        drawText("\\" + labels[team], x + 9 + 1, y + 2, 2, 1, screenGraphics2);
        drawSpriteRow(graphics, x + 20, y + 9, width - 20);
    }

    /**
     * Scans the team's nine pitcher rows (rows 9 to 17 for team 1) and returns the offset of the
     * first whose column 30 equals type, or -1 if none match.
     */
    private static int findPitchIndex(int owner, int type) {
        int index = -1;
        int base = owner * 9;
        for (int i = 0; i < 9; ++i) {
            if (pitcherStats[base + i][30] == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Chooses the pitcher with the same override rule as drawPlayerCard, then lists relievers and
     * up to three players for each of two batting stat columns.
     */
    private static void drawPitchChoice(Graphics graphics, int team, boolean winner, int x, int y) {
        setTextFrame(1);
        drawFielderCard(graphics, 8, 45, 110, team);
        int pitcherIndex = findPitchIndex(team, 1);
        if (winner && countsA[team] != -1) {
            pitcherIndex = countsA[team];
        } else if (awayChoices[team] != -1) {
            pitcherIndex = awayChoices[team];
        }
        String result = getString(winner ? 13697084 : 13697086);
        String record = "";
        // From mode 2 on, the record adds this game to the stored values. For example, a stored
        // 3-2 shows as (4-2) for the winner and (3-3) for the loser.
        if (gameMode >= 2) {
                int wins = altStatTable[team * 9 + pitcherIndex][0] + (winner ? 1 : 0);
                short losses = altStatTable[team * 9 + pitcherIndex][1];
                record = " (" + wins + "-" + (losses + (winner ? 0 : 1)) + ")";
        }
        int rowY = 57;
        drawText(result + ":", 32, 57, 2, 2, screenGraphics2);
        drawText(playerNames[team * 20 + 11 + pitcherIndex] + record, 34, 57, 2, 0, screenGraphics2);
        int type = 1;
        short starterType = pitcherStats[team * 9 + pitcherIndex][30];
        int relief;
        // Types 1 and 2 are checked in order, and the loop stops at the first type with no
        // pitcher, so type 2 is never listed when no type 1 pitcher exists. The starter's own type
        // and pitchers with zero in column 28 are skipped, and each listed line sits 9 pixels
        // below the last, starting at 66.
        while (type <= 2 && (relief = findPitchIndex(team, type)) != -1) {
            if (type != starterType && pitcherStats[team * 9 + relief][28] > 0) {
                String count = "";
                if (gameMode >= 2) {
                    int total = altStatTable[team * 9 + relief][7] + 1;
                    count = " (" + total + ")";
                }
                rowY += 9;
                drawText(getString(13697087) + ":", 32, rowY, 2, 2, screenGraphics2);
                drawText(playerNames[team * 20 + 11 + relief] + count, 34, rowY, 2, 0, screenGraphics2);
            }
            ++type;
        }
        int firstY = 103;
        int secondY = 75;
        int firstCount = 0;
        int secondCount = 0;
        // Players are taken in lineup order, and each column stops after three names. The column
        // headings below are drawn only when at least one name was listed under them.
        for (int i = 0; i < 9; ++i) {
            int playerIndex = team * 20 + lineup[team][i];
            short firstStat = playerStats[playerIndex][24];
            short secondStat = playerStats[playerIndex][28];
            if (firstStat > 0 && firstCount < 3) {
                ++firstCount;
                drawText(playerNames[playerIndex] + " (" + firstStat + " " + getString(13631521) + ")", 53, firstY, 2, 0, screenGraphics2);
                firstY += 9;
            }
            if (secondStat > 0 && secondCount < 3) {
                ++secondCount;
                drawText(playerNames[playerIndex] + " (" + secondStat + " " + getString(13631523) + ")", 68, secondY, 2, 0, screenGraphics2);
                secondY += 9;
            }
        }
        if (firstCount > 0) {
            drawText(getString(13697039) + ":", 51, 103, 2, 2, screenGraphics2);
        }
        if (secondCount > 0) {
            drawText(getString(13697040) + ":", 68, 75, 2, 2, screenGraphics2);
        }
        setTextFrame(0);
        drawText(getString(13697091), 63, 136, 2, 1, screenGraphics2);
    }

    private static void drawPitchTable(Graphics graphics, int team, int x, int y) {
        drawFielderCard(graphics, 8, 45, 110, team);
        backgroundSprite2.drawFrames(graphics, 4, 29, 42, 0, 0, 0);
        setTextFrame(1);
        drawText(getString(13697092), 53, 45, 2, 1, screenGraphics2);
        drawText(getString(13697093), 77, 45, 2, 1, screenGraphics2);
        drawText(getString(13697094), 89, 45, 2, 1, screenGraphics2);
        drawText(getString(13697095), 101, 45, 2, 1, screenGraphics2);
        y += 16;
        for (int i = 0; i < 9; ++i) {
            int nameIndex = team * 20 + 11 + i;
            int statIndex = team * 9 + i;
            short games;
            if ((games = pitcherStats[statIndex][24]) > 0) {
                drawText(playerNames[nameIndex], 7, y, 2, 0, screenGraphics2);
                drawText(Integer.toString(games), 53, y, 2, 1, screenGraphics2);
                drawText(Integer.toString(pitcherStats[statIndex][25]), 77, y, 2, 1, screenGraphics2);
                drawText(Integer.toString(pitcherStats[statIndex][26]), 89, y, 2, 1, screenGraphics2);
                drawText(Integer.toString(pitcherStats[statIndex][27]), 101, y, 2, 1, screenGraphics2);
                y += 11;
            }
        }
        setTextFrame(0);
    }

}
