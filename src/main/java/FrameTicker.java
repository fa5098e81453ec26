/**
 * Each run() or tick() call passes the static frame value to GameLoop.advance, then sleeps 22
 * milliseconds.
 */
public final class FrameTicker implements Runnable {
	static int frame;

	static boolean running;

	public final void run() {
		GameLoop.advance(frame);
		try {
			// Any exception, including interruption, is swallowed, so only the pause ends early.
			Thread.sleep(22); // ~45fps
		} catch (Exception e) {}
	}

	public final void tick() {
		run();
	}
}
