package com.valroto.chess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Config;
import unnamed.GameCanvas;
import unnamed.TextPanel;

/** Runs the game headless in this JVM (one per class); keys go in as the device sends them. */
public abstract class GameTest {
	/**
	 * Device key codes: the soft keys are negative; U, D, LF, RT and OK are the digit keys 2, 8,
	 * 4, 6 and 5.
	 */
	static final int L = -6, R = -7, U = 50, D = 56, LF = 52, RT = 54, OK = 53;
	/**
	 * The colours board() takes for red and black pieces.
	 */
	static final int RED = 0xc02020, BLACK = 0x202020;
	static GameMenuScreen s;

	@BeforeClass
	public static void start() throws Exception {
		// The system class loader lets the tests reach the same static fields the game uses.
		Headless.main(new String[] {"--usesystemclassloader", "--device", "device/240x320.xml",
				"com.valroto.chess.GameMidlet"});
		Field f = GameCanvas.class.getDeclaredField("screen");
		f.setAccessible(true);
		// Waits for a screen and a current displayable; shot casts the current one to GameCanvas.
		while ((s = (GameMenuScreen) f.get(null)) == null
				|| Display.getDisplay(GameMidlet.getInstance()).getCurrent() == null) {
			Thread.sleep(20);
		}
		// A 20 ms frame keeps the waits in the helpers short.
		Config.get().setFrameDelay(20);
	}

	/** Presses the keys, each followed by a few frames. */
	static void key(int... codes) throws Exception {
		for (int c : codes) {
			MIDletBridge.getMIDletAccess(GameMidlet.getInstance()).getDisplayAccess().keyPressed(c);
			// 120 ms is six frames at 20 ms, so each key is handled before the next.
			Thread.sleep(120);
		}
	}

	static void until(int state) throws Exception {
		// Up to 400 × 25 ms = 10 s.
		for (int i = 0; i < 400 && s.state != state; i++) {
			Thread.sleep(25);
		}
		assertEquals(state, s.state);
	}

	/** Sound off, splash, title. */
	static void title() throws Exception {
		// 110 is the sound prompt, R answers no sound, 5 is the title.
		until(110);
		key(R);
		until(5);
	}

	static Image shot() {
		Image img = Image.createImage(240, 320);
		((GameCanvas) Display.getDisplay(GameMidlet.getInstance()).getCurrent()).paint(img.getGraphics());
		return img;
	}

	static int rgb(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so colours compare as 0xRRGGBB.
		return p[0] & 0xFFFFFF;
	}

	/** Waits until the screen shows rgb at (x, y); the frame that matched is the one checked. */
	static void shows(int x, int y, int rgb) throws Exception {
		int seen = rgb(shot(), x, y);
		// Up to 100 × 25 ms = 2.5 s; hex strings make a failure show both colours.
		for (int i = 0; i < 100 && seen != rgb; i++) {
			Thread.sleep(25);
			seen = rgb(shot(), x, y);
		}
		assertEquals(Integer.toHexString(rgb), Integer.toHexString(seen));
	}

	/**
	 * The 90 intersections as seen, rank by rank: r red, b black, . other. The loop may be drawing
	 * the buffer that shot copies, so it reads until two frames agree.
	 */
	static String board() throws Exception {
		String last, now = null;
		do {
			last = now;
			Thread.sleep(100);
			Image img = shot();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 90; i++) {
				// Intersection i is at (20 + 27 * column, 40 + 28 * row); i = 67 is column 4, row
				// 7, at (128, 236).
				int c = rgb(img, 20 + 27 * (i % 9), 40 + 28 * (i / 9));
				sb.append(c == RED ? 'r' : c == BLACK ? 'b' : '.');
			}
			now = sb.toString();
		} while (!now.equals(last));
		return now;
	}

	/** Waits until the opponent card's text box shows text. */
	static void card(String text) throws Exception {
		// Paints the expected text on the card colour with the same panel settings, then compares
		// a 210 by 120 block at (20, 115).
		Image ref = Image.createImage(240, 320);
		Graphics g = ref.getGraphics();
		g.setColor(0x402a18);
		g.fillRect(0, 0, 240, 320);
		TextPanel t = new TextPanel();
		t.setText(text, Config.get().getFont(), 15, 0, 210, 130, 0);
		t.setTextColor(0xffffff);
		t.setPosition(20, 113);
		t.paint(g);
		int[] a = new int[210 * 120], b = new int[a.length];
		ref.getRGB(a, 0, 210, 20, 115, 210, 120);
		// b starts all zeros and is refilled from each frame until it matches.
		for (int i = 0; i < 100 && !Arrays.equals(a, b); i++) {
			Thread.sleep(25);
			shot().getRGB(b, 0, 210, 20, 115, 210, 120);
		}
		assertArrayEquals(a, b);
	}
}
