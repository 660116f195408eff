package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import com.valroto.chess.BaseScreen;

/**
 * The game's canvas and loop: each key press becomes a key mask, and once per frame the queued
 * masks, the end check and the drawing of the screen run on this thread.
 */
public class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {
	/**
	 * Must be set before run starts; the loop calls it without a null check.
	 */
	private static BaseScreen screen;

	private boolean paused = false;

	/** Key masks pressed since the last frame. */
	private Vector keys = new Vector();

	public GameCanvas(MIDlet midlet) {
		// false keeps key events flowing to keyPressed.
		super(false);
		setFullScreenMode(Config.get().isFullScreen());
	}

	public static void setScreen(BaseScreen s) {
		screen = s;
	}

	public void setPaused(boolean b) {
		paused = b;
	}

	/** Shown again after a pause: the loop resumes. */
	protected void showNotify() {
		paused = false;
	}

	/** The key mask of KeyMask, queued for the loop. */
	protected void keyPressed(int code) {
		keys.addElement(new Integer(KeyMask.of(this, code)));
	}

	public void run() {
		while (true) {
			// While paused, keys stay queued and are all handled on the first frame after resume.
			if (!paused) {
				while (!keys.isEmpty()) {
					int mask = ((Integer) keys.elementAt(0)).intValue();
					keys.removeElementAt(0);
					screen.handleInput(mask);
				}
				screen.checkGameEnd();
				screen.render(getGraphics());
				flushGraphics();
			}
			try {
				// The sleep runs even when paused, so a paused loop checks again every frame
				// delay.
				Thread.sleep(Config.get().getFrameDelay());
			} catch (InterruptedException e) {
			}
		}
	}
}
