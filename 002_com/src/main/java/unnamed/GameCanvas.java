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
        synchronized (this) {
          while (!keys.isEmpty()) {
            int mask = ((Integer) keys.elementAt(0)).intValue();
            keys.removeElementAt(0);
            screen.onKey(mask);
          }
          screen.updateScreen();
        }
        repaint();
        serviceRepaints();
      }
      try {
        Thread.sleep(Provider.getInstance().getFrameDelay());
      } catch (InterruptedException e) {
        Log.error("GameCanvas.run", e);
      }
    }
  }

  protected synchronized void paint(Graphics g) {
    g.setColor(Provider.getInstance().getBackgroundColor());
    g.fillRect(0, 0, getWidth(), getHeight());
    screen.paintScreen(g);
  }

  protected void keyPressed(int keyCode) {
    int mask = 0;
    if (keyCode == -6) {
      mask = 1 << 15;
    } else if (keyCode == -7) {
      mask = 1 << 16;
    } else if (keyCode >= 48 && keyCode <= 57) {
      mask = 1 << (keyCode - 48);
    } else {
      try {
        switch (getGameAction(keyCode)) {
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
      } catch (IllegalArgumentException e) {
        Log.info("GameCanvas.keyPressed: no game action for " + keyCode);
      }
    }
    keys.addElement(new Integer(mask));
  }

  protected void showNotify() {
    paused = false;
    screen.onFocusChanged(true);
  }

  protected void hideNotify() {
    screen.onFocusChanged(false);
  }
}
