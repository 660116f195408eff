/*
 * Mode 12 and mode 13 each return to the title on the right soft key, while the left soft key
 * leaves mode 13 open.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpAboutTest extends Play {
  @Test
  public void helpAndAboutReturnToTitle() throws Exception {
    title(RSK);
    key(UP, UP, UP, K5);
    mode(12);
    until(() -> px(5, 5) == QP);
    key(DOWN, UP, RSK);
    mode(5);
    key(DOWN, K5);
    mode(13);
    key(LSK);
    assertEquals(13, mode());
    key(RSK);
    mode(5);
  }
}
