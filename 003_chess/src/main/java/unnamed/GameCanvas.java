package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import com.valroto.chess.BaseScreen;

/**
 * The game's canvas and loop: each key press becomes a key mask, and once per frame the queued
 * masks, the end check and the drawing of the screen run on this thread.
 */
public class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {
	private static BaseScreen screen;

	private boolean paused = false;

	/** Key masks pressed since the last frame. */
	private Vector keys = new Vector();

	public GameCanvas(MIDlet midlet) {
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

	/**
	 * Bit 15/16 left/right soft key (checked before getGameAction), bit n digit n, bits 10..14
	 * UP, DOWN, LEFT, RIGHT, FIRE.
	 */
	protected void keyPressed(int code) {
		int mask = 0;
		if (code == -6) {
			mask = 1 << 15;
		} else if (code == -7) {
			mask = 1 << 16;
		} else if (code >= 48 && code <= 57) {
			mask = 1 << (code - 48);
		} else {
			switch (getGameAction(code)) {
				case UP:
					mask = 1 << 10;
					break;
				case DOWN:
					mask = 1 << 11;
					break;
				case LEFT:
					mask = 1 << 12;
					break;
				case RIGHT:
					mask = 1 << 13;
					break;
				case FIRE:
					mask = 1 << 14;
					break;
			}
		}
		keys.addElement(new Integer(mask));
	}

	public void run() {
		while (true) {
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
				Thread.sleep(Config.get().getFrameDelay());
			} catch (InterruptedException e) {
			}
		}
	}
}
