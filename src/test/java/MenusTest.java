/*
 * Walks the main menu's OPTIONS, CREDITS, HELP and TIPS screens with simulated key presses on one
 * emulated MIDlet, and checks each screen through the game's static state and substate fields. The
 * record store lives in a temp folder. That lets the first test end the MIDlet and start it again,
 * then read the saved options back both from SaveLoad slot 2 and from the restarted game's fields.
 * Tests run in name order and share the running game: each begins and ends on the main menu (state
 * 2, substate 2), and the last test relies on help having been saved off by the first.
 * toMainMenuWithSound answers the start-up prompts, and openMenuEntry reaches a menu entry by
 * counting DOWN presses from the top.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu's OPTIONS (with the credits), HELP and TIPS, played through the keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    /**
     * Created once and passed to both starts, so the restart in the first test reads back the
     * options the earlier run saved.
     */
    private static File store;

    @BeforeClass
    public static void startToMainMenu() throws Exception {
        store = Files.createTempDirectory("menus").toFile();
        // With a folder, Phone.start points user.home at it and keeps the record store as files
        // rather than in memory.
        Phone.start(store);
        toMainMenuWithSound();
    }

    @Test
    public void a_optionsAreSavedAndReadBackAtTheNextStart() throws Exception {
        openMenuEntry(5); // OPTIONS
        assertTrue("options", Phone.waitFor(() -> Phone.at(2, 4), 3000));
        Phone.press("RIGHT"); // in-game help YES -> NO
        Phone.press("DOWN");
        Phone.press("LEFT"); // sound volume 100 -> 90
        Phone.press("DOWN");
        Phone.press("LEFT"); // music volume 100 -> 90
        Phone.press("DOWN");
        Phone.press("RIGHT"); // vibration OFF -> ON
        // SOFT1 leaves OPTIONS; the saved record read just below shows that leaving also stores
        // the changes.
        Phone.press("SOFT1");
        assertTrue("back to the main menu", Phone.waitFor(() -> Phone.at(2, 2), 5000));
        // SaveLoad(2) returns the options record; the assertions fix its layout as byte 0 sound, 1
        // music, 2 in-game help and 6 vibration.
        byte[] options = (byte[]) Phone.call("GameCanvasEx", "SaveLoad", new Class<?>[] {int.class}, 2);
        assertEquals("sound volume", 90, options[0]);
        assertEquals("music volume", 90, options[1]);
        assertEquals("in-game help", 0, options[2]);
        assertEquals("vibration", 1, options[6]);

        // EXIT, YES, and the suite is started again on the same record store
        MIDlet midlet = (MIDlet) Phone.get("GloftDJ09", "Instance_Midlet");
        Phone.press("UP");
        Phone.press("SELECT");
        // Substate 71 is the exit confirmation; DOWN then SELECT answers YES.
        assertTrue(Phone.waitFor(() -> Phone.at(2, 71), 3000));
        Phone.press("DOWN");
        Phone.press("SELECT");
        // The emulator drops the MIDlet's context once it has ended, so a null context means the
        // exit went through.
        assertTrue("ended", Phone.waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null, 5000));
        Phone.start(store);
        toMainMenuWithSound();
        // These values can only match if the restarted game loaded the options saved before the
        // exit.
        assertEquals(90, Phone.num("s_nVolumeSFX"));
        assertEquals(90, Phone.num("s_nVolumeBGM"));
        assertFalse((Boolean) Phone.get("GameCanvasEx", "_showInGameHelp"));
        assertEquals(1, Phone.num("m_bVibrate"));
    }

    @Test
    public void b_creditsPageThroughAndReturnToTheOptions() throws Exception {
        openMenuEntry(5);
        assertTrue(Phone.waitFor(() -> Phone.at(2, 4), 3000));
        // Four DOWN presses move from in-game help, the first row, to CREDITS.
        for (int i = 0; i < 4; i++) {
            Phone.press("DOWN");
        }
        Phone.press("SELECT"); // CREDITS
        assertTrue("credits", Phone.waitFor(() -> Phone.at(2, 19), 3000));
        // Nine RIGHT presses move the counter only 8 past this first value, so paging stops on the
        // ninth page; LEFT then steps back by one.
        assertEquals("first page", 11272192, Phone.num("m_iPageStart"));
        MIDlet midlet = (MIDlet) Phone.get("GloftDJ09", "Instance_Midlet");
        assertEquals("version on the first page", "1.0.0", midlet.getAppProperty("MIDlet-Version"));
        for (int i = 0; i < 9; i++) {
            Phone.press("RIGHT");
        }
        assertEquals("stops at page 9", 11272200, Phone.num("m_iPageStart"));
        Phone.press("LEFT");
        assertEquals(11272199, Phone.num("m_iPageStart"));
        Phone.press("SOFT1"); // no meaning here
        // SOFT1 must leave the game on the credits screen; only SOFT2 goes back.
        assertTrue(Phone.at(2, 19));
        Phone.press("SOFT2");
        assertTrue("back to the options", Phone.waitFor(() -> Phone.at(2, 4), 3000));
        Phone.press("SOFT1");
        assertTrue(Phone.waitFor(() -> Phone.at(2, 2), 5000));
    }

    @Test
    public void c_helpPagesAndBack() throws Exception {
        openMenuEntry(6); // HELP
        assertTrue("help", Phone.waitFor(() -> Phone.at(2, 21), 5000));
        for (int i = 0; i < 11; i++) {
            Phone.press("RIGHT");
        }
        // The HELP counter starts at 0, so eleven RIGHT presses stopping at 10 means there are
        // eleven pages.
        assertEquals("stops at page 11", 10, Phone.num("m_iPageStart"));
        Phone.press("LEFT");
        assertEquals(9, Phone.num("m_iPageStart"));
        Phone.press("SOFT1"); // no meaning here
        assertTrue(Phone.at(2, 21));
        Phone.press("SOFT2");
        assertTrue("back to the main menu", Phone.waitFor(() -> Phone.at(2, 2), 5000));
    }

    @Test
    public void d_tipsAllPagesAndBack() throws Exception {
        openMenuEntry(3); // TIPS
        assertTrue("tips", Phone.waitFor(() -> Phone.at(2, 23), 5000));
        assertEquals("first tip", 12189696, Phone.num("m_iPageStart"));
        for (int i = 0; i < 13; i++) {
            Phone.press("RIGHT");
        }
        // Thirteen presses move only 12 past the first tip, so there are thirteen tips.
        assertEquals("stops at tip 13", 12189708, Phone.num("m_iPageStart"));
        Phone.press("LEFT");
        assertEquals(12189707, Phone.num("m_iPageStart"));
        Phone.press("SOFT2");
        assertTrue("back to the main menu", Phone.waitFor(() -> Phone.at(2, 2), 5000));
    }

    @Test
    public void e_helpTurnedOnAgainShowsTheTutorialsAgainAndIsSavedOn() throws Exception {
        // help was saved off in the first test; tutorials already seen would otherwise save it off
        assertFalse((Boolean) Phone.get("GameCanvasEx", "_showInGameHelp"));
        // A nonzero value marks tutorials as seen; switching help back on must reset it to 0, as
        // checked after saving.
        Phone.set("GameCanvasEx", "_tutorialDisplayed", 0x1000);
        openMenuEntry(5);
        assertTrue(Phone.waitFor(() -> Phone.at(2, 4), 3000));
        Phone.press("RIGHT"); // in-game help NO -> YES
        Phone.press("SOFT1");
        assertTrue(Phone.waitFor(() -> Phone.at(2, 2), 5000));
        assertEquals("tutorials show again", 0, Phone.num("_tutorialDisplayed"));
        byte[] options = (byte[]) Phone.call("GameCanvasEx", "SaveLoad", new Class<?>[] {int.class}, 2);
        assertEquals("saved on", 1, options[2]);
    }

    private static void toMainMenuWithSound() throws Exception {
        // Up to 60 seconds for the sound prompt, because the suite is still loading after a start
        // or restart.
        assertTrue("sound prompt", Phone.waitFor(() -> Phone.at(1, 5), 60000));
        // UP picks YES, unlike Phone.startToMainMenu, which presses SELECT straight away.
        Phone.press("UP"); // YES
        Phone.press("SELECT");
        // Besides the title state, this waits for the title's timer to pass 10 before pressing
        // SELECT.
        assertTrue("title", Phone.waitFor(() -> Phone.at(2, 0) && Phone.num("_timer") > 10, 30000));
        Phone.press("SELECT");
        assertTrue("main menu", Phone.waitFor(() -> Phone.at(2, 2), 30000));
        // SOFT1 on the main menu must not leave it; the check right after proves the state did not
        // change.
        Phone.press("SOFT1"); // nothing behind the main menu
        assertTrue(Phone.at(2, 2));
    }

    /** Moves down the main menu from the top to this entry and selects it. */
    private static void openMenuEntry(int entry) throws Exception {
        // Waits for the menu background to be drawn, then pauses 300 ms, so the cursor read next
        // is the settled one.
        assertTrue(Phone.waitFor(() -> Phone.at(2, 2) && (Boolean) Phone.get("GameCanvasEx", "_backDrawn"), 3000));
        Thread.sleep(300);
        // With the cursor at index 0, the entry number equals the number of DOWN presses needed,
        // which is checked again before SELECT.
        assertEquals("cursor at the top", 0, ((int[]) Phone.get("GameCanvasEx", "_menuPos"))[0]);
        for (int i = 0; i < entry; i++) {
            Phone.press("DOWN");
        }
        assertEquals(entry, ((int[]) Phone.get("GameCanvasEx", "_menuPos"))[0]);
        Phone.press("SELECT");
    }
}
