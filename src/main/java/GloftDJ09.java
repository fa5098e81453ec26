import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftDJ09 extends MIDlet {

    public static GloftDJ09 instance;
    public static c game;
    /**
     * Volatile so the write in pauseApp is seen by other threads without locking.
     */
    public static volatile boolean paused = true;
    public static Display display;

    public GloftDJ09() {
        instance = this;
        game = new c();
        GloftDJ09.display = Display.getDisplay(this);
    }

    public void startApp() {
        // Yields until game is assigned, so m_3 is never called on a null game.
        while (game == null) {
            Thread.yield();
        }
        GloftDJ09.game.m_3();
    }

    public void pauseApp() {
        this.notifyPaused();
        GloftDJ09.paused = true;
    }

    public void destroyApp(final boolean b) {
        if (Display.getDisplay(this) != null) {
            Display.getDisplay(this).setCurrent(null);
        }
        this.notifyDestroyed();
    }
}
