/*
 * While the canvas is paused, pressed keys stay queued and the mode holds at 5. After showNotify,
 * the loop hands both keys over in their order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import com.valroto.chess.GameMidlet;

public class LoopTest extends Play {
  @Test
  public void pausedLoopKeepsKeysUntilShownAgain() throws Exception {
    title(RSK);
    ExitHelper canvas = (ExitHelper) Display.getDisplay(GameMidlet.getInstance()).getCurrent();
    canvas.setPaused(true);
    key(K8, K5);
    Thread.sleep(300);
    assertEquals(5, mode());
    canvas.showNotify();
    mode(10); // both keys, in order: challenge
  }
}
