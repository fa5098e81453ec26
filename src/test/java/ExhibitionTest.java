/*
 * Drives an exhibition game on the emulated phone through its keys, then calls the game canvas's
 * counting and end-of-game methods by reflection and checks the fields they change. The first test
 * plays a whole one-inning game from the main menu to the summary and back. The later tests reuse
 * the same MIDlet: they reach a paused game, set fields directly and call single methods on it.
 * The started flag starts the MIDlet only once, and name ordering runs the end-to-end game before
 * the rule checks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Exhibition game: options, team and uniform selection, the pre-game menu, play, the pause menu,
 * the end of the game, its summary and the way back to the main menu; then the counting rules,
 * the end-of-game rule, the fielders' distances and the CPU's pinch hitter the game rests on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExhibitionTest {

    /**
     * Shared by every test, so toMainMenu starts the MIDlet only on its first call; later tests
     * find it already running and only wait for the main menu.
     */
    private static boolean started;

    @Test
    public void aOneInningGamePlaysToItsEnd() throws Exception {
        toMainMenu();
        // the players' code on the main menu turns on the pause menu's result keys
        for (String k : new String[] {"1", "9", "7", "3", "1", "9", "7", "3"}) {
            Phone.press(k);
        }
        // The canvas flag is checked before leaving the main menu, so a lost code key fails here
        // instead of later, where key 1 in the pause menu relies on the code to end the game.
        assertTrue("code taken", (Boolean) Phone.get("GameCanvasEx", "_cheatsEnabled"));
        Phone.press("SELECT");
        assertTrue("exhibition options", Phone.waitFor(() -> Phone.at(3, 9), 10000));
        Phone.press("7");
        // Leaving the options with SOFT1 and then opening them again also covers the way back from
        // this screen to the main menu.
        Phone.press("SOFT1");
        assertTrue("back from the options", Phone.waitFor(() -> Phone.at(2, 2), 10000));
        Phone.press("SELECT");
        assertTrue("exhibition options again", Phone.waitFor(() -> Phone.at(3, 9), 10000));
        // Lets the reopened options screen settle before DOWN, LEFT and SOFT2, which must leave
        // one inning and easy, as the next two asserts check.
        Thread.sleep(800);
        Phone.press("DOWN");
        Phone.press("LEFT");
        Phone.press("SOFT2");
        assertTrue("team selection", Phone.waitFor(() -> Phone.at(3, 11), 10000));
        assertEquals("innings", 1, Phone.num("_gameInnings"));
        assertEquals("easy", 0, Phone.num("_difficulty"));
        Thread.sleep(500);
        // Two SELECT presses move from team selection on to the uniform screen.
        Phone.press("SELECT");
        Phone.press("SELECT");
        assertTrue("uniforms", Phone.waitFor(() -> Phone.at(3, 76), 10000));
        Thread.sleep(500);
        Phone.press("SELECT");
        assertTrue("pre-game", Phone.waitFor(() -> Phone.at(3, 73), 10000));
        // DOWN then SELECT opens the lineup, and two DOWN presses open the starting pitcher; SOFT1
        // returns from each to the pre-game menu.
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertTrue("lineup", Phone.waitFor(() -> Phone.at(3, 68), 10000));
        Phone.press("SOFT1");
        assertTrue("pre-game from the lineup", Phone.waitFor(() -> Phone.at(3, 73), 10000));
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertTrue("starting pitcher", Phone.waitFor(() -> Phone.at(3, 74), 10000));
        Phone.press("SOFT1");
        assertTrue("pre-game from the pitcher", Phone.waitFor(() -> Phone.at(3, 73), 10000));
        // As in toPausedGame, SELECT here starts the game, so this step depends on the cursor
        // being back on the first entry after the returns from the two sub-screens.
        Phone.press("SELECT");
        assertTrue("game", Phone.waitFor(() -> Phone.at(3, 17), 30000));

        // intro, tutorial page and swings until the first out is called
        long end = System.currentTimeMillis() + 60000;
        // Key 5 answers the intro and the tutorial page, then swings, until _outCnt leaves 0; the
        // 60-second deadline bounds the loop, and the assert below reports a timeout.
        while (Phone.num("_outCnt") == 0 && System.currentTimeMillis() < end) {
            Phone.press("5");
        }
        assertEquals("first out", 1, Phone.num("_outCnt"));
        pause();
        // With the code on, key 1 in the pause menu moves the game to state 13, which the
        // assertion names victory.
        Phone.press("1");
        assertTrue("victory", Phone.waitFor(() -> Phone.num("_gameState") == 13, 5000));
        end = System.currentTimeMillis() + 30000;
        // Key 5 answers each end-of-game screen until the summary state 58 comes up or 30 seconds
        // pass.
        while (Phone.num("_gameState") != 58 && System.currentTimeMillis() < end) {
            Phone.press("5");
        }
        assertEquals("summary", 58, Phone.num("_gameState"));
        short[] score = (short[]) Phone.get("GameCanvasEx", "_totalScore");
        assertTrue("user ahead", score[0] > score[1]);
        // At most three SOFT2 presses page through the summary, each followed by a wait of up to
        // two seconds for the main menu; the loop stops as soon as the menu shows, and the longer
        // wait below fails the test if three pages were not enough.
        for (int page = 0; page < 3 && !Phone.at(2, 2); page++) {
            Phone.press("SOFT2");
            Phone.waitFor(() -> Phone.at(2, 2), 2000);
        }
        assertTrue("main menu", Phone.waitFor(() -> Phone.at(2, 2), 10000));
    }

    @Test
    public void bCountsEndTheAtBatAndTheGame() throws Exception {
        // The game is paused first, so the loop does not change the counts between the sets and
        // calls below.
        toPausedGame();
        set("_ballCnt", 0);
        set("_strikeCnt", 0);
        set("_outCnt", 0);
        call("Strike");
        call("Strike");
        assertEquals("two strikes", 2, Phone.num("_strikeCnt"));
        // The third Strike becomes an out: _outCnt goes from the 0 set above to 1, and _strikeCnt
        // is back to 0 for the next batter.
        call("Strike");
        assertEquals("struck out", 1, Phone.num("_outCnt"));
        assertEquals("new count", 0, Phone.num("_strikeCnt"));
        // an out in the field gets the umpire's OUT call (2); a safe runner gets SAFE (1)
        Phone.call("GameCanvasEx", "Out", new Class<?>[] {boolean.class}, false);
        assertEquals("umpire's out call", 2, Phone.num("_fieldUmpireAction"));
        Class<?> cobject = Phone.gameClass("CObject");
        // Ball takes a game CObject, so its parameter type is loaded through Phone.gameClass; two
        // calls give two balls, not yet a walk.
        Phone.call("GameCanvasEx", "Ball", new Class<?>[] {cobject}, Phone.get("GameCanvasEx", "_objBatter"));
        Phone.call("GameCanvasEx", "Ball", new Class<?>[] {cobject}, Phone.get("GameCanvasEx", "_objBatter"));
        assertEquals("two balls", 2, Phone.num("_ballCnt"));
        int team = Phone.num("_teamOnOffense");
        int atBat = ((byte[]) Phone.get("GameCanvasEx", "_atBat"))[team];
        call("NextBatter");
        assertEquals("count cleared", 0, Phone.num("_ballCnt"));
        // The batting order wraps: from slot 8 NextBatter moves to slot 0.
        assertEquals("next in the order", (atBat + 1) % 9, ((byte[]) Phone.get("GameCanvasEx", "_atBat"))[team]);

        // runs go to the side at bat and to its half-inning, up to 99
        short[] total = (short[]) Phone.get("GameCanvasEx", "_totalScore");
        byte[] perInning = (byte[]) Phone.get("GameCanvasEx", "_score");
        set("_inning", 1);
        set("_gameInnings", 9);
        // Starting from 98, two Score calls must leave the total at 99 and the first inning's slot
        // of _score at 1.
        total[team] = 98;
        total[1 - team] = 0;
        perInning[0] = 0;
        Object runner = Phone.get("GameCanvasEx", "_objBatter");
        Phone.call("GameCanvasEx", "Score", new Class<?>[] {cobject, boolean.class}, runner, true);
        Phone.call("GameCanvasEx", "Score", new Class<?>[] {cobject, boolean.class}, runner, true);
        assertEquals("capped", 99, total[team]);
        assertEquals("in its inning", 1, perInning[0]);
        set("_inning", 25);
        // With _inning at 25, GetCurrentInning returns perInning.length - 2, the slot shared by
        // the innings past the array's end.
        assertEquals("extra innings share the last slots", perInning.length - 2, call("GetCurrentInning"));
        total[0] = total[1] = 0;

        // end of the game: a one-inning game is two halves (_inning 1 and 2)
        int home = Phone.num("_homeTeam");
        set("_gameInnings", 1);
        // In a one-inning game, inning 1 is the top half and 2 the bottom. A home lead after the
        // top ends the game, because the home side no longer needs to bat; a tie or a visitor lead
        // plays on.
        assertFalse("tied after the top", endsAfterThirdOut(1, home, 0, 0));
        assertTrue("home ahead after the top", endsAfterThirdOut(1, home, 1, 0));
        assertFalse("visitor ahead after the top", endsAfterThirdOut(1, home, 0, 1));
        assertTrue("visitor ahead after the bottom", endsAfterThirdOut(2, home, 0, 1));
        assertFalse("tied after the bottom: extra inning", endsAfterThirdOut(2, home, 2, 2));
        assertTrue("walk-off", endsOnRun(2, home, 1, 0));
        assertFalse("visitor's run in the top", endsOnRun(1, home, 0, 1));
        set("_gameInnings", 3);
        // With three innings, halves 1 and 2 are the first inning, so neither a lead nor a run
        // ends the game there; half 5 is the top of the third, where a home lead does.
        assertFalse("home ahead after the first of three", endsAfterThirdOut(1, home, 1, 0));
        assertFalse("run in the bottom of the first of three", endsOnRun(2, home, 1, 0));
        assertTrue("home ahead after the top of the third", endsAfterThirdOut(5, home, 1, 0));
    }

    @Test
    public void cFieldersMeasureDistancesAcrossTheField() {
        // 40000 squared is 1,600,000,000, which still fits in an int, so this checks the root near
        // the top of the int range.
        assertEquals(40000, Phone.call("CObject", "sqrt", new Class<?>[] {int.class}, 40000 * 40000));
    }

    @Test
    public void dCpuPinchHitterComesOffItsOwnBench() {
        // late in the game, with the CPU batting and its pitcher due up
        set("_offense", false);
        set("_teamOnOffense", 1);
        set("_teamOnDefense", 0);
        set("_gameInnings", 9);
        set("_inning", 16);
        ((byte[]) Phone.get("GameCanvasEx", "_atBat"))[1] = 8;
        // cpuOrder is the live lineup array of team 1. After the call, cpuOrder[8] names whoever
        // holds the ninth slot, which _atBat[1] = 8 makes due.
        byte[] cpuOrder = ((byte[][]) Phone.get("GameCanvasEx", "_lineup"))[1];
        short[][] roster = (short[][]) Phone.get("GameCanvasEx", "_teamRoster");
        // Rows from 20 on are used for team 1, while rows 0 to 19 are the player's own team and
        // must not change.
        roster[20 + cpuOrder[8]][10] = 1;
        // All 40 rows are copied before the call, so changes can be compared row by row.
        short[][] before = new short[40][];
        for (int i = 0; i < 40; i++) {
            before[i] = roster[i].clone();
        }
        assertTrue("pinch hitter", (Boolean) call("AICoachSubstitution"));
        int hitter = 20 + cpuOrder[8];
        assertEquals("bats in the pitcher's place", 1, roster[hitter][10]);
        // Column 18 of the incoming hitter's row must rise by exactly one.
        assertEquals("his game counted", before[hitter][18] + 1, roster[hitter][18]);
        for (int i = 0; i < 20; i++) {
            assertArrayEquals("the player's own team", before[i], roster[i]);
        }
    }

    private static boolean endsAfterThirdOut(int inning, int home, int homeRuns, int visitorRuns) {
        return lastInningCheck(true, inning, home, homeRuns, visitorRuns);
    }

    private static boolean endsOnRun(int inning, int home, int homeRuns, int visitorRuns) {
        return lastInningCheck(false, inning, home, homeRuns, visitorRuns);
    }

    /**
     * Sets the half-inning and both totals by the home index, then calls the check with the
     * thirdOut flag and reads _isGameOver. The flag is cleared before the call so an earlier
     * result can't show through, and after it so the paused game is not left ending.
     */
    private static boolean lastInningCheck(boolean thirdOut, int inning, int home, int homeRuns, int visitorRuns) {
        short[] total = (short[]) Phone.get("GameCanvasEx", "_totalScore");
        set("_isGameOver", false);
        set("_inning", inning);
        total[home] = (short) homeRuns;
        total[1 - home] = (short) visitorRuns;
        Phone.call("GameCanvasEx", "CheckForLastInningVictoryOrDefeat", new Class<?>[] {boolean.class}, thirdOut);
        boolean over = (Boolean) Phone.get("GameCanvasEx", "_isGameOver");
        set("_isGameOver", false);
        return over;
    }

    private static Object call(String method) {
        return Phone.call("GameCanvasEx", method, new Class<?>[0]);
    }

    private static void set(String field, Object value) {
        Phone.set("GameCanvasEx", field, value);
    }

    private static void toMainMenu() throws Exception {
        if (!started) {
            started = true;
            Phone.startToMainMenu(null);
        }
        // Each test waits up to 30 seconds for the main menu, and then half a second more so its
        // first key press is not lost.
        assertTrue("main menu", Phone.waitFor(() -> Phone.at(2, 2), 30000));
        Thread.sleep(500);
    }

    /** A game paused at its first batter: the game loop leaves the counts alone there. */
    private static void toPausedGame() throws Exception {
        toMainMenu();
        Phone.press("SELECT");
        assertTrue(Phone.waitFor(() -> Phone.at(3, 9), 10000));
        Thread.sleep(800);
        Phone.press("SOFT2");
        assertTrue(Phone.waitFor(() -> Phone.at(3, 11), 10000));
        Thread.sleep(500);
        Phone.press("SELECT");
        Phone.press("SELECT");
        assertTrue(Phone.waitFor(() -> Phone.at(3, 76), 10000));
        Thread.sleep(500);
        Phone.press("SELECT");
        assertTrue(Phone.waitFor(() -> Phone.at(3, 73), 10000));
        Phone.press("SELECT");
        // SELECT on the pre-game menu starts the game; the test waits for state 54, and SOFT2
        // there leads into pause.
        assertTrue(Phone.waitFor(() -> Phone.num("_gameState") == 54, 30000));
        Phone.press("SOFT2");
        pause();
    }

    /** Opens the pause menu from the next batter view or swing, answering other screens with 5. */
    private static void pause() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // States 16, 17 and 7 get SOFT2, which opens the pause menu; every other state gets 5 to
        // move on. The loop gives up after 30 seconds, and the assert reports it.
        while (Phone.num("_gameState") != 26 && System.currentTimeMillis() < end) {
            int state = Phone.num("_gameState");
            Phone.press(state == 16 || state == 17 || state == 7 ? "SOFT2" : "5");
        }
        assertEquals("pause menu", 26, Phone.num("_gameState"));
    }
}
