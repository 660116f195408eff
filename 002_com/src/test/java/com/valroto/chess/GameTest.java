package com.valroto.chess;

import static com.valroto.chess.GameScreen.STATE_MAIN_MENU;
import static com.valroto.chess.GameScreen.STATE_PLAYING;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.BoardData;
import unnamed.PayScreen;

/**
 * Starts the real MIDlet in this JVM (one per test class) and drives it with host key codes.
 */
abstract class GameTest {
	/**
	 * Host key codes as the emulator passes them: soft keys -6 and -7, arrows -1 to -4, fire -5.
	 */
	static final int L = -6, R = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static GameScreen screen;

	@BeforeClass
	public static void start() {
		// One MIDlet per test class; the device file sets the 240 by 320 screen that shown also
		// draws at.
		Headless.main(new String[] {"--usesystemclassloader", "--device", "device/240x320.xml",
				"com.valroto.chess.GameMidlet"});
		// Ready once the game screen exists and the canvas is on display.
		waitFor(() -> GameScreen.instance != null && current() == GameMidlet.getCanvas());
		screen = GameScreen.instance;
	}

	static void waitFor(BooleanSupplier done) {
		// Ten seconds at most, polled every 50 ms; the assert fails the test on time-out.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(50);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses the keys as the host does and waits until the loop has handed them to the screen. */
	static void keys(int... codes) {
		press(codes);
		// Lets the keys reach the canvas queue first, so an empty queue is not seen before they
		// arrive.
		pause(200);
		waitFor(() -> ((Vector<?>) field(GameMidlet.getCanvas(), "keys")).isEmpty());
		// Taking the canvas lock waits out any key handling or update still running, so the state
		// read next is settled.
		synchronized (GameMidlet.getCanvas()) {
			pause(1);
		}
	}

	static void press(int... codes) {
		for (int code : codes) {
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		}
	}

	/** Either soft key of the pay screen (both answer the same). */
	static void payScreenKey() {
		// payScreen must be current, or this throws on null.
		payScreen().commandAction(null, payScreen());
	}

	static void waitState(int state) {
		waitFor(() -> screen.state == state);
	}

	/** The way the program enters a state: setState on the loop's lock. */
	static void enter(int state) {
		synchronized (GameMidlet.getCanvas()) {
			// Done under the canvas lock, so the loop never runs during the change.
			screen.setState((byte) state);
		}
	}

	/** From the main menu through the loading screen onto the board of a quick game. */
	static void quickGame() {
		enter(STATE_MAIN_MENU);
		keys(FIRE);
		waitState(STATE_PLAYING);
	}

	static Displayable current() {
		return Display.getDisplay(GameMidlet.getInstance()).getCurrent();
	}

	static PayScreen payScreen() {
		return current() instanceof PayScreen ? (PayScreen) current() : null;
	}

	/** The RGB of one pixel of a frame painted as the canvas paints it. */
	static int shown(int x, int y) {
		// Paints off-screen under the lock rather than reading the display; the canvas background
		// fill is skipped, so untouched pixels keep the blank image's white.
		Image img = Image.createImage(240, 320);
		synchronized (GameMidlet.getCanvas()) {
			screen.paintScreen(img.getGraphics());
		}
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is dropped to compare with 0xRRGGBB values.
		return rgb[0] & 0xffffff;
	}

	static Object field(Object owner, String name) {
		try {
			// Looks only in the object's own class; a field declared in a superclass is not found.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static BoardScreen board() {
		return (BoardScreen) field(screen, "board");
	}

	static BoardData position() {
		// Valid once loading has passed 50, where the position is made.
		return BoardScreen.getBoardModel(board()).position;
	}
}
