package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image cache and drawing helpers, and the fonts of the screens.
 */
public final class Gfx {
	public static Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static Font percentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/**
	 * Keyed by the exact path string, so "/a.png" and "a.png" are two entries.
	 */
	private static Hashtable cache = new Hashtable();

	/** Loads the image once per flush; a missing file gives a 1x1 blank image, never null. */
	public static Image loadImage(String path) {
		Image img = (Image) cache.get(path);
		if (img == null) {
			try {
				// createImage throws IOException when the resource cannot be read.
				img = Image.createImage(path);
			} catch (IOException e) {
				// The blank image is cached as well, so a failing path is tried only once per
				// flush.
				img = Image.createImage(1, 1);
			}
			cache.put(path, img);
		}
		return img;
	}

	/** Anchor 0 means TOP | LEFT. */
	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform,
			int x, int y, int anchor) {
		// Any other anchor passes through unchanged.
		g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	/** Empties the cache. */
	public static void flush() {
		// After this, each loadImage reads its resource again.
		cache.clear();
	}
}
