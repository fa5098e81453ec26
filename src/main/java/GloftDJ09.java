/*
 * MIDlet entry point: the constructor publishes itself, a new GameCanvasEx and its Display as
 * static fields, startApp starts the canvas, pauseApp reports the pause and raises the suspended
 * flag, and destroyApp clears the current screen before reporting destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftDJ09 extends MIDlet {

    public static GloftDJ09 Instance_Midlet;
    public static GameCanvasEx Instance_Game;
    /**
     * Volatile so a write from the lifecycle thread is seen by other threads reading it; it begins
     * true.
     */
    public static volatile boolean bSuspended = true;
    public static Display Instance_Display;

    public GloftDJ09() {
        Instance_Midlet = this;
        Instance_Game = new GameCanvasEx();
        GloftDJ09.Instance_Display = Display.getDisplay(this);
    }

    public void startApp() {
        // Yields until game is assigned, so start is never called on a null game.
        while (Instance_Game == null) {
            Thread.yield();
        }
        GloftDJ09.Instance_Game.start();
    }

    public void pauseApp() {
        this.notifyPaused();
        GloftDJ09.bSuspended = true;
    }

    public void destroyApp(final boolean b) {
        if (Display.getDisplay(this) != null) {
            Display.getDisplay(this).setCurrent(null);
        }
        this.notifyDestroyed();
    }
}
