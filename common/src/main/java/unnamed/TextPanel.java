/*
 * Wrapping happens only in setText, which also resets topLine to 0. The other methods read the
 * resulting lines array: paint draws the window of lines starting at topLine, and the scroll
 * methods move topLine within that window's limits. Until setText has run, font is null, so paint
 * draws nothing and no line counts as visible.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text box: wraps the text per character to its width, breaks at '\n', draws only inside its
 * box and scrolls by whole lines. Style 2 centres each line, any other style aligns left.
 */
public final class TextPanel {
  private String[] lines = new String[0];
  private Font font;
  private int x, y, width, height;
  private int style;
  private int color;
  private int topLine;

  public final void setText(String text, Font f, int px, int py, int w, int h, int st) {
    font = f != null ? f : Font.getDefaultFont();
    x = px;
    y = py;
    width = w;
    height = h;
    style = st;
    topLine = 0;
    Vector v = new Vector();
    StringBuffer line = new StringBuffer();
    int lineWidth = 0;
    for (int i = 0; text != null && i < text.length(); i++) {
      char c = text.charAt(i);
      // A '\n' always closes the current line, even an empty one, so "a\n\nb" gives three lines; a
      // trailing '\n' adds no empty line, because only a non-empty remainder is kept after the
      // loop.
      if (c == '\n') {
        v.addElement(line.toString());
        line.setLength(0);
        lineWidth = 0;
        continue;
      }
      int cw = font.charWidth(c);
      // The break needs a non-empty line, so a character wider than the whole box still lands
      // alone on its own line rather than looping or making empty lines.
      if (lineWidth + cw > width && line.length() > 0) {
        v.addElement(line.toString());
        line.setLength(0);
        lineWidth = 0;
      }
      line.append(c);
      lineWidth += cw;
    }
    if (line.length() > 0) {
      v.addElement(line.toString());
    }
    lines = new String[v.size()];
    v.copyInto(lines);
  }

  public final void setTextColor(int c) {
    color = c;
  }

  public final void setStyle(int st) {
    style = st;
  }

  public final void setPosition(int px, int py) {
    x = px;
    y = py;
  }

  private int visibleLines() {
    // At least one line counts as visible even when the box is shorter than the font, so that line
    // is drawn and cut by the clip.
    return font == null ? 0 : Math.max(1, height / font.getHeight());
  }

  public final void paint(Graphics g) {
    if (font == null) {
      return;
    }
    // The caller's clip is saved here and restored at the end, because clipRect only narrows the
    // existing clip.
    int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
    g.clipRect(x, y, width, height);
    g.setFont(font);
    g.setColor(color);
    int end = Math.min(lines.length, topLine + visibleLines());
    for (int i = topLine; i < end; i++) {
      int ly = y + (i - topLine) * font.getHeight();
      if (style == 2) {
        g.drawString(lines[i], x + width / 2, ly, Graphics.HCENTER | Graphics.TOP);
      } else {
        g.drawString(lines[i], x, ly, Graphics.LEFT | Graphics.TOP);
      }
    }
    g.setClip(cx, cy, cw, ch);
  }

  public final boolean canScrollUp() {
    return topLine > 0;
  }

  public final boolean canScrollDown() {
    // With 5 lines and 2 visible, this stays true while topLine + 2 < 5, so topLine stops at 3.
    return topLine + visibleLines() < lines.length;
  }

  public final void scrollUp() {
    if (canScrollUp()) {
      topLine--;
    }
  }

  public final void scrollDown() {
    if (canScrollDown()) {
      topLine++;
    }
  }
}
