package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image cache and drawing helpers of the screens.
 */
public final class Util {
  public static int backgroundColor = 0x000000;
  public static Font font = Font.getDefaultFont();
  private static final Hashtable images = new Hashtable();
  private static final Random random = new Random();

  /**
   * Loads each path once and keeps it until releaseImages.
   */
  public static Image getImage(String path) {
    Image img = (Image) images.get(path);
    if (img == null) {
      try {
        img = Image.createImage(path);
        // Only a successful load is cached; a missing file gives null and is read again on the
        // next call.
        images.put(path, img);
      } catch (IOException e) {
        Log.error("Util.getImage " + path, e);
      }
    }
    return img;
  }

  public static void releaseImages() {
    // Images asked for later are loaded from their files again.
    images.clear();
  }

  public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
    g.drawImage(img, x, y, anchor);
  }

  /**
   * An empty region (w or h not above 0) draws nothing.
   */
  public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y,
      int anchor) {
    if (w > 0 && h > 0) {
      g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
    }
  }

  /**
   * A random number from lo to hi, both included.
   */
  public static int random(int lo, int hi) {
    // Needs hi >= lo: 3..5 is nextInt(3), giving 3, 4 or 5; hi below lo makes nextInt throw
    // IllegalArgumentException.
    return lo + random.nextInt(hi - lo + 1);
  }
}
