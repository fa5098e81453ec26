/*
 * Keeps the game's shared state in static fields of a Canvas and moves season and playoff data
 * forward in small steps. runInitStep and runSeasonInitStep are called repeatedly. Each call does
 * the work for the current frameTick and then increments it, so frameTick must start at -1, whose
 * step prepares what later steps use, and nextState2 names the state to hand over to when they
 * finish. The season schedule lives in animFrames and the three-round bracket in bitmapTiles.
 * recordPitchResult stores a finished game in whichever of the two gameMode selects, and
 * isPitchSetComplete or advanceFieldingGrid then move atBatIndex2, batterIndex2 and aggression on.
 * initMenu2 restores those counters from a saved record and builds menuLabels from them, while
 * drawBatterPanel renders two rows of the stat tables.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameWorld extends Canvas implements Runnable {
    private static String[] positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    private static Object[] savedStates = null;

    private static byte[] packedData = null;
    private static byte soundFlags;
    static int cameraX = 0;

    /**
     * stadiumRects is assigned inside this initializer, and static fields initialize in textual
     * order, so it is already set when zoneTable below derives its normals from the same four
     * coordinate pairs.
     */
    static int[][] frameRects = buildCurveSegments(stadiumRects = new int[][]{{1024, 19840}, {35840, 8192}, {71680, 8192}, {106496, 19840}});

    private static int[][] zoneTable = buildCurveNormals(stadiumRects);
    private static boolean paused2 = false;

    static int frameTick = 0;

    private static int[] selection = new int[2];
    static byte animationPhase = 0;

    /** Play mode. */
    static int gameMode = 0;
    static boolean isBatting;
    static boolean redrawNeeded;
    static short[][] playerStats;
    static short[][] pitcherStats;

    private static String[] teamNames = null;

    static byte[][] lineup = null;

    private static int homeIndex = 0;
    private static int awayIndex;

    private static Sprite2 batterSprite2;
    private static byte[] defaultSlots = {18, 20};
    private static int availableCount = 0;

    static int difficulty;

    private static int frameCounter2 = 0;
    private static int clipX = 0;
    private static boolean needsRedraw = false;
    private static Sprite2 bullpenPanel = null;
    private static short[] cameraHistoryY = new short[200];
    private static int bonusTimer = -1;
    private static short[] currentStats;

    private static short[][] backupBatterStats;
    private static short[][] altStatTable = null;

    private static short[][] fontKerning = null;
    private static short[] availablePlayers;
    private static int baseTimer = 0;
    private static int batCount = 0;
    static int brightness;
    private static short[] scoreTotals = null;

    /** Save data buffer. */
    static byte[] saveBuffer = null;
    private static int ballFrame = 0;
    private static int lastAction2 = 0;
    private static int actionCounter;
    private static int flagBits = 0;
    private static int errors = 0;
    private static int colorBright = 0xa4a4a4;
    private static int accentColor = 0xfefefe;
    private static String[] menuLabels = null;
    private static String message = null;

    private static int currentPlayerId = 0;
    private static int atBatIndex2 = 0;
    private static int fielderIndex2 = 0;
    private static byte[] indexTable = null;
    private static byte[] cursorPos = new byte[2];
    private static int keyRepeat;
    private static int highlightRow;
    private static byte difficultyLevel = 0;
    private static byte extraOption;
    private static byte[] keyMap = null;
    private static int batterCount = 0;
    /**
     * Season schedule indexed [round][pairing 0..14][field]: fields 0 and 1 are the two entry ids,
     * field 2 becomes 1 once the game is played, and fields 3 and 4 hold the away and home scores.
     */
    private static byte[][][] animFrames = null;
    /**
     * Playoff bracket indexed [round 0..2][pairing][game][field], with the same five fields per
     * game as animFrames; allocateFieldingGrid fixes the shape.
     */
    private static byte[][][][] bitmapTiles = null;
    private static int aggression = 0;
    private static int bitmapHeight = 0;
    private static int batterIndex2 = 0;

    /**
     * One group number (0 to 5) per entry id 0..29; setupLineup puts groups 0 to 2 in the first
     * half of its grid and groups 3 to 5 in the second.
     */
    private static final byte[] positionGroups = {5, 2, 0, 3, 3, 0, 1, 4, 1, 4, 2, 4, 0, 1, 4, 2, 1, 4, 3, 5, 0, 1, 2, 2, 5, 1, 3, 5, 3, 0};

    private static boolean finished;
    static byte[] dataBlock = null;
    private static byte[] batterCycle = null;
    private static int animationTimer;

    private static int bestBatter;
    /**
     * Element 0 is the offset from cursorPos[0] of the row that drawBatterPanel marks with "^".
     */
    private static byte baseOccupied[] = new byte[2];
    /**
     * Element 0 is the first currentStats index drawBatterPanel shows in its eight columns, so
     * changing it scrolls the columns sideways.
     */
    private static short menuCounts[] = new short[2];

    private static int capabilityBits = 0;

    /**
     * initMenu2 reads the first availableCount entries as pairing indexes into
     * bitmapTiles[aggression].
     */
    private static byte[] fieldIndexes = new byte[4];
    private static Graphics screenGraphics2;

    static Random random;
    private static byte nextState2;
    /**
     * Draws two table rows, starting at row cursorPos[0]. Each row gets a heading chosen by
     * highlightRow + slot from one of two string sets, picked by finished, followed by a line of
     * eight cells separated by "|".
     */
    private static void drawBatterPanel(int startRow, int columns) {
		int slot = cursorPos[0];
		for (int line = 0; line < 2; line++) {
			// Example: highlightRow 18 and slot 3 give index 21, which is case 21 in the finished
			// set and case 21 in the other.
			int index = highlightRow + slot;
			String marker = (slot == cursorPos[0] + baseOccupied[0]) ? "^" : "";
			String label;
			if (finished)
				switch (index) {
					case 21:
						label = marker + getString(0xD90000);
						break;
					case 22:
						label = marker + getString(0xD90001);
						break;
					case 23:
						label = marker + getString(0xD90002);
						break;
					case 24:
						label = marker + getString(0xD90003);
						break;
					case 25:
						label = marker + getString(0xD90004);
						break;
					case 26:
						label = marker + getString(0xD90005);
						break;
					case 27:
						label = marker + getString(0xD90006);
						break;
					case 28:
						label = marker + getString(0xD90010);
						break;
					case 29:
						label = marker + getString(0xD90011);
						break;
					default:
						label = marker + getString(0xD90007);
						break;
				} else
				switch (index) {
					case 18:
						label = marker + getString(0xD90007);
						break;
					case 19:
						label = marker + getString(0xD90008);
						break;
					case 20:
						label = marker + getString(0xD90004);
						break;
					case 21:
						label = marker + getString(0xD90009);
						break;
					case 22:
						label = marker + getString(0xD9000A);
						break;
					case 23:
						label = marker + getString(0xD9000B);
						break;
					case 24:
						label = marker + getString(0xD9000C);
						break;
					case 25:
						label = marker + getString(0xD9000D);
						break;
					case 26:
						label = marker + getString(0xD90005);
						break;
					case 27:
						label = marker + getString(0xD90006);
						break;
					case 28:
						label = marker + getString(0xD9000E);
						break;
					default:
						label = marker + getString(0xD9000F);
						break;
				}
			drawText(label, 86 + line * 22 + 11 - 2, 42, 2, 1, screenGraphics2);
			String text = "";
			for (int col = 0; col < 8; col++) {
				String cell;
				// Slot -1 is a header row that shows values computed from the entry ids in
				// currentStats rather than looking up a stat column.
				if (slot == -1)
					if (finished) {
						// In finished mode the id is split by 9. For id 13, cellRow is 20 * 1 = 20
						// and cellCol is 11 + 4 = 15, so the cell shows backupBatterStats[35][0].
						int cellRow = 20 * (currentStats[col + menuCounts[0]] / 9);
						int cellCol = 11 + currentStats[col + menuCounts[0]] % 9;
						cell = text + backupBatterStats[cellRow + cellCol][0];
					} else
						cell = text + formatAverage(currentStats[col + menuCounts[0]]);
				else if (finished)
					if (index == 23)
						cell = text + formatDecimal(altStatTable[currentStats[col + menuCounts[0]]][slot], true);
					else
						cell = text + altStatTable[currentStats[col + menuCounts[0]]][slot];
				else
					cell = text + backupBatterStats[currentStats[col + menuCounts[0]]][slot];
				// Every cell, the last included, is followed by "|".
				text = cell + "|";
			}
			drawText(text, 86 + line * 22, 52, 2, 0, screenGraphics2);
			slot++;
		}
    }

    /**
     * Returns true, and moves atBatIndex2 to the next round, only when all 15 pairings of the
     * current round have their played flag set. Otherwise nothing changes.
     */
    private static boolean isPitchSetComplete() {
        for (int i = 0; i < 15; i++) {
            if (animFrames[atBatIndex2][i][2] != 1) {
                return false;
            }
        }
        // This side effect means a second call in the same state checks the following round.
        atBatIndex2++;
        return true;
    }

    /**
     * Returns false while any pairing of the current round still lacks a result for game column
     * batterIndex2. Once all have one, it moves to the next game and, when every pairing is
     * decided, seeds the next round. It returns true even when the round itself is not yet over.
     */
    private static boolean advanceFieldingGrid() {
        for (int i = 0; i < bitmapTiles[aggression].length; i++) {
            if (bitmapTiles[aggression][i][batterIndex2][2] != 1) {
                return false;
            }
        }

        atBatIndex2++;
        batterIndex2++;

        boolean ready = true;
        for (int i = 0; i < bitmapTiles[aggression].length; i++) {
            if (!hasFieldingPlayer(bitmapTiles[aggression][i])) {
                ready = false;
                break;
            }
        }

        // A decided round 2 is the final: aggression moves to 3, past the last round, and no
        // seeding follows.
        if (ready && aggression == 2) {
            aggression++;
            ready = false;
        }

        // Every pairing of this round is decided: move the winners into the next round
        if (ready) {
            batterIndex2 = 0;
            // Round 0 pairings are best of five (3 wins) and later rounds best of seven (4 wins),
            // matching the 5 and 7 games allocateFieldingGrid gives them.
            int target = (aggression > 0) ? 4 : 3;
            byte[] picks = new byte[2];

            for (int pair = 0; pair < bitmapTiles[aggression].length; pair += 2) {
                for (int side = 0; side < 2; side++) {
                    // The column 0 entry advances when countWins for column 0 reaches the target;
                    // otherwise the column 1 entry does.
                    if (countWins(bitmapTiles[aggression][pair + side], 0) >= target) {
                        picks[side] = bitmapTiles[aggression][pair + side][0][0];
                    } else {
                        picks[side] = bitmapTiles[aggression][pair + side][0][1];
                    }
                }

                // Pairings 2k and 2k+1 feed pairing k of the next round. For example, pairings 2
                // and 3 feed pairing 1.
                int half = pair >> 1;
                for (int row = 0; row < bitmapTiles[aggression + 1][half].length; row++) {
                    // Games 0, 1, 5 and 6 put the first winner in column 0, and games 2 to 4 swap
                    // the two columns.
                    if (row < 2 || row > 4) {
                        bitmapTiles[aggression + 1][half][row][0] = picks[0];
                        bitmapTiles[aggression + 1][half][row][1] = picks[1];
                    } else {
                        bitmapTiles[aggression + 1][half][row][0] = picks[1];
                        bitmapTiles[aggression + 1][half][row][1] = picks[0];
                    }
                }
            }

            aggression++;
            resetCounters2();
        }

        return true;
    }

    /**
     * A pairing is decided when either column's win count equals the round's target exactly: 3 in
     * round 0, otherwise 4.
     */
    private static boolean hasFieldingPlayer(byte[][] grid) {
        int target = (aggression > 0) ? 4 : 3;
        return countWins(grid, 0) == target || countWins(grid, 1) == target;
    }

    /**
     * Modes 3 and above write into the bracket at pairing bitmapHeight and game batterIndex2.
     * Lower modes write into the schedule at round atBatIndex2 and pairing fielderIndex2. Either
     * table is reloaded first if it has been released.
     */
    private static void recordPitchResult() {
        if (gameMode >= 3) {
            if (bitmapTiles == null) {
                reloadSpriteSheet();
            }
            bitmapTiles[aggression][bitmapHeight][batterIndex2][3] = (byte) scoreTotals[awayIndex];
            bitmapTiles[aggression][bitmapHeight][batterIndex2][4] = (byte) scoreTotals[homeIndex];
            // The played flag is set last, after both scores, so both scores are stored before the
            // game counts as played.
            bitmapTiles[aggression][bitmapHeight][batterIndex2][2] = 1;
        } else {
            if (animFrames == null) {
                loadRosterFrames();
            }
            animFrames[atBatIndex2][fielderIndex2][3] = (byte) scoreTotals[awayIndex];
            animFrames[atBatIndex2][fielderIndex2][4] = (byte) scoreTotals[homeIndex];
            animFrames[atBatIndex2][fielderIndex2][2] = 1;
        }
    }

    /**
     * Swaps each position i with a random position j in 0..i. nextInt can be negative, and so can
     * its remainder, so Math.abs keeps j in range; for example, i = 4 gives j between 0 and 4.
     */
    private static void shuffleBytes(byte[] values, int count) {
        for (int i = 0; i < count; i++) {
            int j = Math.abs(random.nextInt() % (i + 1));
            byte tmp = values[i];
            values[i] = values[j];
            values[j] = tmp;
        }
    }

    /**
     * Same swap scheme as shuffleBytes, run over the first 30 entries.
     */
    private static void shuffleShorts(short[] values, int count) {
        for (int i = 0; i < 30; i++) {
            int j = Math.abs(random.nextInt() % (i + 1));
            short tmp = values[i];
            values[i] = values[j];
            values[j] = tmp;
        }
    }

    /**
     * Performs one step of new-season setup per call, selected by frameTick. Step -1 allocates the
     * buffers, steps 0 to 29 fill one 620-byte block per entry, step 30 saves record 9, steps 31
     * to 35 release resources, create record 5, build the schedule and save the stats. Step 35
     * then sets nextState2 to 24. Values below -1 only advance the counter.
     */
    private static void runInitStep() {
        screenGraphics2.setClip(0, 0, 0x80, 0xa0);
        setScreenMode(0);
        redrawNeeded = true;
        drawMeterBar(80, 35, 0xcf0019, false);

        System.gc();
        if (frameTick != -1) {
            if (frameTick >= 0)
                if (frameTick < 30) {
                    // Each step loads roster frameTick and writes it into block frameTick of
                    // saveBuffer.
                    loadPitchGraphic(saveBuffer, frameTick, frameTick);
                } else if (frameTick == 30) {
                    writeRecord(9, saveBuffer, saveBuffer.length);
                } else switch (frameTick) {
                    case 31:
                    {
                        // Unmarks the same resource ids 107 to 136 that step -1 marked.
                        for (int j = 0; j < 30; j++) {
                            unmarkLoaded(107 + j);
                        }
                        loadResources();
                        break;
                    }
                    case 32:
                        // Record 5 is created as 60 zero bytes only if its save flag is not yet
                        // set, so an existing record is kept.
                        if (!isSaveFlagSet(5)) {
                            byte[] buffer = new byte[60];
                            writeRecord(5, buffer, buffer.length);
                            System.gc();
                        }
                        break;
                    case 33:
                    {
                        // Builds the schedule by the circle method. order[0] stays fixed, and the
                        // other 29 entries rotate one place per round, so each round pairs all 30
                        // entries once. Shuffling rows also places the pairings in random slots.
                        animFrames = new byte[batterCount][15][5];
                        byte[] order = new byte[30];
                        byte[] rows = new byte[15];
                        for (byte j = 0; j < 30; j++) {
                            order[j] = (byte)j;
                        }
                        for (byte j = 0; j < 15; j++) {
                            rows[j] = (byte)j;
                        }
                        // A batterCount of 58 runs two independently shuffled passes, giving 58
                        // rounds. Any other count fills only the first 29.
                        int passes = 1;
                        if (batterCount == 58) {
                            passes = 2;
                        }
                        // Round-robin schedule: each pass pairs the shuffled entries over 29 rounds
                        for (int pass = 0; pass < passes; pass++) {
                            shuffleBytes(order, 30);
                            shuffleBytes(rows, 15);
                            for (int game = 0; game < 29; game++) {
                                for (int k = 0; k < 15; k++) {
                                    // Example for round 0: slot 0 pairs order[0] with order[29],
                                    // and slot 1 pairs order[1] with order[28]. In round 1 these
                                    // become order[0] with order[1], and order[2] with order[29].
                                    animFrames[pass * 29 + game][rows[k]][0] = order[k == 0 ? 0 : (game + k - 1) % 29 + 1];
                                    animFrames[pass * 29 + game][rows[k]][1] = order[(28 - k + game) % 29 + 1];
                                }
                            }
                        }
                        break;
                    }
                    case 34:
                        resetCounters();
                        difficultyLevel = 0;
                        animationTimer = -1;
                        bestBatter = -1;
                        saveGameStats();
                        break;
                    case 35:
                        saveCareerStats();
                        saveBuffer = null;
                        System.gc();
                        // saveBuffer is dropped before the state change, so no later step may use
                        // it.
                        nextState2 = 24;
                        break;
                    default:
                        break;
                }
        } else {
            indexTable = new byte[]{
                    0, 1, 2, 3, 4
            };
            batterCycle = new byte[30];
            // 18600 bytes is 30 blocks of 620 bytes, one per entry, matching the frameStride * 620
            // offsets in loadPitchGraphic.
            saveBuffer = new byte[18600];
            for (int i = 0; i < 30; i++) {
                markLoaded(i + 107);
            }
            loadResources();
        }
        // Step 35 also increments, but by then nextState2 has moved control elsewhere.
        frameTick++;
    }

    /**
     * Loads roster rosterOffset, then stores pitcherStats[i][6] times five for i = 0..8 into block
     * frameStride of targetBuffer.
     */
    private static void loadPitchGraphic(byte[] targetBuffer, int frameStride, int rosterOffset) {
        loadRecords(false, rosterOffset, 0, false);
        int playerIndex = 0;
        // The first value lands 38 bytes past this base and each later one 42 bytes after the
        // previous. For block 1 the first is at 620 + 242 + 38 = 900 and the second at 942.
        int offset = frameStride * 620 + 242;
        for (int i = 0; i < 9; i++) {
            offset += 38;
            writeShort(targetBuffer, offset, pitcherStats[playerIndex++][6] * 5);
            offset += 4;
        }
    }

    /**
     * Fills dataBlock with nine slot numbers 0..8, followed by each player's playerStats[i][10].
     */
    private static void buildPlayerSlots() {
        dataBlock = new byte[18];
        for (byte i = 0; i < 9; i++) {
            dataBlock[i] = i;
            dataBlock[i + 9] = (byte)(playerStats[i][10]);
        }
        // Slot 8 is then overwritten with 11 and entry 17 with 1, replacing the values from the
        // loop.
        dataBlock[8] = 11;
        dataBlock[17] = 1;
        if (gameMode >= 2) {
            // From mode 2 on, slot 8 is raised by the indexTable entry that batterCycle assigns to
            // the current player.
            dataBlock[8] += indexTable[batterCycle[currentPlayerId]];
        }
    }

    /**
     * Seeds round 0 of the bracket from a 30-entry order: the first entry of each group becomes a
     * seed, and one further entry per half fills the fourth place. The save record is created
     * empty first if it does not exist.
     */
    private static void setupLineup() {
        byte[] raw = new byte[4960];
        if (gameMode == 4) {
            if (!isSaveFlagSet(13)) {
                writeRecord(13, raw, raw.length);
            }
        } else {
            if (!isSaveFlagSet(10)) {
                writeRecord(10, raw, raw.length);
            }
        }
        System.gc();

        // Mode 4 seeds from a shuffled identity order; other modes use the order
        // loadPositionStats(2) leaves in currentStats.
        if (gameMode == 4) {
            currentStats = identityShorts(30);
            shuffleShorts(currentStats, 30);
        } else {
            loadPositionStats(2);
        }

        byte[][] grid = {{-1, -1, -1, -1}, {-1, -1, -1, -1}};
        byte[] taken = {-1, -1, -1, -1, -1, -1};
        int leftCount = 0;
        int rightCount = 0;

        // The first id seen for each of the six groups fills columns 0 to 2 of its half. The first
        // repeat of any group in that half takes column 3, and later repeats are ignored.
        for (int i = 0; i < 30; i++) {
            if (taken[positionGroups[currentStats[i]]] == -1) {
                taken[positionGroups[currentStats[i]]] = (byte) currentStats[i];
                if (positionGroups[currentStats[i]] < 3) {
                    if (grid[0][leftCount] == -1) {
                        grid[0][leftCount] = (byte) currentStats[i];
                        // The count is capped at 2 because each half holds only three groups, so
                        // column 3 is never reached through this path.
                        if (++leftCount > 2) {
                            leftCount = 2;
                        }
                    }
                } else if (grid[1][rightCount] == -1) {
                    grid[1][rightCount] = (byte) currentStats[i];
                    if (++rightCount > 2) {
                        rightCount = 2;
                    }
                }
            } else if (positionGroups[currentStats[i]] < 3) {
                if (grid[0][3] == -1) {
                    grid[0][3] = (byte) currentStats[i];
                }
            } else if (grid[1][3] == -1) {
                grid[1][3] = (byte) currentStats[i];
            }
        }

        // In mode 4 the current player is forced into their half; if missing, they replace a
        // random column 0 to 3 chosen by ensurePlayerPresent.
        if (gameMode == 4) {
            if (positionGroups[currentPlayerId] < 3) {
                ensurePlayerPresent(grid[0]);
            } else {
                ensurePlayerPresent(grid[1]);
            }
        }

        allocateFieldingGrid();

        // Pairing i takes half i >> 1 and matches column i & 1 against column 3 - (i & 1). This
        // gives 0 against 3 and 1 against 2 in each half.
        for (int i = 0; i < bitmapTiles[0].length; i++) {
            byte first = grid[i >> 1][i & 1];
            byte second = grid[i >> 1][3 - (i & 1)];
            if (first == currentPlayerId || second == currentPlayerId) {
                difficultyLevel = 1;
            }

            for (int j = 0; j < bitmapTiles[0][i].length; j++) {
                // Games 0, 1 and 4 list the second entry in column 0, and games 2 and 3 list the
                // first entry there.
                if (j < 2 || j == 4) {
                    bitmapTiles[0][i][j][0] = second;
                    bitmapTiles[0][i][j][1] = first;
                } else {
                    bitmapTiles[0][i][j][0] = first;
                    bitmapTiles[0][i][j][1] = second;
                }
            }
        }

        resetCounters2();
        reloadSpriteSheet();
        // The bracket is kept in memory only when the next state is 75; otherwise it is released
        // along with the other tables.
        if (nextState2 != 75) {
            bitmapTiles = null;
        }
        fontKerning = null;
        currentStats = null;
        availablePlayers = null;
        System.gc();
    }

    private static void ensurePlayerPresent(byte[] ids) {
        int found = 0;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == currentPlayerId) {
                found = 1;
                break;
            }
        }
        if (found == 0) {
            // random.nextInt() & 3 already lies in 0..3, so a random one of the four ids is
            // replaced.
            ids[Math.abs(random.nextInt() & 3)] = (byte)currentPlayerId;
        }
    }

    /**
     * Round 0 has four pairings of five games, round 1 two pairings of seven, and the final one
     * pairing of seven, each game holding five bytes.
     */
    private static void allocateFieldingGrid() {
        bitmapTiles = new byte[3][][][];
        bitmapTiles[0] = new byte[4][5][5];
        bitmapTiles[1] = new byte[2][7][5];
        bitmapTiles[2] = new byte[1][7][5];
    }

    /**
     * Restores season or playoff progress from record 6 (record 11 in mode 4) and builds
     * menuLabels. Its label set depends on whether the schedule is exhausted, what bracket round
     * is reached and whether the player's current game is already played. It then sets nextState2
     * to 25, unless it hands over to lineup setup first.
     */
    private static void initMenu2() {
        markLoaded(216);
        markLoaded(207);
        if (bullpenPanel == null) {
            bullpenPanel = loadSprite(40, 0, false);
        }
        markLoaded(212);
        markLoaded(213);
        markLoaded(106);
        loadResources();
        int recordId = 6;
        if (gameMode == 4) {
            recordId = 11;
        }
        // The record layout is 11 single bytes, two 16-bit values with the low byte first, then 5
        // indexTable bytes and 30 batterCycle bytes, 50 bytes in all. gameMode is itself restored
        // here, after it chose the record id.
        if (isSaveFlagSet(recordId)) {
            byte[] record = readRecord(recordId);
            int offset = 0;
            batterCount = record[offset++];
            difficulty = record[offset++];
            brightness = record[offset++];
            atBatIndex2 = record[offset++];
            fielderIndex2 = record[offset++];
            currentPlayerId = record[offset++];
            gameMode = record[offset++];
            aggression = record[offset++];
            bitmapHeight = record[offset++];
            batterIndex2 = record[offset++];
            difficultyLevel = record[offset++];
            // The low byte is masked and the high byte keeps its sign. Bytes 0x2C, 0x01 give 44 +
            // 256 = 300, and bytes -1, -1 give 255 - 256 = -1, so a saved -1 survives.
            animationTimer = (record[offset++] & 255) + (record[offset++] << 8);
            bestBatter = (record[offset++] & 255) + (record[offset++] << 8);
            indexTable = new byte[5];
            System.arraycopy(record, offset, indexTable, 0, 5);
            offset += 5;
            batterCycle = new byte[30];
            System.arraycopy(record, offset, batterCycle, 0, 30);
            System.gc();
        }
        defaultSlots[1] = 0;
        if (gameMode != 4) {
            message = getString(0xd8000c);
            loadRosterFrames();
        } else {
            message = getString(0xd80038);
        }
        int i2 = 0;
        // The schedule is exhausted, so menus for the playoff phase are built instead of the
        // regular round menu.
        if (atBatIndex2 >= batterCount) {
            int labelIndex = 0;
            int labelCount;
            if (gameMode == 4) {
                labelCount = 6;
            } else {
                labelCount = 9;
            }
            extraOption = 0;
            if (gameMode >= 3) {
                difficultyLevel = 0;
                reloadSpriteSheet();
                if (aggression <= 2) {
                    collectAvailableSlots();
                    for (int i5 = 0; i5 < availableCount; i5++) {
                        // Looks for the player among the active pairings. extraOption becomes 1
                        // when their game in column batterIndex2 is already played.
                        if (bitmapTiles[aggression][fieldIndexes[i5]][0][0] == currentPlayerId || bitmapTiles[aggression][fieldIndexes[i5]][0][1] == currentPlayerId) {
                            if (bitmapTiles[aggression][fieldIndexes[i5]][batterIndex2][2] == 1) {
                                extraOption = 1;
                            }
                            difficultyLevel = 1;
                            break;
                        }
                    }
                }
            }

            if (aggression > 2) {
                menuLabels = new String[labelCount - 3];
            } else if (difficultyLevel == 0) {
                menuLabels = new String[labelCount - 2];
                menuLabels[labelIndex++] = getString(0xd8000f);
            } else {
                int offset = 0;
                int end = 3;
                if (gameMode < 3 || extraOption != 1) {
                    // In the final, a positive computeZoneBits result drops one label. The loop
                    // below skips i2 == 1 for the same case, so the array size and the labels
                    // written still agree.
                    if (aggression == 2 && (capabilityBits = computeZoneBits(bitmapTiles[2][0])) > 0) {
                        labelCount--;
                    }

                    menuLabels = new String[labelCount];
                    int flag = 8;
                    if (gameMode == 4) {
                        flag = 14;
                    }
                    if (isSaveFlagSet(flag)) {
                        menuLabels[labelIndex++] = getString(0xd8000d);
                        i2 = 1;
                    }
                } else {
                    offset = 1;
                    end = 2;
                    menuLabels = new String[labelCount - 1];
                }
                for (; i2 < end; i2++) {
                    if (aggression == 2) {
                        capabilityBits = computeZoneBits(bitmapTiles[2][0]);
                        if (end == 3 && capabilityBits > 0 && i2 == 1) {
                            continue;
                        }
                    }
                    menuLabels[labelIndex++] = getString((0xd8000e + i2) + offset);
                }
            }

            // These labels close every menu this branch builds.
            menuLabels[labelIndex++] = getString(0xd8002a) + " " + getString(0xd8002b);
            menuLabels[labelIndex++] = getString(0xd8002e);
            menuLabels[labelIndex++] = getString(0xd80013);
            if (gameMode != 4) {
                menuLabels[labelIndex++] = getString(0xd8002c);
                menuLabels[labelIndex++] = getString(0xd80029) + " " + getString(0xd80012);
                menuLabels[labelIndex] = getString(0xd8002d);
                // Modes other than 3 and 4 leave at this point to seed the bracket. frameTick -2
                // gives the next stepper one idle call before its -1 step.
                if (gameMode != 3) {
                    setupLineup();
                    bitmapTiles = null;
                    System.gc();
                    redrawNeeded = false;
                    frameTick = -2;
                    nextState2 = 61;
                    return;
                } else {
                    reloadSpriteSheet();
                }
            }
        } else {
            // Mid-season: a player whose game this round is already played gets five labels
            // starting one string later. Otherwise six are built, the first replaced by the
            // continue label when save flag 8 is set.
            int offset = 0;
            if (isPlayerInPitchSet()) {
                menuLabels = new String[5];
                offset = 1;
            } else {
                menuLabels = new String[6];
                if (isSaveFlagSet(8)) {
                    menuLabels[0] = getString(0xd8000d);
                    i2 = 1;
                }
            }
            for (; i2 < menuLabels.length; i2++) {
                menuLabels[i2] = getString((0xd8000e + i2) + offset);
            }
        }

        if (gameMode >= 3 && bitmapTiles == null) {
            reloadSpriteSheet();
        }
        selection[0] = 0;
        redrawNeeded = false;
        setMenuScroll(0);
        nextState2 = 25;
    }

    /**
     * Performs one step per call to update eight entries in record 10. Step -1 marks their
     * resources, step 0 reads the record, steps 0 to 7 each rewrite the block of entry
     * keyMap[frameTick], step 8 saves, and step 9 releases everything and sets nextState2 to 45.
     */
    private static void runSeasonInitStep() {
        screenGraphics2.setClip(0, 0, 0x80, 0xa0);
        setScreenMode(0);
        redrawNeeded = true;
        drawMeterBar(80, 8, 0xcf0019, false);
        System.gc();
        if (frameTick >= 0) {
            // Step 0 reads the record and then still falls through to update its block; it does
            // not return early.
            if (frameTick == 0) {
                saveBuffer = readRecord(10);
            } else if (frameTick == 8) {
                // Steps 8 and 9 increment and return on their own, so they skip the block update.
                writeRecord(10, saveBuffer, saveBuffer.length);
                frameTick++;
                return;
            } else if (frameTick == 9) {
                saveBuffer = null;
                for (int i = 0; i < 8; i++) {
                    unmarkLoaded(107 + keyMap[i]);
                }
                loadResources();
                nextState2 = 45;
                return;
            }
            loadPitchGraphic(saveBuffer, frameTick, keyMap[frameTick]);
        } else if (frameTick == -1) {
            for (int i = 0; i < 8; i++) {
                markLoaded(107 + keyMap[i]);
            }
            loadResources();
        }
        frameTick++;
    }

    /**
     * True only if the current round's pairing that includes the current player is already marked
     * played.
     */
    private static boolean isPlayerInPitchSet() {
        for (int i = 0; i < 15; i++) {
            if (animFrames[atBatIndex2][i][2] == 1 && (animFrames[atBatIndex2][i][0] == currentPlayerId || animFrames[atBatIndex2][i][1] == currentPlayerId))
                return true;
        }

        return false;
    }

}
