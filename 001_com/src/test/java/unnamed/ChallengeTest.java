/*
 * Drives a challenge from the title to a won endgame against opponent 2, then checks that the win
 * is read back from the record store. A second ChessEngine shares the board's position object and
 * picks each player move with a depth-2 search. go steers the board cursor to that move's source
 * and target squares by key presses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import com.valroto.chess.ChallengeStats;
import com.valroto.chess.ChessBoard;
import com.valroto.chess.ChessMenu;

public class ChallengeTest extends Play {
  @Test
  public void endgameWonByMateIsRecorded() throws Exception {
    title(RSK);
    key(K8, K5);
    mode(10);
    until(() -> px(120, 250) == MAP);
    key(RIGHT, K6);
    until(() -> px(174, 61) == 0xFFFF00); // focus on opponent 2
    key(FIRE);
    mode(11);
    key(K8); // 残局挑战
    until(() -> px(35, 262) == 0xD5DE46);
    key(LSK);
    mode(7);
    until(() -> px(15, 150) == DIALOG); // taunt
    key(K5);
    until(() -> px(14, 278) == BOARD && px(137, 274) == RED); // endgame 2: no rook at (0,9), one at (5,9)
    Object board = get(menu(), ChessMenu.class, "game");
    ChessEngine red = new ChessEngine(); // plays the player's side
    red.position = ((ChessEngine) get(board, ChessBoard.class, "engine")).position;
    // At most 20 player moves; the loop also stops as soon as the mode leaves 7.
    for (int i = 0; i < 20 && mode() == 7; i++) {
      Object last = get(board, ChessBoard.class, "lastMove");
      red.search(2);
      go(board, BoardUtil.src(red.bestMove));
      go(board, BoardUtil.dst(red.bestMove));
      // A changed lastMove is not enough on its own: its target square must also hold a piece code
      // above 16, or the mode must have reached 8.
      until(() -> mode() == 8 || !last.equals(get(board, ChessBoard.class, "lastMove"))
          && red.position.squares[BoardUtil.dst((Integer) get(board, ChessBoard.class, "lastMove"))] > 16);
    }
    mode(8);
    until(() -> px(120, 130) == WIN);
    key(K5);
    mode(10);
    Field stats = ChallengeStats.class.getDeclaredField("stats");
    stats.setAccessible(true);
    stats.set(null, null); // read back from the record store, as after a restart
    assertEquals("\u6311\u62181\u6b21 \u80dc\u7387100%", ChallengeStats.getRecordText(2));
  }

  /** Cursor to sq (it wraps: right and down only), then select. */
  static void go(Object board, int sq) throws Exception {
    // The cursor sits 3 below the board's file and rank coordinates. dx and dy may be negative, so
    // adding 9 (files) or 10 (ranks) before the remainder turns them into forward presses; for
    // example, dx = -2 gives 7 presses of RIGHT.
    int dx = BoardUtil.fileX(sq) - 3 - (Integer) get(board, ChessBoard.class, "cursorX");
    int dy = BoardUtil.rankY(sq) - 3 - (Integer) get(board, ChessBoard.class, "cursorY");
    for (int i = (dx + 9) % 9; i > 0; i--) {
      key(RIGHT);
    }
    for (int i = (dy + 10) % 10; i > 0; i--) {
      key(DOWN);
    }
    key(K5);
  }
}
