/*
 * Cancels the first quit prompt back to the title, then reaches mode 14 and quits with the right
 * soft key; the mode is still 14 once the MIDlet is gone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.valroto.chess.GameMidlet;

public class ExitTest extends Play {
  @Test
  public void confirmPromoQuit() throws Exception {
    title(RSK);
    key(UP, K5);
    until(() -> px(5, 5) == 0);
    key(RSK); // cancel
    until(() -> px(5, 5) == TITLE);
    key(K5, LSK);
    mode(14);
    until(() -> px(5, 50) == 0x102030);
    key(RSK);
    until(() -> MIDletBridge.getCurrentMIDlet() != GameMidlet.getInstance());
    assertEquals(14, mode());
  }
}
