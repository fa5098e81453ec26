/*
 * Starts a season from the main menu on an emulated MIDlet whose record store is kept only in
 * memory, then simulates one day, pressing keys and waiting on the game's state 3 substates. The
 * later tests call GameCanvasEx's static methods by reflection to check the rules beneath that
 * flow. Tests run in name order on one running game: b1 checks the calendar a1 built, b2 swaps the
 * standings record (slot 5) and restores it, and b3 parks the screen on the finished simulation
 * and puts back the fields it changed. Any failure early on leaves the later tests without their
 * season.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Season: a new 58-game season from the main menu with its calendar, and a simulated day; then the
 * rules they rest on: the calendar's pairing, the standings' order, and the end of a simulated game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SeasonTest {

    @BeforeClass
    public static void startIntoTheMainMenu() throws Exception {
        // A null folder keeps the record store in memory, so nothing survives between runs.
        Phone.startToMainMenu(null);
    }

    /**
     * Waits up to ms for state 3 in the given substate.
     */
    private static boolean atSub(int sub, long ms) throws InterruptedException {
        return Phone.waitFor(() -> Phone.at(3, sub), ms);
    }

    private static byte[][][] schedule() {
        return (byte[][][]) Phone.get("GameCanvasEx", "_schedule");
    }

    private static Object run(String method) {
        return Phone.call("GameCanvasEx", method, new Class<?>[0]);
    }

    @Test
    public void a1_newSeasonOf58GamesGetsItsCalendar() throws Exception {
        // One DOWN from the top of the main menu selects its second entry, which opens the new
        // season options.
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertTrue("new season options", atSub(19, 10000));
        // Two DOWNs and one RIGHT change the third option; the assertions below show this gives a
        // 58-game season.
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("RIGHT");
        Phone.press("SELECT");
        assertTrue("team selection", atSub(21, 10000));
        Thread.sleep(300);
        Phone.press("SELECT");
        // Building the calendar comes before the season menu (substate 25) appears, hence the
        // 30-second wait.
        assertTrue("season menu after the calendar", atSub(25, 30000));
        assertEquals(58, Phone.num("_seasonGameCount"));
        assertEquals(0, Phone.num("_currentDay"));
        // The schedule holds one row per day, so a 58-game season has 58 days.
        assertEquals(58, schedule().length);
    }

    @Test
    public void a2_simulatedDayPlaysAllGamesAndMovesOn() throws Exception {
        Thread.sleep(300);
        // The season menu's second entry simulates the day and first asks about the player's own
        // game (substate 58).
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertTrue("asked about the team's own game", atSub(58, 20000));
        Thread.sleep(300);
        Phone.press("DOWN");
        Phone.press("SELECT");
        // Thirty teams give 15 games a day; the finished screen shows _currentMatch at 15.
        assertTrue("all 15 games simulated", Phone.waitFor(() -> Phone.at(3, 44) && Phone.num("_currentMatch") == 15, 60000));
        for (byte[] game : schedule()[0]) {
            assertEquals("played", 1, game[2]);
            assertTrue("a winner", game[3] != game[4]);
        }
        // Slot 5 stores 60 bytes, wins at even and losses at odd indexes, two per team. In a fresh
        // season the sums must equal the 15 games just played.
        byte[] table = (byte[]) Phone.call("GameCanvasEx", "SaveLoad", new Class<?>[] {int.class}, 5);
        int[] wonLost = new int[2];
        for (int i = 0; i < 60; i++) {
            wonLost[i & 1] += table[i];
        }
        assertEquals("wins in the standings", 15, wonLost[0]);
        assertEquals("losses in the standings", 15, wonLost[1]);
        Thread.sleep(500);
        // SELECT leaves the finished screen and the calendar advances to day 1.
        Phone.press("SELECT");
        assertTrue("back in the season menu", atSub(25, 10000));
        assertEquals(1, Phone.num("_currentDay"));
    }

    @Test
    public void b1_calendarPairsEveryTeamOncePerDayAndEachPairTwice() {
        byte[][][] days = schedule();
        int[][] meetings = new int[30][30];
        // Thirty teams make 435 pairs. Meeting twice gives 870 games, which is 58 days of 15
        // games, so every day must use all teams exactly once.
        for (byte[][] day : days) {
            boolean[] plays = new boolean[30];
            for (byte[] game : day) {
                assertTrue("a team plays twice in a day", !plays[game[0]] && !plays[game[1]] && game[0] != game[1]);
                plays[game[0]] = plays[game[1]] = true;
                // Indexing by smaller then larger id counts a pair the same whichever team is at
                // home.
                meetings[Math.min(game[0], game[1])][Math.max(game[0], game[1])]++;
            }
        }
        for (int a = 0; a < 30; a++) {
            for (int b = a + 1; b < 30; b++) {
                assertEquals("meetings of " + a + " and " + b, 2, meetings[a][b]);
            }
        }
    }

    @Test
    public void b2_standingsSortByGamesBehindWithinTheDivision() {
        // Kept so the finally block can put the real standings back for the tests that follow.
        byte[] saved = (byte[]) Phone.call("GameCanvasEx", "SaveLoad", new Class<?>[] {int.class}, 5);
        try {
            // wins and losses per team: team t has t%7 wins and (t*3)%5 losses
            byte[] table = new byte[60];
            // For example, team 8 gets 8%7 = 1 win and 24%5 = 4 losses.
            for (int t = 0; t < 30; t++) {
                table[2 * t] = (byte) (t % 7);
                table[2 * t + 1] = (byte) (t * 3 % 5);
            }
            Phone.call("GameCanvasEx", "SaveSave", new Class<?>[] {int.class, byte[].class, int.class}, 5, table, 60);
            Phone.set("GameCanvasEx", "sortSmallToBig", true);
            Phone.call("GameCanvasEx", "SortTeams", new Class<?>[] {int.class}, 3);
            Phone.set("GameCanvasEx", "sortSmallToBig", false);
            // SortTeams leaves the team order in playerIndexArray and each team's figures in
            // teamsStats.
            short[] order = (short[]) Phone.get("GameCanvasEx", "playerIndexArray");
            short[][] stats = (short[][]) Phone.get("GameCanvasEx", "teamsStats");
            byte[] divisions = (byte[]) Phone.get("GameCanvasEx", "DIVISIONS");
            for (int d = 0; d < 6; d++) {
                // the leader: best percentage, then most wins
                int lw = -1, ll = 0, lp = -1;
                // Percentages are in thousandths, for example 3 wins and 1 loss give 750. Ties go
                // to the team with more wins, as the test expects of the game.
                for (int t = 0; t < 30; t++) {
                    int w = t % 7, l = t * 3 % 5, p = w + l == 0 ? 0 : w * 1000 / (w + l);
                    if (divisions[t] == d && (p > lp || p == lp && w > lw)) {
                        lw = w;
                        ll = l;
                        lp = p;
                    }
                }
                int last = -1;
                for (short t : order) {
                    if (divisions[t] == d) {
                        // A leader at 6-0 against a team at 3-1 gives (6-3)+(1-0) = 4, two games
                        // behind. The game stores that doubled figure shifted left 6, so 4 becomes
                        // 256.
                        int gamesBehindTimes2 = lw - t % 7 + t * 3 % 5 - ll;
                        assertEquals("games behind of team " + t, gamesBehindTimes2 << 6, stats[t][3]);
                        // Within a division, games behind must not decrease along the sorted
                        // order.
                        assertTrue("division " + d + " out of order", stats[t][3] >= last);
                        last = stats[t][3];
                    }
                }
            }
        } finally {
            Phone.call("GameCanvasEx", "SaveSave", new Class<?>[] {int.class, byte[].class, int.class}, 5, saved, saved.length);
        }
    }

    @Test
    public void b3_simulatedGameEndsWithAWinnerCreditedTheWinAndTheLoserTheLoss() throws Exception {
        // Parks the game on the finished simulation screen, which waits for a key, while the
        // games are simulated here.
        Phone.set("GameCanvasEx", "_radarX", 15);
        // Both counters at 15 with substate 44 match the finished screen that a2 waited on.
        Phone.set("GameCanvasEx", "_currentMatch", 15);
        Phone.set("GameCanvasEx", "m_bySubState", (byte) 44);
        Thread.sleep(300);
        // The teams array is changed in place below; innings is kept so the finally block can
        // restore it.
        int season = Phone.num("_seasonTeam");
        byte[] teamID = (byte[]) Phone.get("GameCanvasEx", "_teamID");
        int innings = Phone.num("_gameInnings");
        try {
            for (int g = 0; g < 30; g++) {
                // The first 15 games are played over 3 innings, the rest over 9.
                int length = g < 15 ? 3 : 9;
                Phone.set("GameCanvasEx", "_gameInnings", length);
                // Pairs two consecutive teams after the player's. With team 0, game 28 gives 29
                // and 0, and is skipped.
                teamID[0] = (byte) ((season + 1 + g) % 30);
                teamID[1] = (byte) ((season + 2 + g) % 30);
                if (teamID[0] == season || teamID[1] == season) {
                    continue;
                }
                run("GameSimulationInit");
                int halves = 0;
                // GameSimulation returns true once the game is over; 200 calls is the bound on a
                // game that never ends.
                while (!(Boolean) run("GameSimulation")) {
                    assertTrue("game never ends", ++halves < 200);
                }
                short[] score = (short[]) Phone.get("GameCanvasEx", "_totalScore");
                assertTrue("a winner", score[0] != score[1]);
                // _inning is checked against twice the length, so it counts half-innings.
                assertTrue("full length", Phone.num("_inning") >= 2 * length);
                int winner = score[0] > score[1] ? 0 : 1;
                short[][] pitchers = (short[][]) Phone.get("GameCanvasEx", "_teamRosterPitcher");
                int[] wins = new int[2], losses = new int[2];
                // Rows 0 to 8 are team 0's pitchers and 9 to 17 team 1's. Column 21 holds wins and
                // column 22 losses.
                for (int p = 0; p < 18; p++) {
                    wins[p / 9] += pitchers[p][21];
                    losses[p / 9] += pitchers[p][22];
                }
                assertEquals("wins of the winner", 1, wins[winner]);
                assertEquals("losses of the loser", 1, losses[1 - winner]);
                assertEquals("wins of the loser", 0, wins[1 - winner]);
                assertEquals("losses of the winner", 0, losses[winner]);
            }

            // A single with a slow runner on second and a fast one on first: the slow one takes
            // third, the fast one second, and a second single brings both home. Every roll is
            // 1023: the first two batters hit singles only, the rest make outs.
            run("GameSimulationInit");
            // Fixing nextInt at 1023 makes every roll alike, so the outcome depends only on the
            // averages set below.
            Phone.set("GameCanvasEx", "_rand", new java.util.Random() {
                public int nextInt() {
                    return 1023;
                }
            });
            int offense = Phone.num("_teamOnOffense");
            byte[] order = ((byte[][]) Phone.get("GameCanvasEx", "_lineup"))[offense];
            short[][] roster = (short[][]) Phone.get("GameCanvasEx", "_teamRoster");
            short[] average = (short[]) Phone.get("GameCanvasEx", "_teamPlayerAvg");
            for (int i = 0; i < 9; i++) {
                // Each team takes 20 roster rows, and the lineup gives a batter's row within its
                // team's block.
                int row = offense * 20 + order[i];
                average[row] = (short) (i < 2 ? 2000 : 0);
                roster[row][0] = roster[row][8] = roster[row][9] = 0;
            }
            // The seventh and eighth batters become the runners. Column 13 is set to 10 for the
            // slow one and 20 for the fast one.
            int slow = offense * 20 + order[6], fast = offense * 20 + order[7];
            roster[slow][13] = 10;
            roster[fast][13] = 20;
            int[] diamond = (int[]) Phone.get("GameCanvasEx", "_diamond");
            // Index 0 holds the runner on first and 1 the runner on second; -1 leaves third empty.
            diamond[0] = fast;
            diamond[1] = slow;
            diamond[2] = -1;
            ((byte[]) Phone.get("GameCanvasEx", "_atBat"))[offense] = 0;
            int runs = ((short[]) Phone.get("GameCanvasEx", "_totalScore"))[offense];
            run("GameSimulation");
            assertEquals("both runners score", runs + 2, ((short[]) Phone.get("GameCanvasEx", "_totalScore"))[offense]);
        } finally {
            // The finally block restores the random source and innings, clears _diamond and
            // pitcherERA, and sets substate 24.
            Phone.set("GameCanvasEx", "_rand", new java.util.Random());
            Phone.set("GameCanvasEx", "_gameInnings", innings);
            Phone.set("GameCanvasEx", "_diamond", null);
            Phone.set("GameCanvasEx", "pitcherERA", null);
            Phone.set("GameCanvasEx", "m_bySubState", (byte) 24);
        }
        // From substate 24 the game must return by itself to the season menu (25).
        assertTrue("back in the season menu", atSub(25, 10000));
    }
}
