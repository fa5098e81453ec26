import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. Creates the GameLoop once and starts it on every
 * startApp() call.
 */
public class Main extends MIDlet {
	public static Main instance;
	public static GameLoop game;
	/** True initially and after pauseApp(). */
	public static volatile boolean paused = true;
	private boolean started = false;
	
	public void initialize() {
		// startApp() runs again after every resume, so this guard keeps one GameLoop per MIDlet.
		if (started) return;
		started = true;
		instance = this;
		game = new GameLoop();
	}

	public void startApp() {
		initialize();
		//wait until game field is properly initialized
		while (game == null) Thread.yield();
		game.start();
	}

	public void pauseApp() {
		notifyPaused();
		paused = true;
	}

	public void destroyApp(boolean unconditional) {
		// Clears the shown screen before signalling destruction to the platform.
		if (Display.getDisplay(this) != null) {
			Display.getDisplay(this).setCurrent(null);
		}
		notifyDestroyed();
	}
}
