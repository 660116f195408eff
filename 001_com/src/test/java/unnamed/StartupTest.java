/*
 * This is the class's only test, so it sees the MIDlet just after start, on mode 110. The left
 * soft key switches sound on, and the splash then lasts over three seconds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest extends Play {
  @Test
  public void soundOnThenSplashThenTitle() throws Exception {
    assertEquals(110, mode());
    key(LSK);
    until(() -> px(5, 5) == 0x203040);
    assertEquals(111, mode());
    assertTrue(Engine.getAudioPlayer().isEnabled());
    long t = System.currentTimeMillis();
    title(LSK);
    assertTrue(System.currentTimeMillis() - t > 3000);
  }
}
