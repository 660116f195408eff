package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image cache and drawing helpers. The cache is a Hashtable because the loader thread also loads
 * images.
 */
public final class ImageUtil {
  public static final int defaultStyle = Font.STYLE_PLAIN;
  public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  /**
   * Maps path to image; a cached path is not loaded again until clearCache.
   */
  private static final Hashtable cache = new Hashtable();

  private ImageUtil() {
  }

  /**
   * Loads path once and keeps it until clearCache; a missing file is logged and gives null.
   */
  public static Image loadImage(String path) {
    Image img = (Image) cache.get(path);
    if (img == null) {
      try {
        img = Image.createImage(path);
        cache.put(path, img);
      } catch (IOException e) {
        // A failed load is not cached, so the next call reads the file again.
        Log.error("ImageUtil.loadImage(): " + path, e);
      }
    }
    return img;
  }

  /** Anchor 0 means TOP | LEFT. */
  public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
    g.drawImage(img, x, y, anchor);
  }

  /** An empty region (w or h not above 0) draws nothing. */
  public static void drawRegion(Graphics g, Image img, int xSrc, int ySrc, int w, int h, int transform, int x, int y,
      int anchor) {
    if (w > 0 && h > 0) {
      g.drawRegion(img, xSrc, ySrc, w, h, transform, x, y, anchor);
    }
  }

  public static void clearCache() {
    cache.clear();
  }

  /**
   * Steps through min..max, one step each 200 ms, and starts again at min.
   */
  public static int getOffset(int min, int max) {
    // Needs max >= min, or the modulus is 0 or negative. Example: min 2, max 4 gives 2, 3, 4, 2
    // ... over a 600 ms cycle.
    return min + (int) (System.currentTimeMillis() / 200 % (max - min + 1));
  }
}
