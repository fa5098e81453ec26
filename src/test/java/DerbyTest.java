import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Home run derby from the main menu: player selection, rounds of batting until ten outs, the score
 * table, the winner; then the round and elimination rules (CDerby_*) on set standings, and the
 * derby's saves with no record store. The tests run in name order on one MIDlet; the rules are
 * checked while the game waits in the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DerbyTest {

    private static final Class<?>[] NONE = {};

    @BeforeClass
    public static void startToMainMenu() throws Exception {
        Phone.startToMainMenu(null);
    }

    /** The derby through its keys: swing and miss until the player is out, then the winner. */
    @Test
    public void a_derbyRunsToItsWinner() throws Exception {
        for (int i = 0; i < 4; i++) {
            Phone.press("DOWN");
        }
        Phone.press("SELECT");
        assertTrue("player selection", Phone.waitFor(() -> Phone.at(3, 85), 20000));
        assertEquals(5, Phone.num("_gameMode"));
        Phone.press("SOFT2"); // OK: the first row, player 18
        assertTrue("round 1 intro", Phone.waitFor(() -> Phone.at(3, 81) && Phone.num("_gameState") == 45, 20000));
        assertEquals(18, Phone.num("m_SelectedPlayer"));
        boolean swung = false;
        long end = System.currentTimeMillis() + 150000;
        while (!(gameState() == 43 && over()) && System.currentTimeMillis() < end) {
            int gs = gameState();
            if (gs == 45 || gs == 43) { // round intro, score table between rounds: any key
                Phone.press("SELECT");
                Thread.sleep(300);
            } else if (gs == 7 && !swung && !(Boolean) Phone.get("GameCanvasEx", "_prePitchStates")) {
                Phone.press("SELECT"); // swing in the wind-up: a miss, an out
                swung = true;
            } else if (gs != 7) {
                swung = false;
            }
            Thread.sleep(20);
        }
        assertTrue("final score table", gameState() == 43 && over());
        assertEquals(3, Phone.num("m_CurrentRound"));
        byte[][] rows = (byte[][]) Phone.get("GameCanvasEx", "m_Participants");
        short[][] hr = (short[][]) Phone.get("GameCanvasEx", "m_HomerunCount");
        int[] keys = (int[]) Phone.get("GameCanvasEx", "m_derbyArrayToSort");
        int winner = keys[0] > keys[1] ? rows[0][0] : rows[0][1];
        int loser = winner == rows[0][0] ? rows[0][1] : rows[0][0];
        assertTrue("finalists", contains(rows[2], winner) && contains(rows[2], loser));
        assertTrue("winner out-hit the loser in the final", hr[2][winner] >= hr[2][loser]);
        boolean userWon = (Boolean) Phone.call("GameCanvasEx", "CDerby_IsSelectedPlayerTheWinner", NONE);
        assertEquals(winner == 18, userWon);
        Phone.press("SELECT");
        end = System.currentTimeMillis() + 30000;
        while (Phone.num("m_byState") == 3 && System.currentTimeMillis() < end) {
            if (gameState() == (userWon ? 41 : 44)) {
                Phone.press("SELECT");
            }
            Thread.sleep(1500);
        }
        assertTrue("back in the main menu", Phone.waitFor(() -> Phone.at(2, 2), 10000));
        assertFalse("finished derby leaves no save",
                (Boolean) Phone.call("GameCanvasEx", "SaveSlotExists", new Class<?>[] {int.class}, 15));
    }

    /** Round 1 to 2: the top 4 go on, in reverse rank (the leader bats last); the player keeps his count. */
    @Test
    public void b_topFourGoOnToRoundTwo() {
        standings(5, new int[] {3, 9, 1, 7, 0, 8, 12, 5}, new int[8], new int[8]);
        set("m_OutCnt", (byte) 9);
        assertFalse("outs left", userOut());
        set("m_OutCnt", (byte) 10);
        assertFalse("player 5 is third", userOut());
        Phone.call("GameCanvasEx", "CDerby_NextRound", NONE);
        assertEquals(2, Phone.num("m_CurrentRound"));
        assertEquals(0, Phone.num("m_OutCnt"));
        assertFalse(over());
        assertArrayEquals(new byte[] {3, 5, 1, 6}, participants()[1]);
        assertEquals(8, ((short[][]) Phone.get("GameCanvasEx", "m_HomerunCount"))[1][5]);
    }

    /**
     * A player out after round 1 ends his derby: the rest is played out at once. Reaching a round
     * outranks any count (player 0 has more round-2 homers but went out in round 1), and the final
     * is won on final-round homers, not on the earlier ones.
     */
    @Test
    public void c_eliminatedPlayerSeesTheDerbyPlayedOut() {
        standings(5, new int[] {3, 9, 1, 7, 0, 2, 12, 5}, new int[] {50, 19, 0, 9, 0, 0, 17, 6},
                new int[] {0, 4, 0, 0, 0, 0, 7, 0});
        set("m_OutCnt", (byte) 10);
        assertTrue("player 5 is sixth", userOut());
        Phone.call("GameCanvasEx", "CDerby_NextRound", NONE);
        assertTrue(over());
        assertEquals(3, Phone.num("m_CurrentRound"));
        assertArrayEquals(new byte[] {1, 3, 6, 7}, sorted(participants()[1]));
        assertArrayEquals(new byte[] {1, 6}, sorted(participants()[2]));
        assertEquals("P6", Phone.call("GameCanvasEx", "CDerby_GetWinnerName", NONE));
        assertEquals("P1", Phone.call("GameCanvasEx", "CDerby_GetLoserName", NONE));
        assertFalse((Boolean) Phone.call("GameCanvasEx", "CDerby_IsSelectedPlayerTheWinner", NONE));
    }

    /** The player through to the final: a tie there goes to the one with more homers before it. */
    @Test
    public void d_finalTieGoesToTheEarlierHomers() {
        standings(5, new int[] {3, 9, 1, 7, 0, 8, 12, 5}, new int[] {0, 19, 0, 10, 0, 0, 17, 6},
                new int[] {0, 7, 0, 0, 0, 0, 7, 0});
        set("m_OutCnt", (byte) 10);
        Phone.call("GameCanvasEx", "CDerby_NextRound", NONE); // to round 2
        short[][] hr = (short[][]) Phone.get("GameCanvasEx", "m_HomerunCount");
        hr[1][5] = 30; // the player's cumulative count after round 2: first of the four
        set("m_OutCnt", (byte) 10);
        assertFalse("player 5 leads round 2", userOut());
        Phone.call("GameCanvasEx", "CDerby_NextRound", NONE); // to the final: players 5 and 1
        assertEquals(3, Phone.num("m_CurrentRound"));
        assertArrayEquals(new byte[] {1, 5}, sorted(participants()[2]));
        hr[2][5] = 7; // ties player 1's 7 final homers, with 8+30 before against 9+19
        set("m_OutCnt", (byte) 10);
        assertTrue("the final ends at ten outs", userOut());
        Phone.call("GameCanvasEx", "CDerby_NextRound", NONE);
        assertTrue(over());
        assertTrue((Boolean) Phone.call("GameCanvasEx", "CDerby_IsSelectedPlayerTheWinner", NONE));
        assertEquals("P5", Phone.call("GameCanvasEx", "CDerby_GetWinnerName", NONE));
    }

    /**
     * With no record store (start-up could not keep one), the derby's save after a miss and its
     * delete at the player's last out both do nothing.
     */
    @Test
    public void e_derbySavesNothingWithoutARecordStore() {
        Phone.call("javax.microedition.rms.RecordStore", "deleteRecordStore", new Class<?>[] {String.class}, "GLBBSave");
        standings(5, new int[] {3, 9, 1, 7, 0, 2, 12, 5}, new int[8], new int[8]);
        Phone.call("GameCanvasEx", "CDerby_Save", NONE);
        Phone.call("GameCanvasEx", "SaveDelete", new Class<?>[] {int.class, int.class}, 15, 15);
        assertFalse((Boolean) Phone.call("GameCanvasEx", "SaveSlotExists", new Class<?>[] {int.class}, 15));
    }

    /** Entrants 0..7 in round 1, player `user`, with these round 1, round 2 (cumulative) and final counts. */
    private static void standings(int user, int[] r1, int[] r2, int[] r3) {
        short[][] hr = new short[3][30];
        short[] dist = new short[30];
        String[] names = new String[30];
        for (int p = 0; p < 30; p++) {
            names[p] = "P" + p;
        }
        for (int p = 0; p < 8; p++) {
            hr[0][p] = (short) r1[p];
            hr[1][p] = (short) r2[p];
            hr[2][p] = (short) r3[p];
            dist[p] = (short) (400 + p);
        }
        set("_teamPlayerNames", names);
        set("_teamRoster", new short[30][29]);
        set("_lineup", new byte[1][8]);
        set("m_HomerunCount", hr);
        set("m_HomerunDistance", dist);
        set("m_Participants", new byte[][] {{0, 1, 2, 3, 4, 5, 6, 7}, new byte[4], new byte[2]});
        set("m_SelectedPlayer", (byte) user);
        set("m_CurrentRound", (byte) 1);
        set("m_MaxOutCnt", (byte) 10);
        set("m_DerbyIsOver", false);
    }

    private static boolean userOut() {
        return (Boolean) Phone.call("GameCanvasEx", "CDerby_IsUserGameOver", NONE);
    }

    private static byte[][] participants() {
        return (byte[][]) Phone.get("GameCanvasEx", "m_Participants");
    }

    private static byte[] sorted(byte[] a) {
        byte[] b = a.clone();
        java.util.Arrays.sort(b);
        return b;
    }

    private static boolean contains(byte[] a, int v) {
        for (byte b : a) {
            if (b == v) {
                return true;
            }
        }
        return false;
    }

    private static int gameState() {
        return Phone.num("m_byState") == 3 ? Phone.num("_gameState") : -1;
    }

    private static boolean over() {
        return (Boolean) Phone.get("GameCanvasEx", "m_DerbyIsOver");
    }

    private static void set(String field, Object value) {
        Phone.set("GameCanvasEx", field, value);
    }
}
