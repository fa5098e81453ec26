/*
 * Imitates the host interrupting the MIDlet: it calls the canvas's hideNotify and showNotify and
 * the MIDlet's pauseApp and startApp through the emulator's MIDletAccess, always on the display's
 * event thread. Results are judged by the _timer frame counter, the current Displayable and the
 * game state. The tests run in name order on one MIDlet: the main menu first, then a game started
 * from it, with its pause menu and options. The z_ test comes last and leaves the game for the
 * main menu before it exits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Interruption and exit: the host pauses the MIDlet (hideNotify, pauseApp) and resumes it
 * (startApp, showNotify) in the main menu and in a game, and EXIT in the main menu ends it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InterruptExitTest {

    @BeforeClass
    public static void startToMainMenu() throws Exception {
        Phone.startToMainMenu(null);
    }

    @Test
    public void a_pauseAndResumeInTheMainMenu() throws Exception {
        interrupt();
        // _timer counts frames; if it has the same value after half a second, no frame ran while
        // the MIDlet was paused.
        int timer = Phone.num("_timer");
        Thread.sleep(500);
        assertEquals("no frames while paused", timer, Phone.num("_timer"));
        resume();
        // More than five new frames within five seconds show that the frame loop runs again, not
        // just one late frame.
        assertTrue("frames run again", Phone.waitFor(() -> Phone.num("_timer") > timer + 5, 5000));
        Phone.press("DOWN");
        assertTrue("keys work again", Phone.waitFor(() -> menuPos() == 1, 3000));
        Phone.press("UP");
        assertTrue(Phone.waitFor(() -> menuPos() == 0, 3000));
        // Compares by identity with the MIDlet's canvas instance, so even an equal object shown in
        // its place fails.
        assertTrue("the canvas is still on screen", display().getCurrent() == Phone.get("GloftDJ09", "Instance_Game"));
    }

    @Test
    public void b_resumeBringsBackTheCanvasAndItsFrames() throws Exception {
        // Another screen over the canvas (the host hides it), then a host pause: startApp must
        // put the canvas back on screen and restart its frames.
        onEventThread(() -> display().setCurrent(new javax.microedition.lcdui.Form("call")));
        // Setting a Form as current hides the canvas; the MIDlet's bSuspended flag tells the test
        // that the hide has arrived.
        assertTrue("hidden", Phone.waitFor(() -> suspended(), 3000));
        // Only pauseApp and startApp run here, without showNotify, so the canvas and its frames
        // must come back from startApp alone.
        onEventThread(() -> access().pauseApp());
        onEventThread(() -> {
            try {
                access().startApp();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue("canvas on screen", Phone.waitFor(() -> display().getCurrent() == Phone.get("GloftDJ09", "Instance_Game"), 3000));
        int timer = Phone.num("_timer");
        assertTrue("frames run", Phone.waitFor(() -> Phone.num("_timer") > timer + 5, 5000));

        // Hidden and shown without a pause (no startApp): showNotify restarts the frames.
        onEventThread(() -> canvasCall("hideNotify"));
        // hideNotify alone, without pauseApp, must stop the frames; the unchanged count after 400
        // ms shows this.
        int stopped = Phone.num("_timer");
        Thread.sleep(400);
        assertEquals(stopped, Phone.num("_timer"));
        onEventThread(() -> canvasCall("showNotify"));
        assertTrue("frames run", Phone.waitFor(() -> Phone.num("_timer") > stopped + 5, 5000));
        assertTrue(Phone.at(2, 2));
    }

    @Test
    public void c_pauseInAGameOpensThePauseMenuAndTheGameGoesOn() throws Exception {
        assertTrue("at the main menu", Phone.at(2, 2));
        Phone.press("SELECT"); // EXHIBITION
        long end = System.currentTimeMillis() + 40000;
        // SELECT answers each screen until the game screen is up and its pause key is available,
        // checking once per second and failing after 40 seconds.
        while (!(Phone.at(3, 17) && (Boolean) Phone.get("GameCanvasEx", "s_InGameMenuAvailable"))) {
            assertTrue("a game starts", System.currentTimeMillis() < end);
            if (!Phone.at(3, 17)) {
                Phone.press("SELECT");
            }
            Thread.sleep(1000);
        }
        int playState = Phone.num("_gameState");
        interrupt();
        // Read straight after the interrupt and before resume: the state has to be 25 then, and it
        // becomes 26 only once frames run again.
        assertEquals("pause menu on its way", 25, Phone.num("_gameState"));
        resume();
        assertTrue("pause menu shown", Phone.waitFor(() -> Phone.num("_gameState") == 26, 5000));
        assertEquals("RESUME is first", 0, menuPos());
        Phone.press("SELECT");
        assertTrue("game goes on", Phone.waitFor(() -> Phone.num("_gameState") != 26 && Phone.num("_gameState") != 25, 5000));
        // The state from before the interrupt must come back after RESUME.
        assertEquals("back where it was", playState, Phone.num("_gameState"));
    }

    @Test
    public void d_optionsFromThePauseMenuReturnToIt() throws Exception {
        assertTrue("in a game", Phone.at(3, 17));
        openPauseMenuAt(3); // OPTIONS, third from the end
        Phone.press("SELECT");
        assertTrue("options", Phone.waitFor(() -> Phone.num("_gameState") == 31, 3000));
        Phone.press("DOWN");
        Phone.press("RIGHT"); // sound volume 0 (sound off at the prompt) -> 10
        assertTrue(Phone.waitFor(() -> Phone.num("s_nVolumeSFX") == 10, 3000));
        Phone.press("SOFT1");
        assertTrue("back in the pause menu", Phone.waitFor(() -> Phone.num("_gameState") == 26, 3000));
        // SaveLoad(2) gives the stored options bytes; 10 at index 0 shows that leaving the options
        // screen wrote the new volume.
        byte[] options = (byte[]) Phone.call("GameCanvasEx", "SaveLoad", new Class<?>[] {int.class}, 2);
        assertEquals("saved", 10, options[0]);
        Phone.press("SOFT1");
        assertTrue("back in the game", Phone.waitFor(() -> Phone.num("_gameState") != 26, 3000));
    }

    @Test
    public void z_exitFromTheMainMenuEndsTheMidlet() throws Exception {
        if (!Phone.at(2, 2)) {
            // from the game's pause menu: MAIN MENU, then YES
            toMainMenuFromGame();
        }
        MIDlet midlet = (MIDlet) Phone.get("GloftDJ09", "Instance_Midlet");
        // From the first entry, UP wraps to EXIT at position 7.
        Phone.press("UP"); // EXIT, the last entry
        assertTrue(Phone.waitFor(() -> menuPos() == 7, 3000));
        Phone.press("SELECT");
        assertTrue("exit confirmation", Phone.waitFor(() -> Phone.at(2, 71), 3000));
        Phone.press("SOFT1"); // back: the MIDlet goes on
        assertTrue(Phone.waitFor(() -> Phone.at(2, 2), 3000));
        Thread.sleep(300);
        // After the cancelled confirmation, the cursor may not be on EXIT, so up to eight UP
        // presses step through positions 0 to 7 until it is.
        for (int i = 0; i < 8 && menuPos() != 7; i++) {
            Phone.press("UP");
        }
        Phone.press("SELECT");
        assertTrue(Phone.waitFor(() -> Phone.at(2, 71), 3000));
        Phone.press("DOWN"); // YES
        Phone.press("SELECT");
        // The emulator gives no context for the MIDlet once it is destroyed, so a null context
        // shows that the exit ended it.
        assertTrue("the MIDlet is destroyed", Phone.waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null, 5000));
    }

    /** Opens the pause menu and moves to the entry this many rows from its end (wrapping up). */
    private static void openPauseMenuAt(int fromEnd) throws Exception {
        assertTrue("pause key", Phone.waitFor(() -> (Boolean) Phone.get("GameCanvasEx", "s_InGameMenuAvailable"), 10000));
        Phone.press("SOFT2");
        assertTrue("pause menu", Phone.waitFor(() -> Phone.num("_gameState") == 26, 3000));
        // n is the number of pause menu entries. The menu opens on its first entry, so fromEnd UP
        // presses wrap to n - fromEnd; with fromEnd 3, that is n - 3.
        int n = ((String[]) Phone.get("GameCanvasEx", "_optOptions")).length;
        for (int i = 0; i < fromEnd; i++) {
            Phone.press("UP");
        }
        assertTrue(Phone.waitFor(() -> menuPos() == n - fromEnd, 3000));
    }

    private static void toMainMenuFromGame() throws Exception {
        openPauseMenuAt(2); // MAIN MENU
        Phone.press("SELECT");
        // The wait ends when the canvas's bPitcherStats flag is true; DOWN then moves to YES
        // before SELECT.
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get("GameCanvasEx", "bPitcherStats"), 3000));
        Phone.press("DOWN"); // YES
        Phone.press("SELECT");
        assertTrue("main menu", Phone.waitFor(() -> Phone.at(2, 2), 20000));
    }

    /** The host hides the canvas and pauses the MIDlet, on the emulator's event thread. */
    private static void interrupt() throws Exception {
        onEventThread(() -> {
            // Hide first and pause second, the same order as in b_, where the hidden canvas is
            // paused.
            canvasCall("hideNotify");
            access().pauseApp();
        });
    }

    /** The host starts the MIDlet again and shows the canvas. */
    private static void resume() throws Exception {
        onEventThread(() -> {
            try {
                // startApp declares a checked exception, so it is wrapped in an AssertionError and
                // fails the test.
                access().startApp();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            canvasCall("showNotify");
        });
    }

    private static void canvasCall(String method) {
        Object canvas = Phone.get("GloftDJ09", "Instance_Game");
        try {
            // Looks up a public method with no parameters on the canvas's runtime class; any
            // lookup or call failure becomes an AssertionError.
            canvas.getClass().getMethod(method).invoke(canvas);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean suspended() {
        return (Boolean) Phone.get("GloftDJ09", "bSuspended");
    }

    private static Display display() {
        return (Display) Phone.get("GloftDJ09", "Instance_Display");
    }

    private static int menuPos() {
        return ((int[]) Phone.get("GameCanvasEx", "_menuPos"))[0];
    }

    private static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess((MIDlet) Phone.get("GloftDJ09", "Instance_Midlet"));
    }

    private static void onEventThread(Runnable r) throws Exception {
        // The array lets the lambda set a flag that the test thread polls; callSerially runs r on
        // the display's event thread, and if it has not finished within five seconds the test
        // fails.
        final boolean[] done = new boolean[1];
        display().callSerially(() -> {
            r.run();
            done[0] = true;
        });
        assertTrue("event thread ran it", Phone.waitFor(() -> done[0], 5000));
    }
}
