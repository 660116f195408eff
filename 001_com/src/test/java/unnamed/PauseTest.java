/*
 * Walks a game's pause menu: resume, settings with sound switched on, help and back, then main
 * menu through its confirmation. The record text of entry 0 is read before leaving and compared
 * after, so leaving a quick game must keep it unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.valroto.chess.ChallengeStats;

public class PauseTest extends Play {
  @Test
  public void resumeSettingsHelpMainMenu() throws Exception {
    title(RSK);
    key(K5);
    mode(7);
    key(LSK);
    until(() -> px(5, 5) == PAUSE);
    key(FIRE); // resume
    until(() -> px(100, 100) == BOARD);
    key(LSK, K8, K8, K5); // settings
    until(() -> px(55, 105) == 0x70A0C0);
    key(K6);
    assertTrue(Engine.getAudioPlayer().isEnabled());
    key(LSK);
    until(() -> px(5, 5) == PAUSE);
    key(DOWN, FIRE); // help
    mode(12);
    key(RSK);
    mode(7);
    until(() -> px(5, 5) == PAUSE);
    String record = ChallengeStats.getRecordText(0);
    key(DOWN, FIRE); // main menu, confirm
    until(() -> px(5, 5) == 0);
    key(LSK);
    mode(5);
    assertEquals("a quick game records no challenge", record, ChallengeStats.getRecordText(0));
  }
}
