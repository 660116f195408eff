/*
 * Resigns a quick game through the pause menu, waits for the loss colour in mode 8, and returns to
 * the title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuickGameTest extends Play {
  @Test
  public void playResignGameOverBackToTitle() throws Exception {
    title(RSK);
    key(K5);
    mode(7);
    until(() -> px(100, 100) == BOARD);
    key(LSK, DOWN, FIRE, LSK);
    mode(8);
    until(() -> px(120, 130) == LOSS);
    key(K5);
    mode(5);
    assertEquals(TITLE, px(5, 5));
  }
}
