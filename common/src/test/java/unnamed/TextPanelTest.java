/*
 * The test starts a headless emulator so that fonts and images work. It then checks wrapping and
 * the scroll limits, paints into an off-screen image and checks that pixels are lit only inside
 * the box and that the caller's clip is back afterwards.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.app.Headless;

public class TextPanelTest {
  /** An empty MIDlet: the emulator only has to set up its fonts and images. */
  public static class Idle extends MIDlet {
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
  }

  @Test
  public void wrapsClipsAndScrollsByLine() throws Exception {
    Headless.main(new String[] {"--usesystemclassloader", Idle.class.getName()});
    Font f = Font.getDefaultFont();
    // The box widths are set in multiples of this one character's width, so every line holds
    // exactly two characters.
    int h = f.getHeight(), w = f.charWidth('\u5b57');
    TextPanel p = new TextPanel();
    // 5 characters in a box 2 wide: 3 lines, then the forced break: 5 lines, 2 of them shown.
    p.setText("\u5b57\u5b57\u5b57\u5b57\u5b57\n\u5b57", f, 10, 10, 2 * w, 2 * h, 0);
    p.setTextColor(0xFFFFFF);
    assertFalse(p.canScrollUp());
    assertTrue(p.canScrollDown());
    // From topLine 0, three steps reach 3, the last top line that still shows 2 of the 5 lines.
    for (int i = 0; i < 3; i++) {
      p.scrollDown();
    }
    assertFalse(p.canScrollDown());
    assertTrue(p.canScrollUp());
    p.scrollUp();
    assertTrue(p.canScrollDown());

    Image img = Image.createImage(100, 100);
    Graphics g = img.getGraphics();
    g.setColor(0);
    g.fillRect(0, 0, 100, 100);
    // The box here is half a line high, yet one line is still drawn and must be cut off at the
    // box's lower edge.
    p.setText("\u5b57\u5b57\u5b57\u5b57\u5b57\u5b57", f, 10, 10, 2 * w, h / 2, 0);
    p.paint(g);
    int[] rgb = new int[100 * 100];
    img.getRGB(rgb, 0, 100, 0, 0, 100, 100);
    boolean inside = false;
    for (int y = 0; y < 100; y++) {
      for (int x = 0; x < 100; x++) {
        boolean lit = (rgb[y * 100 + x] & 0xFFFFFF) != 0;
        boolean inBox = x >= 10 && x < 10 + 2 * w && y >= 10 && y < 10 + h / 2;
        assertFalse("drawn outside the box at " + x + "," + y, lit && !inBox);
        inside |= lit;
      }
    }
    assertTrue(inside);
    // A clip still narrowed to the box would fail here, since the image's full clip starts at 0
    // and is 100 wide.
    assertEquals(0, g.getClipX());
    assertEquals(100, g.getClipWidth());
  }
}
