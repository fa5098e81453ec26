import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start: the MIDlet runs from the host's start through the splash and sound prompt to the title and the main menu. */
public class StartTest {

    @Test
    public void startsIntoTheMainMenu() throws Exception {
        Phone.start(null);
        assertTrue("sound prompt", Phone.waitFor(() -> Phone.at(1, 5), 60000));
        Phone.press("SELECT");
        assertTrue("title screen", Phone.waitFor(() -> Phone.at(2, 0) && Phone.num("_timer") > 10, 30000));
        Phone.press("SELECT");
        assertTrue("main menu", Phone.waitFor(() -> Phone.at(2, 2), 30000));
    }
}
