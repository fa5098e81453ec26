import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Runners: the field umpire's call on a base runner put out is OUT (action 2), not SAFE (1). */
public class RunnerTest {

    @Test
    public void runnerOutGetsTheOutCall() throws Exception {
        Phone.start(null);
        assertTrue("sound prompt", Phone.waitFor(() -> Phone.at(1, 5), 60000));
        Phone.press("SELECT");
        assertTrue("title", Phone.waitFor(() -> Phone.at(2, 0) && Phone.num("_timer") > 10, 30000));
        Phone.press("SELECT");
        assertTrue("main menu", Phone.waitFor(() -> Phone.at(2, 2), 30000));
        Phone.press("SELECT");
        assertTrue("exhibition setup", Phone.waitFor(() -> Phone.at(3, 9), 10000));
        Thread.sleep(1000);
        Phone.press("DOWN");
        Phone.press("LEFT");
        Phone.press("SOFT2");
        assertTrue("teams", Phone.waitFor(() -> Phone.at(3, 11), 10000));
        Thread.sleep(800);
        Phone.press("SELECT");
        Thread.sleep(800);
        Phone.press("SELECT");
        assertTrue("pregame", Phone.waitFor(() -> Phone.at(3, 76), 10000));
        Thread.sleep(800);
        Phone.press("SELECT");
        assertTrue("loading", Phone.waitFor(() -> Phone.at(3, 73), 10000));
        for (int i = 0; i < 8 && !Phone.at(3, 17); i++) {
            Thread.sleep(1500);
            Phone.press("SELECT");
        }
        assertTrue("in the game", Phone.waitFor(() -> Phone.at(3, 17), 20000));
        Phone.call("GameCanvasEx", "Out", new Class<?>[] {boolean.class}, false);
        assertEquals("umpire call", 2, Phone.num("_fieldUmpireAction"));
    }
}
