import org.junit.Test;

/** Start: the MIDlet runs from the host's start through the splash and sound prompt to the title and the main menu. */
public class StartTest {

    @Test
    public void startsIntoTheMainMenu() throws Exception {
        Phone.startToMainMenu(null);
    }
}
