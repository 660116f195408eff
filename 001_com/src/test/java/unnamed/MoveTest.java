package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import com.valroto.chess.ChessBoard;
import com.valroto.chess.ChessMenu;

public class MoveTest extends Play {
  @Test
  public void cannonMovesAndComputerReplies() throws Exception {
    title(RSK);
    key(FIRE);
    mode(7);
    until(() -> px(189, 216) == RED); // cursor starts on the red cannon at point (7,7)
    key(K5);
    until(() -> px(199, 198) != BOARD); // its targets are marked, e.g. (7,6)
    key(LEFT, K8, K5); // (6,8) is no cannon move: it stays, still selected
    // After the refused move, the cannon's point still looks as it did once selected.
    assertEquals(0xEF1897, px(189, 216));
    key(UP, K4, K4, K5); // to (4,7)
    until(() -> px(189, 216) == BOARD);
    assertEquals(RED, px(108, 216));
    assertEquals(RED, px(118, 226)); // the cursor has left it for the reply
    Object board = get(menu(), ChessMenu.class, "game");
    // After the reply the cursor sits on its target square, in cursor coordinates (board less 3).
    int to = BoardUtil.dst((Integer) get(board, ChessBoard.class, "lastMove"));
    assertEquals(BoardUtil.fileX(to) - 3, get(board, ChessBoard.class, "cursorX"));
    assertEquals(BoardUtil.rankY(to) - 3, get(board, ChessBoard.class, "cursorY"));
    // Side 0 is to move again because the computer has replied.
    assertEquals(0, ((ChessEngine) get(board, ChessBoard.class, "engine")).position.side);
    assertNotEquals(3, ((ChessBoard) board).getStatus());
  }
}
