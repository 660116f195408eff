/*
 * The title's key path ends the MIDlet, which is then no longer the emulator's current one.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.valroto.chess.GameMidlet;

public class MoreGamesTest extends Play {
  @Test
  public void moreGamesQuits() throws Exception {
    title(RSK);
    key(DOWN, K6, K5);
    until(() -> MIDletBridge.getCurrentMIDlet() != GameMidlet.getInstance());
  }
}
