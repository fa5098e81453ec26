/*
 * Runs several screens of a baseball season mode on a 128x160 canvas: working out and showing
 * season leaders, the playoff bracket, the team-select list, and a loading sequence that builds a
 * new season one step per call. Screen methods draw once while screenDrawn is false, then test
 * keyState bitmasks on each call and set nextState to pick the next screen. Shared static fields
 * carry data between methods; for example, batterStats and pitcherStats are filled by
 * loadPlayerStats and set to null afterwards. updateDecisionPitchers keeps the winning and losing
 * pitcher arrays that recordDecisions reads. Resources are queued with requestResource or
 * releaseResource and then handled as one batch by loadPendingResources.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field shown is static, so all screen methods read and write one shared set of state.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private static String[] positionNames = {"B", "P", "C", "1B", "2B", "3B", "SS", "LF", "CF", "RF"};
    private static Object[] resources;
    private static int[] intValues;
    private static byte[] byteValues;
    private static byte stateByte;
    static int stateValue;
    static int auxValue;
    static int[][] basePoints = convertPoints(((GameCanvas) null).basePositions = new int[][]{{1024, 19840}, {35840, 8192}, {71680, 8192}, {106496, 19840}});
    private static int[][] baseOffsets = derivePoints(((GameCanvas) null).basePositions);
    private static boolean optionFlag = false;
    static int loadStep;
    /**
     * Indexed by activeList; showTeamSelect reads entry 0 as the chosen list row.
     */
    private static int[] listSelection = new int[2];
    static Match currentMatch;
    static Sprite[] sprites = new Sprite[40];
    static int gameType;
    private static boolean pendingFlag;
    static boolean screenDrawn;
    static short[][] playerStats;
    private static String[] teamNames;
    private static short[] playerRatings;
    private static String[] teamRecords;
    private static byte[] pairValues = new byte[2];
    private static byte[] byteBuffer;
    static byte[][] byteTables;
    private static byte[] currentPitcher;
    static int playPhase;
    /**
     * Teams whose rotation slots advanceRotations moves forward; team 18 is also pinned to the
     * first row of the team-select list.
     */
    private static byte[] featuredTeams = {18, 20};
    static int playSubPhase;
    private static int cursorValue;
    private static boolean activeFlag;
    private static boolean busyFlag;
    private static boolean visibleFlag = true;
    private static boolean dirtyFlag = false;
    private static int scrollValue;
    private static short[] sortOrder;
    private static short[][] batterStats;
    private static short[][] pitcherStats;
    private static int timerValue;
    static int inningsPerGame;
    private static short[] teamRuns;
    static byte[] saveBuffer;
    private static int frameValue;
    static int keyState;
    private static int rowValue;
    private static String statusText;
    private static int playerTeam;
    private static int seasonProgress;
    private static int seasonStep;
    private static byte[] rotationOrder;
    private static byte seasonFlag;
    private static byte[] resourceOffsets;
    private static int gamesPlayed;
    private static byte[][][] seasonSchedule;
    private static byte[][][][] playoffBracket;
    private static int playoffRound;
    private static int playoffCounter;
    private static int playoffStage;
    private static byte[] winningPitcher;
    private static byte[] losingPitcher;
    private static byte[] prevWinningPitcher;
    private static byte[] prevLosingPitcher;
    /**
     * One pitcher index per side, read by recordDecisions to credit column 28 when that pitcher is
     * not the winner.
     */
    private static byte[] finishingPitcher = new byte[2];
    static byte[] seasonData;
    private static byte[] rotationSlot;
    private static int bestPitcher;
    private static int bestBatter;
    private static byte[] menuCursor = new byte[2];
    private static short[] listScroll = new short[2];
    private static short[] listLength = new short[2];
    private static int countValue;
    private static int indexValue;
    private static int activeList;
    static boolean sortAscending;
    private static long[] crcTable;
    static byte[] teamWins;
    static byte[] matchupOrder;
    static int pitcherIndex;
    static byte selectedTeam;
    private static byte opponentTeam;
    private static Graphics screen;
    static Random random;
    private static byte nextState;

    /**
     * Picks the best batter and best pitcher from freshly loaded stats and then drops the stat
     * arrays. The winner indexes stay in bestBatter and bestPitcher for showLeaderScreen.
     */
    private static void computeSeasonLeaders() {
        loadPlayerStats(false);
        // Starting far below any realistic score means the first qualifying player always takes
        // the lead.
        int bestScore = -9999;
        bestBatter = 0;
        // 600 batters means 30 teams of 20 slots, which matches the division by 20 in
        // showLeaderScreen.
        for (int player = 0; player < 600; player++) {
            int average;
            int score;
            // A batter qualifies with column 0 at least half of gamesPlayed and with column 1
            // times 128 divided by column 0 of at least 45. Example: 40 and 100 give 5120 / 100 =
            // 51, which qualifies. The score is the rating divided by 10, plus four times column 6
            // (shown as HR), plus column 7 (RBI). A rating of 800 with 30 HR and 90 RBI scores 80
            // + 120 + 90 = 290.
            if (batterStats[player][0] >= gamesPlayed >> 1 && (average = (batterStats[player][1] << 7) / batterStats[player][0]) >= 45
                    && (score = playerRatings[player] / 10 + (batterStats[player][6] << 2) + batterStats[player][7]) > bestScore) {
                bestScore = score;
                bestBatter = player;
            }
        }
        // The innings threshold is this unit times a factor set by inningsPerGame: 9, 14, 18 or 26
        // for 1, 3, 6 or 9. Example: 58 games and 9 innings give unit 2, so column 3 must reach
        // 52. Any other inningsPerGame value lets no pitcher qualify.
        int qualifyUnit = gamesPlayed / 29;
        int bestPitcherScore = -9999;
        bestPitcher = 0;
        // 270 pitchers means 30 teams of 9.
        for (int pitcher = 0; pitcher < 270; pitcher++) {
            short innings = pitcherStats[pitcher][3];
            int score;
            if ((inningsPerGame == 1 && innings >= qualifyUnit * 9 || inningsPerGame == 3 && innings >= qualifyUnit * 14 || inningsPerGame == 6 && innings >= qualifyUnit * 18
                    || inningsPerGame == 9 && innings >= qualifyUnit * 26)
                    && (score = pitcherStats[pitcher][3] + pitcherStats[pitcher][6] + (pitcherStats[pitcher][0] - pitcherStats[pitcher][1]) * 15 - (pitcherStats[pitcher][4] << 1)) > bestPitcherScore) {
                bestPitcherScore = score;
                bestPitcher = pitcher;
            }
        }
        // Frees the stat arrays so only the two winner indexes remain; loadLeaderScreen loads the
        // stats again before they are drawn.
        playerRatings = null;
        batterStats = null;
        pitcherStats = null;
        System.gc();
    }

    /**
     * Queues the batter image (69) or pitcher image (70) plus resources 76 to 106, loads them, and
     * reloads the stats that computeSeasonLeaders released. It then sets the matching leader
     * state, 50 for batters and 48 for pitchers.
     */
    private static void loadLeaderScreen(boolean batters) {
        if (batters) {
            requestResource(69);
            nextState = 50;
        } else {
            requestResource(70);
            nextState = 48;
        }
        for (int id = 76; id < 106; id++) {
            requestResource(id);
        }
        requestResource(106);
        loadPendingResources();
        loadPlayerStats(false);
        statusText = getText(14155820);
        // Clearing the flag makes showLeaderScreen draw on its next call.
        screenDrawn = false;
    }

    /**
     * Draws the leader card once, then reads keys on every call. In gameType 3 both cards can be
     * left; outside it, confirming on the batter card ends the season display and sets gameType to
     * 3.
     */
    private static void showLeaderScreen(boolean batters) {
        if (!screenDrawn) {
            if (gameType == 3) {
                drawBackground(65537);
            } else {
                drawBackground(65536);
            }
            screen.setClip(0, 0, 128, 160);
            selectFont(1);
            if (batters) {
                screen.drawImage((Image) resources[69], 64, 88, 3);
                drawText(new StringBuffer().append(">").append(getText(14155831)).toString(), 64, 35, 2, 1, screen);
                if (bestBatter != -1) {
                    // Team is the index divided by 20 and the slot is the remainder. Example: 437
                    // gives team 21 and slot 17, so the name key is (21 + 76) shifted left 16,
                    // plus 17.
                    int team = bestBatter / 20;
                    drawMultiline(new StringBuffer().append(getText(bestBatter % 20 + (team + 76 << 16))).append(", ").append(getText(team + 6946816))
                            .append("|").append(formatAverage(bestBatter)).append(" ").append(batterStats[bestBatter][6]).append(" HR ")
                            .append(batterStats[bestBatter][7]).append(" RBI").toString(), 64, 130, 2, 1, false);
                }
            } else {
                screen.drawImage((Image) resources[70], 64, 80, 3);
                drawText(new StringBuffer().append(">").append(getText(14155830)).toString(), 64, 35, 2, 1, screen);
                if (bestPitcher != -1) {
                    // Pitchers occupy slots 11-19 of each team's 20 players
                    int slot;
                    // Example: pitcher index 100 gives slot 20 * 11 + 11 + 1 = 232, so team 232 /
                    // 20 = 11 and the name key uses slot 232 % 20 = 12.
                    int team = (slot = 20 * (bestPitcher / 9) + 11 + bestPitcher % 9) / 20;
                    drawMultiline(new StringBuffer().append(getText(slot % 20 + (team + 76 << 16))).append(", ").append(getText(team + 6946816))
                            .append("|").append(pitcherStats[bestPitcher][0]).append("-").append(pitcherStats[bestPitcher][1]).append(" ")
                            .append(formatDecimal(pitcherStats[bestPitcher][2], true)).append(" ERA|").append(pitcherStats[bestPitcher][3]).append(" IP ")
                            .append(pitcherStats[bestPitcher][6]).append(" K").toString(), 64, 120, 2, 1, false);
                }
            }
            screenDrawn = true;
            selectFont(0);
        }
        // In gameType 3, mask 0x8000 on the pitcher card or 0x410040 on the batter card unloads
        // and returns to state 24. Mask 0x8000 on the batter card goes to state 47 without
        // unloading. Mask 0x410040 on the pitcher card falls through to state 49.
        if (gameType == 3) {
            if (!batters && (keyState & 0x8000) != 0 || batters && (keyState & 0x410040) != 0) {
                unloadLeaderScreen();
                nextState = 24;
                return;
            }
            if (batters && (keyState & 0x8000) != 0) {
                playTrack(-1, false);
                nextState = 47;
                return;
            }
            if (batters || (keyState & 0x410040) == 0) {
                return;
            }
            playTrack(-1, false);
        } else {
            // Outside gameType 3 only mask 0x410040 acts. The batter card switches gameType to 3,
            // saves, and goes to state 24, while the pitcher card goes on to state 49.
            if ((keyState & 0x410040) == 0) {
                return;
            }
            unloadLeaderScreen();
            if (batters) {
                gameType = 3;
                saveProgress();
                nextState = 24;
                return;
            }
        }
        nextState = 49;
    }

    /**
     * Releases everything loadLeaderScreen requested and drops the stat arrays.
     */
    private static void unloadLeaderScreen() {
        playTrack(-1, false);
        for (int id = 76; id < 106; id++) {
            releaseResource(id);
        }
        releaseResource(106);
        playerRatings = null;
        batterStats = null;
        pitcherStats = null;
        releaseResource(69);
        releaseResource(70);
        loadPendingResources();
    }

    /**
     * Draws the bracket once: the lines first, then team names and series wins for each round up
     * to playoffRound, then the champion when the final round is reached. Mask 0x8000 releases
     * image 68 and returns to state 24.
     */
    private static void showPlayoffBracket() {
        if (!screenDrawn) {
            drawBackground(1);
            selectFont(1);
            drawBracketLines(5, 60, 22, 10, 8);
            int rowY = 53;
            int rowSpacing = 10;
            for (int round = 0; round <= 3; round++) {
                // The offset adds up round by round, giving rows at 53, 58, 68 and 83. Each is 7
                // pixels above that round's first bracket line (60, 65, 75 and 90 from
                // drawBracketLines), and the champion text at 83 + 5 sits on that last line.
                rowY += round * 5;
                // Columns land at 5, 28, 50 and 72. Each round after the first is shifted one
                // pixel right of the bracket line's start.
                int columnX = 5 + round * 22 + (round > 0 ? 1 : 0);
                if (round == 3) {
                    if (round == playoffRound) {
                        byte champion;
                        // Four wins for side 0 of the final series make its team the champion;
                        // otherwise side 1 is shown.
                        if (countSeriesWins(playoffBracket[2][0], 0) == 4) {
                            champion = playoffBracket[2][0][0][0];
                        } else {
                            champion = playoffBracket[2][0][0][1];
                        }
                        String marker = "";
                        if (champion == playerTeam) {
                            marker = ">";
                        }
                        drawText(new StringBuffer().append(marker).append(getText(champion + 6946846)).toString(), columnX, rowY + 5, 2, 0, screen);
                        screen.setClip(0, 0, 128, 160);
                        screen.drawImage((Image) resources[68], 124, rowY + 10, 10);
                    }
                } else {
                    // The layout gets the spacing before it is doubled, while series rows step by
                    // the doubled value: round 0 uses 10 and 20, round 1 uses 20 and 40, round 2
                    // uses 40 and 80.
                    setTextLayout(-1, 3, rowSpacing);
                    rowSpacing += rowSpacing;
                    for (int series = 0; series < playoffBracket[round].length; series++) {
                        // Rounds not yet reached are left blank.
                        if (round <= playoffRound) {
                            String namePrefix = "";
                            String winsPrefix = "";
                            // The player's team gets a ">" marker; side 0 carries it on the wins
                            // line and side 1 in place of the "\\" separator below.
                            if (playoffBracket[round][series][0][0] == playerTeam) {
                                winsPrefix = ">";
                            }
                            String names = new StringBuffer().append(namePrefix).append(getText(6946846 + playoffBracket[round][series][0][0]))
                                    .append("|").toString();
                            String wins = new StringBuffer().append(winsPrefix).append(countSeriesWins(playoffBracket[round][series], 0)).append("|").toString();
                            String winsMarked;
                            if (playoffBracket[round][series][0][1] == playerTeam) {
                                winsMarked = new StringBuffer().append(wins).append(">").toString();
                            } else {
                                winsMarked = new StringBuffer().append(wins).append("\\").toString();
                            }
                            String namesFull = new StringBuffer().append(names).append(getText(6946846 + playoffBracket[round][series][0][1])).toString();
                            String winsFull = new StringBuffer().append(winsMarked).append(countSeriesWins(playoffBracket[round][series], 1)).toString();
                            selectFont(0);
                            drawText(namesFull, columnX, rowY + rowSpacing * series, 2, 0, screen);
                            // Win counts are drawn at columnX + 21, next to the end of that
                            // round's bracket line.
                            drawMultiline(winsFull, columnX + 22 - 1, rowY + rowSpacing * series, 2, 2, false);
                        }
                    }
                }
            }
            selectFont(1);
            drawSoftKeys();
            selectFont(0);
            screenDrawn = true;
        }
        if ((keyState & 0x8000) != 0) {
            releaseResource(68);
            loadPendingResources();
            playTrack(-1, false);
            nextState = 24;
        }
    }

    // Draws the bracket: each pass draws the lines of one round and joins them in pairs
    private static void drawBracketLines(int x, int y, int width, int spacing, int count) {
        while (true) {
            screen.setClip(0, 0, 128, 160);
            screen.setColor(10040064);
            // With count 8, the passes draw 8 lines and 4 joins, then 4 and 2, then 2 and 1, then
            // 1 line with no join. The loop stops when count reaches 0.
            if (count == 0) {
                return;
            }
            for (int line = 0; line < count; line++) {
                screen.drawLine(x, y + line * spacing, x + width, y + line * spacing);
            }
            count >>= 1;
            for (int pair = 0; pair < count; pair++) {
                screen.drawLine(x + width, y + (pair << 1) * spacing, x + width, y + ((pair << 1) + 1) * spacing);
            }
            // The next round starts halfway between each joined pair, with twice the spacing.
            // Example: lines at 60 and 70 are joined, so the next line is at 65 and the one after
            // it at 85.
            int nextY = y + (spacing >> 1);
            spacing += spacing;
            y = nextY;
            x += width;
        }
    }

    /**
     * Counts wins for the team in games[0][side], scanning rows until the first one whose column 2
     * is not 1. A win needs that team's score column to be the higher one: column 3 when it is in
     * column 0, column 4 when it is in column 1. Ties count for nobody. Example: rows with flag 1
     * and scores 5-3 and 2-4 give side 0 one win and side 1 one win.
     */
    private static int countSeriesWins(byte[][] games, int side) {
        int wins = 0;
        byte team = games[0][side];
        for (int game = 0; game < games.length && games[game][2] == 1; game++) {
            if (games[game][0] == team) {
                if (games[game][3] > games[game][4]) {
                    wins++;
                }
            } else if (games[game][1] == team && games[game][4] > games[game][3]) {
                wins++;
            }
        }
        return wins;
    }

    /**
     * With all set, also drops the rotation and season arrays; either way it drops the schedule
     * and bracket, queues resource 216 and team resources 76 to 105 for release, and passes all on
     * to returnToMenu.
     */
    private static void releaseSeasonData(boolean all) {
        if (all) {
            rotationSlot = null;
            seasonData = null;
            rotationOrder = null;
            resourceOffsets = null;
        }
        seasonSchedule = null;
        playoffBracket = null;
        releaseResource(216);
        for (int index = 0; index < 30; index++) {
            releaseResource(index + 76);
        }
        clearSeasonState();
        returnToMenu(all);
    }

    private static void advanceRotations() {
        for (int index = 0; index < 2; index++) {
            // Slots run from 0 to 4, matching the five entries of rotationOrder. A slot at 4 is
            // pushed to 5 and wrapped back to 0.
            if (++rotationSlot[featuredTeams[index]] > 4) {
                rotationSlot[featuredTeams[index]] = 0;
            }
        }
    }

    /**
     * Keeps the pitchers of record in step with the score. A lead gives the win to the leading
     * side's current pitcher and the loss to the other side's, but only when no winner is set or
     * the winner differs from the copy kept at the end of the previous call. A tie clears all four
     * entries.
     */
    private static void updateDecisionPitchers(int team, int opponent) {
        if (teamRuns[team] > teamRuns[opponent]) {
            if (winningPitcher[team] == -1 || winningPitcher[team] != prevWinningPitcher[team]) {
                winningPitcher[team] = currentPitcher[team];
                losingPitcher[team] = -1;
                winningPitcher[opponent] = -1;
                losingPitcher[opponent] = currentPitcher[opponent];
            }
        } else if (teamRuns[team] < teamRuns[opponent]) {
            if (losingPitcher[team] == -1 || losingPitcher[team] != prevLosingPitcher[team]) {
                winningPitcher[team] = -1;
                losingPitcher[team] = currentPitcher[team];
                winningPitcher[opponent] = currentPitcher[opponent];
                losingPitcher[opponent] = -1;
            }
        } else {
            winningPitcher[team] = -1;
            winningPitcher[opponent] = -1;
            losingPitcher[team] = -1;
            losingPitcher[opponent] = -1;
        }
        // The copy covers indexes 0 and 1 only, so the prev arrays track sides 0 and 1.
        for (int side = 0; side < 2; side++) {
            prevLosingPitcher[side] = losingPitcher[side];
            prevWinningPitcher[side] = winningPitcher[side];
        }
    }

    /**
     * Adds decisions to playerStats, whose pitcher rows are team * 9 + pitcher; for example, team
     * 3 pitcher 2 is row 29. Column 21 goes to the recorded winner, or to the current pitcher if
     * none is set. Column 22 goes to the opponent's recorded loser, or to its current pitcher.
     * Column 28 goes to the finishing pitcher when that pitcher is not the winner.
     */
    private static void recordDecisions(int team, int opponent) {
        if (winningPitcher[team] == -1) {
            if (currentPitcher[team] != -1) {
                playerStats[team * 9 + currentPitcher[team]][21]++;
            }
        } else {
            playerStats[team * 9 + winningPitcher[team]][21]++;
            if (finishingPitcher[team] != winningPitcher[team]) {
                playerStats[team * 9 + finishingPitcher[team]][28]++;
            }
        }
        if (losingPitcher[opponent] == -1) {
            if (currentPitcher[opponent] != -1) {
                playerStats[opponent * 9 + currentPitcher[opponent]][22]++;
                return;
            }
        } else {
            playerStats[opponent * 9 + losingPitcher[opponent]][22]++;
        }
    }

    /**
     * Does one step of new-season setup per call, with the loading bar redrawn each time. Step 0
     * makes the rotation arrays, step 1 resets progress and saves, and step 2 builds the schedule
     * and a 4960-byte buffer. Step 3 loads eight resources, steps 4 to 11 write one team block
     * each, step 12 stores the buffer as record 13, step 13 saves progress, and step 14 frees
     * everything and moves to state 24. The caller must set loadStep to 0 first, because every
     * call advances it.
     */
    private static void runLoadingStep() {
        screen.setClip(0, 0, 128, 160);
        drawBackground(0);
        screenDrawn = true;
        drawLoadingBar(80, 14, 13565977, false);
        System.gc();
        int index = 0;
        switch (loadStep) {
            case 0:
                rotationOrder = new byte[]{0, 1, 2, 3, 4};
                rotationSlot = new byte[30];
                break;
            case 1:
                resetSeasonProgress();
                gamesPlayed = 0;
                seasonFlag = 1;
                saveProgress();
                break;
            case 2:
                buildSchedule();
                resetStandings();
                saveBuffer = new byte[4960];
                break;
            case 3:
                {
                    for (; index < 8; index++) {
                        requestResource(107 + resourceOffsets[index]);
                    }
                    loadPendingResources();
                    break;
                }
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                {
                    // Block numbers 0 to 7 pair with the eight resources loaded in step 3 through
                    // the same resourceOffsets entries.
                    int block = loadStep - 4;
                    writeTeamBlock(saveBuffer, block, resourceOffsets[block]);
                    break;
                }
            case 12:
                {
                    saveRecord(13, saveBuffer, saveBuffer.length);
                    break;
                }
            case 13:
                saveProgress();
                break;
            case 14:
                {
                    saveBuffer = null;
                    for (; index < 8; index++) {
                        releaseResource(107 + resourceOffsets[index]);
                    }
                    loadPendingResources();
                    nextState = 24;
                    break;
                }
            // Calls after step 14 do nothing except keep advancing loadStep.
            default:
                break;
        }
        loadStep++;
    }

    /**
     * Clears the season and playoff counters; gamesPlayed is reset separately in loading step 1.
     */
    private static void resetSeasonProgress() {
        seasonProgress = 0;
        seasonStep = 0;
        playoffRound = 0;
        playoffStage = 0;
        playoffCounter = 0;
    }

    // Insertion sort; sortOrder is reordered alongside the values
    private static void sortShorts(short[] values) {
        // First scans for any adjacent pair out of order; if there is none, the arrays are left
        // untouched.
        int index = 1;
        int sorted;
        while (true) {
            if (index >= values.length) {
                sorted = 1;
                break;
            }
            // Subtraction gives the comparison, and swapping its operands reverses the direction.
            // Shorts widen to int, so the difference cannot overflow.
            if ((sortAscending ? values[index] - values[index - 1] : values[index - 1] - values[index]) < 0) {
                sorted = 0;
                break;
            }
            index++;
        }
        if (sorted != 0) {
            return;
        }
        for (int next = 1; next < values.length; next++) {
            short value = values[next];
            short order = sortOrder[next];
            int position;
            // Equal values never move past each other, so the sort is stable, and sortOrder must
            // be at least as long as values.
            for (position = next; position > 0 && (sortAscending ? value - values[position - 1] : values[position - 1] - value) < 0; position--) {
                values[position] = values[position - 1];
                sortOrder[position] = sortOrder[position - 1];
            }
            values[position] = value;
            sortOrder[position] = order;
        }
    }

    // Insertion sort; the order array is reordered alongside the values
    private static void sortWithIndices(int[] values, short[] order) {
        // Same pre-check and stable insertion as sortShorts, using int values and a
        // caller-supplied order array.
        int index = 1;
        int sorted;
        while (true) {
            if (index >= values.length) {
                sorted = 1;
                break;
            }
            if ((sortAscending ? values[index] - values[index - 1] : values[index - 1] - values[index]) < 0) {
                sorted = 0;
                break;
            }
            index++;
        }
        if (sorted != 0) {
            return;
        }
        for (int next = 1; next < values.length; next++) {
            int value = values[next];
            short entry = order[next];
            int position;
            for (position = next; position > 0 && (sortAscending ? value - values[position - 1] : values[position - 1] - value) < 0; position--) {
                values[position] = values[position - 1];
                order[position] = order[position - 1];
            }
            values[position] = value;
            order[position] = entry;
        }
    }

    // Stores a 16-bit value little-endian and returns the next offset
    private static int writeShort(byte[] buffer, int offset, int value) {
        // Example: 0x1234 at offset 10 stores 0x34 then 0x12 and returns 12. Bits above 16 are
        // dropped.
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
        return offset + 2;
    }

    // CRC-32 lookup table (reflected polynomial 0xEDB88320)
    private static void initCrcTable() {
        // The table is built only once; later calls return at once.
        if (crcTable != null) {
            return;
        }
        // Entries are held as long so each unsigned 32-bit value stays positive.
        crcTable = new long[256];
        for (int entry = 0; entry < 256; entry++) {
            long crc = entry;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1L) != 0L) {
                    crc = 0xedb88320L ^ crc >> 1;
                } else {
                    crc >>= 1;
                }
            }
            crcTable[entry] = crc;
        }
    }

    private static void orderMatchup(int first, int second) {
        // Ties go to the first team. Only slots 1 and 2 are written, and slot 0 is left as it was.
        if (teamWins[first] >= teamWins[second]) {
            matchupOrder[1] = (byte) first;
            matchupOrder[2] = (byte) second;
            return;
        }
        matchupOrder[1] = (byte) second;
        matchupOrder[2] = (byte) first;
    }

    // Returns the pitcher's remaining stamina, scaled by 128
    static int drainStamina(int outcome) {
        // With 1 or 3 innings per game, each call removes 1 from column 29, or 2 when outcome is
        // 4. With 6 or 9, it counts pitches only in phase 0 or in phase 1 sub-phases 2 and 3,
        // removing 1 on every second pitch.
        if (inningsPerGame != 6 && inningsPerGame != 9) {
            playerStats[pitcherIndex][29]--;
            if (outcome == 4) {
                playerStats[pitcherIndex][29]--;
            }
        } else if (playPhase == 0 || playPhase == 1 && (playSubPhase == 3 || playSubPhase == 2)) {
            currentMatch.pitchCount++;
            if ((currentMatch.pitchCount & 1) == 0) {
                playerStats[pitcherIndex][29]--;
            }
        }
        if (playerStats[pitcherIndex][29] < 0) {
            playerStats[pitcherIndex][29] = 0;
        }
        // Example: 30 left in column 29 with 12 in column 6 gives 3840 / 60 = 64, half of 128.
        return (playerStats[pitcherIndex][29] << 7) / (playerStats[pitcherIndex][6] * 5);
    }

    /**
     * Handles keys before drawing: 0x40008 cycles back through the list, 0x200200 moves the cursor
     * by 8, 0x410040 starts a match with the highlighted team, and 0x8000 leaves for the menu. The
     * list is drawn only when screenDrawn is false.
     */
    private static void showTeamSelect() {
        if ((keyState & 0x40008) != 0) {
            cycleListBack();
        } else if ((keyState & 0x200200) != 0) {
            moveListCursor(8);
        } else if ((keyState & 0x410040) != 0) {
            playTrack(-1, false);
            // List row 0 is team 18; the other rows skip it
            if (listSelection[0] == 0) {
                selectedTeam = 18;
            } else {
                int team;
                // Example: row 5 gives team 4, and row 19 gives 18, which is pushed to 19. Rows 0
                // to 29 therefore cover teams 0 to 29 once each.
                if ((team = listSelection[0] - 1) >= 18) {
                    team++;
                }
                selectedTeam = (byte) team;
            }
            // The remainder of nextInt by 30 lies in -29 to 29, so the absolute value gives 0 to
            // 29.
            opponentTeam = (byte) Math.abs(random.nextInt() % 30);
            setupMatch();
            // Reset so the loading steps that follow begin from step 0.
            loadStep = 0;
            startMatch(0);
            nextState = 80;
            screenDrawn = false;
        } else if ((keyState & 0x8000) != 0) {
            playTrack(-1, false);
            releaseResource(205);
            clearSeasonState();
            returnToMenu(true);
            setTransition(2, 1);
            screenDrawn = false;
            return;
        }
        if (!screenDrawn) {
            drawBackground(65537);
            drawPanel(screen, 4, 36, 120, 107, 0, "", 0, true);
            // The highlight sits 8 pixels per cursor step below y 61, in line with the rows drawn
            // from y 62.
            drawHighlight(screen, 9, 35 + 8 * menuCursor[0] + 18 + 8, 110, 9);
            drawText(new StringBuffer().append("^").append(getText(13434889)).toString(), 29, 41, 2, 1, screen);
            drawText(new StringBuffer().append("^").append(getText(13434890)).toString(), 70, 41, 2, 1, screen);
            drawText(new StringBuffer().append("^").append(getText(13434897)).toString(), 104, 41, 2, 1, screen);
            // Arrows are shown only when entries lie above or below the current selection.
            if (listSelection[activeList] > 0) {
                sprites[7].drawFrame(screen, 10, 60, 54, 8);
            }
            if (listSelection[activeList] < listLength[activeList] - 1) {
                sprites[7].drawFrame(screen, 10, 60, 127, 4);
            }
            String names = "";
            String records = "";
            // Eight visible rows start at listScroll[0] and use the same row-to-team mapping as
            // selection. Names and records are joined with "|" so each column is drawn in one
            // drawMultiline call with 8-pixel line spacing.
            for (int row = listScroll[0]; row < listScroll[0] + 8; row++) {
                int team;
                if (row == 0) {
                    team = 18;
                } else if ((team = row - 1) >= 18) {
                    team++;
                }
                String nameLine = new StringBuffer().append(names).append(teamNames[team]).toString();
                String recordLine = new StringBuffer().append(records).append(teamRecords[team]).toString();
                names = new StringBuffer().append(nameLine).append("|").toString();
                records = new StringBuffer().append(recordLine).append("|").toString();
                drawTeamIcon(102, 62 + 8 * (row - listScroll[0]) - 1, team);
            }
            setTextLayout(-1, 3, 8);
            drawMultiline(names, 9, 62, 2, 0, false);
            drawMultiline(records, 70, 62, 2, 1, false);
            screenDrawn = true;
        }
    }
}
