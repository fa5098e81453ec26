import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Playoffs mode from the main menu, and save and continue through the record store "GLBBSave"
 * (kept as files, as a phone keeps it across restarts). The tests run in name order on one MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayoffsSaveTest {

    private static final Class<?>[] NONE = {};
    private static final Class<?>[] INT = {int.class};

    @BeforeClass
    public static void startToMainMenu() throws Exception {
        File rms = Files.createTempDirectory("rms").toFile();
        Phone.startToMainMenu(rms);
    }

    /** Playoffs from the main menu: setup, teams, the playoffs menu, one simulated day, the tree. */
    @Test
    public void a_playoffsModeSimulatesADayAndShowsTheTree() throws Exception {
        select(2); // PLAYOFFS
        assertTrue("playoffs setup", Phone.waitFor(() -> Phone.at(3, 19), 10000));
        Phone.press("SOFT2");
        assertTrue("team selection", Phone.waitFor(() -> Phone.at(3, 21), 10000));
        Phone.press("SELECT");
        assertTrue("playoffs menu", Phone.waitFor(() -> Phone.at(3, 25), 20000));
        assertEquals(4, Phone.num("_gameMode"));
        select("SIMULATE");
        long end = System.currentTimeMillis() + 40000;
        while (!Phone.at(3, 25) && System.currentTimeMillis() < end) {
            if (Phone.at(3, 58)) { // "simulate your team's game?"
                yes();
            } else if (Phone.at(3, 44) && Phone.num("_currentMatch") == Phone.num("_radarX")) {
                Phone.press("SELECT");
            }
            Thread.sleep(50);
        }
        assertTrue("back in the playoffs menu after the day", Phone.at(3, 25));
        assertEquals("next game of the series", 1, Phone.num("_playoffsCurrentMatch"));
        for (byte[][] series : schedule()[0]) {
            assertEquals("game 1 played", 1, series[0][2]);
            assertTrue("game 1 has a winner", series[0][3] != series[0][4]);
        }
        select("PLAYOFF TREE");
        assertTrue("playoffs tree", Phone.waitFor(() -> Phone.at(3, 52), 10000));
        Phone.press("SOFT1");
        assertTrue("back to the playoffs menu", Phone.waitFor(() -> Phone.at(3, 25), 10000));
    }

    /**
     * Leaving a playoffs game through the pause menu saves it; continuing restores it. A real
     * restart loses every static field and keeps only the record store, so before CONTINUE the
     * fields the continue reads are wiped and must come back from the store.
     */
    @Test
    public void b_savedGameContinuesFromTheRecordStore() throws Exception {
        String schedule = Arrays.deepToString(schedule());
        select("PLAY GAME");
        playUntilPaused();
        assertEquals("SAVE & EXIT", options()[options().length - 1]);
        byte[] teams = ((byte[]) Phone.get("GameCanvasEx", "_teamID")).clone();
        short[] score = (short[]) Phone.get("GameCanvasEx", "_totalScore");
        score[0] = 3; // a score only the saved game has
        score[1] = 1;
        select("MAIN MENU");
        yes(); // "your game will be saved"
        assertTrue("main menu", Phone.waitFor(() -> Phone.at(2, 2), 20000));
        assertTrue("game saved", slot(14));
        int seasonTeam = Phone.num("_seasonTeam");

        Phone.set("GameCanvasEx", "_seasonTeam", -1);
        Phone.set("GameCanvasEx", "_playoffsCurrentMatch", 0);
        Phone.set("GameCanvasEx", "_playoffsSchedule", null);
        Phone.set("GameCanvasEx", "_teamID", new byte[] {18, 25});
        select(2); // PLAYOFFS
        assertTrue("continue or new", Phone.waitFor(() -> Phone.at(2, 56), 10000));
        select(0); // CONTINUE
        assertTrue("playoffs menu", Phone.waitFor(() -> Phone.at(3, 25), 20000));
        assertEquals(seasonTeam, Phone.num("_seasonTeam"));
        assertEquals(1, Phone.num("_playoffsCurrentMatch"));
        assertEquals("the schedule", schedule, Arrays.deepToString(schedule()));
        select("CONTINUE GAME");
        playUntilPaused();
        assertArrayEquals("the saved game's teams", teams, (byte[]) Phone.get("GameCanvasEx", "_teamID"));
        assertArrayEquals("the saved game's score", new short[] {3, 1}, (short[]) Phone.get("GameCanvasEx", "_totalScore"));
        select("MAIN MENU");
        yes();
        assertTrue("main menu", Phone.waitFor(() -> Phone.at(2, 2), 20000));
    }

    /** NEW GAME over a saved playoffs run warns first; NO keeps the save, YES erases it. */
    @Test
    public void c_newRunOverASavedOneWarnsBeforeErasing() throws Exception {
        select(2); // PLAYOFFS
        assertTrue("continue or new", Phone.waitFor(() -> Phone.at(2, 56), 10000));
        select(1); // NEW GAME
        assertTrue("overwrite warning", Phone.waitFor(() -> Phone.at(2, 57), 5000));
        Thread.sleep(300);
        Phone.press("SELECT"); // NO
        assertTrue("back to continue or new", Phone.waitFor(() -> Phone.at(2, 56), 5000));
        assertTrue(slot(11));
        select(1);
        assertTrue("overwrite warning", Phone.waitFor(() -> Phone.at(2, 57), 5000));
        yes();
        assertTrue("new playoffs setup", Phone.waitFor(() -> Phone.at(3, 19), 10000));
        assertFalse("season erased", slot(11));
        assertFalse("game erased", slot(14));
    }

    /** The series rules: best of 5 in the first round, best of 7 later; winners move up. */
    @Test
    public void d_seriesEndAndWinnersMoveUp() throws Exception {
        Class<?>[] series = {byte[][].class};
        Phone.set("GameCanvasEx", "_playoffsCurrentStage", 0);
        byte[][] s = {{1, 2, 1, 5, 3}, {1, 2, 1, 0, 4}, {2, 1, 1, 1, 2}, {2, 1, 1, 0, 3}, {1, 2, 0, 0, 0}};
        assertEquals(3, Phone.call("GameCanvasEx", "SeasonPlayoffsGetTeamVictory", new Class<?>[] {byte[][].class, int.class}, s, 0));
        assertEquals(true, Phone.call("GameCanvasEx", "SeasonPlayoffsIsTheSerieOver", series, (Object) s));
        s[3][2] = 0; // 2-1 after three games
        assertEquals(false, Phone.call("GameCanvasEx", "SeasonPlayoffsIsTheSerieOver", series, (Object) s));
        byte[][] s7 = {{3, 4, 1, 1, 0}, {3, 4, 1, 1, 0}, {4, 3, 1, 0, 1}, {4, 3, 1, 2, 0}, {4, 3, 1, 0, 1}, {3, 4, 0, 0, 0}, {3, 4, 0, 0, 0}};
        Phone.set("GameCanvasEx", "_playoffsCurrentStage", 1);
        assertEquals("4 wins needed after the first round", true, Phone.call("GameCanvasEx", "SeasonPlayoffsIsTheSerieOver", series, (Object) s7));
        s7[4][2] = 0;
        assertEquals(false, Phone.call("GameCanvasEx", "SeasonPlayoffsIsTheSerieOver", series, (Object) s7));

        // A first round whose four series are decided on game 3: the winners meet in round two.
        Phone.call("GameCanvasEx", "SeasonInitPlayoffsSchedule", NONE);
        byte[][][][] p = schedule();
        byte[] winners = new byte[4];
        for (int i = 0; i < 4; i++) {
            byte home = (byte) (2 * i), away = (byte) (2 * i + 1);
            winners[i] = (i & 1) == 0 ? home : away;
            for (int g = 0; g < 5; g++) {
                byte[] game = p[0][i][g];
                game[0] = g >= 2 && g <= 3 ? away : home;
                game[1] = game[0] == home ? away : home;
                game[2] = 1;
                if (g < 3) {
                    game[game[0] == winners[i] ? 3 : 4] = 2;
                }
            }
        }
        Phone.set("GameCanvasEx", "_playoffsCurrentStage", 0);
        Phone.set("GameCanvasEx", "_playoffsCurrentMatch", 4);
        assertEquals(true, Phone.call("GameCanvasEx", "SeasonPlayoffsSwitchToNextDay", NONE));
        assertEquals(1, Phone.num("_playoffsCurrentStage"));
        assertEquals(0, Phone.num("_playoffsCurrentMatch"));
        assertEquals(winners[0], p[1][0][0][0]);
        assertEquals(winners[1], p[1][0][0][1]);
        assertEquals(winners[2], p[1][1][0][0]);
        assertEquals(winners[3], p[1][1][0][1]);
        assertEquals("games 3 to 5 at the other park", winners[1], p[1][0][2][0]);
    }

    /** A slot counts as saved by its flag in record 1: SaveDelete clears the flag, SaveSave sets it. */
    @Test
    public void e_savedSlotFlag() throws Exception {
        byte[] data = {7, 8, 9};
        assertEquals(true, Phone.call("GameCanvasEx", "SaveSave", new Class<?>[] {int.class, byte[].class, int.class}, 15, data, 3));
        assertTrue(slot(15));
        assertArrayEquals(data, (byte[]) Phone.call("GameCanvasEx", "SaveLoad", INT, 15));
        Phone.call("GameCanvasEx", "SaveDelete", new Class<?>[] {int.class, int.class}, 15, 15);
        assertFalse(slot(15));
        assertTrue("neighbours keep their flag", slot(2));
    }

    /** Presses SELECT through the loading and intro screens until the user pitches or bats, then pauses. */
    private static void playUntilPaused() throws Exception {
        assertTrue("game running", Phone.waitFor(() -> Phone.num("m_bySubState") == 17, 30000));
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            int gs = Phone.num("_gameState");
            if (gs == 1 || gs == 7 || gs >= 16 && gs <= 22) {
                break;
            }
            if (gs == 61 || gs == 54 || gs == 55 || gs == 12) {
                Phone.press("SELECT");
            }
            Thread.sleep(100);
        }
        Phone.press("SOFT2");
        assertTrue("pause menu", Phone.waitFor(() -> Phone.num("_gameState") == 26, 5000));
        Thread.sleep(300);
    }

    /** Moves the menu cursor down to this entry, then confirms. */
    private static void select(int index) throws Exception {
        Thread.sleep(300);
        for (int i = 0; i < 12 && menuPos() != index; i++) {
            Phone.press("DOWN");
        }
        assertEquals(index, menuPos());
        Phone.press("SELECT");
    }

    private static void select(String entry) throws Exception {
        Thread.sleep(300);
        select(Arrays.asList(options()).indexOf(entry));
    }

    /** Answers YES in the yes/no box on screen. */
    private static void yes() throws Exception {
        Thread.sleep(300);
        for (int i = 0; i < 4 && Phone.num("m_iPageStart") != 1; i++) {
            Phone.press("DOWN");
        }
        assertEquals(1, Phone.num("m_iPageStart"));
        Phone.press("SELECT");
    }

    private static String[] options() {
        return (String[]) Phone.get("GameCanvasEx", "_optOptions");
    }

    private static int menuPos() {
        return ((int[]) Phone.get("GameCanvasEx", "_menuPos"))[0];
    }

    private static byte[][][][] schedule() {
        return (byte[][][][]) Phone.get("GameCanvasEx", "_playoffsSchedule");
    }

    private static boolean slot(int id) {
        return (Boolean) Phone.call("GameCanvasEx", "SaveSlotExists", INT, id);
    }
}
