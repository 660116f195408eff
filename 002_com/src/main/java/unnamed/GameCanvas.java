package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.valroto.chess.SoundPlayer;

/**
 * The canvas and the game loop. Key presses become masks (bit n digit n, 10..14 up, down, left,
 * right, fire, 15/16 left/right soft key) handed to the screen on the loop thread; keys, update and
 * paint hold one lock, so they never run at once.
 */
public final class GameCanvas extends Canvas implements Runnable {
  /**
   * Must be set through setScreen before the loop or a paint; both use it with no null check.
   */
  private static SoundPlayer screen;
  private final Vector keys = new Vector();
  private boolean paused;

  public GameCanvas(MIDlet midlet) {
    setFullScreenMode(Provider.getInstance().isFullScreen());
  }

  public static void setScreen(SoundPlayer s) {
    screen = s;
  }

  public void setPaused(boolean p) {
    paused = p;
  }

  public void run() {
    while (true) {
      if (!paused) {
        // The canvas is the lock, shared with paint and the tests, so keys and update never change
        // state mid-paint.
        synchronized (this) {
          while (!keys.isEmpty()) {
            int mask = ((Integer) keys.elementAt(0)).intValue();
            keys.removeElementAt(0);
            screen.onKey(mask);
          }
          screen.updateScreen();
        }
        // Outside the lock: serviceRepaints waits for paint, which needs the same lock on another
        // thread.
        repaint();
        serviceRepaints();
      }
      try {
        // A fixed sleep that ignores the frame's work, so a slow frame lengthens the period.
        Thread.sleep(Provider.getInstance().getFrameDelay());
      } catch (InterruptedException e) {
        Log.error("GameCanvas.run", e);
      }
    }
  }

  protected synchronized void paint(Graphics g) {
    // Cleared to the background colour before the screen paints.
    g.setColor(Provider.getInstance().getBackgroundColor());
    g.fillRect(0, 0, getWidth(), getHeight());
    screen.paintScreen(g);
  }

  protected void keyPressed(int keyCode) {
    // Every press is queued, including a mask of 0.
    keys.addElement(new Integer(KeyMask.of(this, keyCode)));
  }

  protected void showNotify() {
    // Unpaused first, so the keys queued meanwhile are handed on.
    paused = false;
    screen.onFocusChanged(true);
  }

  protected void hideNotify() {
    screen.onFocusChanged(false);
  }
}
