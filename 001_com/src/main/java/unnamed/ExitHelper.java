package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.valroto.chess.BaseScreen;
import com.valroto.chess.GameMidlet;

/**
 * The game canvas and its loop. Each key press becomes a key mask (bit n digit n, bits 10..14 up,
 * down, left, right, fire, 15 left soft, 16 right soft) that the loop thread hands to the screen
 * before update and paint, so the three never run at once.
 */
public final class ExitHelper extends Canvas implements Runnable {
  /**
   * Must be set through setScreen before the loop runs or the canvas paints; both use it with no
   * null check.
   */
  static BaseScreen screen;
  /**
   * Static, so exit stops the loop; nothing sets it back to true.
   */
  private static volatile boolean running = true;
  private volatile boolean paused;
  private final Vector keys = new Vector();

  public ExitHelper(GameMidlet midlet) {
    setFullScreenMode(true);
  }

  public static void setScreen(BaseScreen s) {
    screen = s;
  }

  public final void run() {
    while (running) {
      long start = System.currentTimeMillis();
      if (!paused) {
        // Drained in arrival order before update, so a key is seen by the same frame's update and
        // paint. While paused the queue is kept.
        while (!keys.isEmpty()) {
          int mask = ((Integer) keys.firstElement()).intValue();
          keys.removeElementAt(0);
          screen.onKeyPressed(mask);
        }
        screen.update();
        repaint();
        serviceRepaints();
      }
      // What is left of the frame: a delay of 50 with 20 ms of work sleeps 30 ms; an overrun still
      // sleeps 1 ms.
      long wait = Engine.getInstance().getFrameDelay() - (System.currentTimeMillis() - start);
      try {
        Thread.sleep(wait > 0 ? wait : 1);
      } catch (InterruptedException e) {
      }
    }
  }

  protected final void keyPressed(int keyCode) {
    int mask = KeyMask.of(this, keyCode);
    // Codes with no mask are dropped, so the screen never gets 0.
    if (mask != 0) {
      keys.addElement(new Integer(mask));
    }
  }

  protected final void paint(Graphics g) {
    screen.paint(g);
  }

  public final void setPaused(boolean p) {
    paused = p;
  }

  /** Shown again after a pause: the loop runs on. */
  protected final void showNotify() {
    // The loop resumes and hands on the keys queued while paused, in the order pressed.
    paused = false;
  }

  /**
   * Ends the loop and the MIDlet.
   */
  public static void exit() {
    running = false;
    GameMidlet.quit();
  }
}
