/*
 * Stand-in for the in-game promotion (IGP) service, an ad service that is not rebuilt here.
 * It has nothing to promote: IsAvailable() is false, so the main menu shows no promotion entry,
 * and a session entered anyway reports itself done at once. Only the members the game calls.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class IGP {

    public static void initialize(MIDlet midlet, Canvas canvas, int width, int height) {
    }

    public static boolean IsAvailable() {
        return false;
    }

    public static int getMenuEntry() {
        return 0;
    }

    public static void enterIGP(String loadingText, int language) {
    }

    public static int getCurrentState() {
        return 4;
    }

    public static void update(int key) {
    }

    public static void paint(Graphics g) {
    }
}
