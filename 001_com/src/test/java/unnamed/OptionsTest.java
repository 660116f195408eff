/*
 * Switches sound on and sets side, handicap and level on the options screen (mode 6). It then
 * starts a game and checks the board: it is turned, the level is 1, exactly one square holds code
 * 12, and the computer has already moved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.valroto.chess.ChessBoard;
import com.valroto.chess.ChessMenu;

public class OptionsTest extends Play {
  @Test
  public void optionsReachTheNextGame() throws Exception {
    title(RSK);
    key(UP, K2, K4, UP, FIRE);
    mode(6);
    until(() -> px(125, 85) == 0xFF8000); // sound row focused
    key(RIGHT);
    assertTrue(Engine.getAudioPlayer().isEnabled());
    key(DOWN, K6, K8, RIGHT, K8, K6); // side 1, handicap 1, level 1
    until(() -> px(125, 185) == 0xFF8000);
    key(LSK);
    mode(5);
    key(K4, K4, K4, K5);
    mode(7);
    until(() -> px(108, 20) == RED && px(108, 272) == BLACK); // turned: red king on top
    Object board = get(menu(), ChessMenu.class, "game");
    assertEquals(1, get(board, ChessBoard.class, "level"));
    byte[] sq = ((ChessEngine) get(board, ChessBoard.class, "engine")).position.squares;
    // The test expects handicap 1 to leave one square with piece code 12.
    int knights = 0;
    for (byte p : sq) {
      knights += p == 12 ? 1 : 0;
    }
    assertEquals(1, knights);
    assertEquals(1, ((ChessEngine) get(board, ChessBoard.class, "engine")).position.side); // the computer, red, moved first
  }
}
