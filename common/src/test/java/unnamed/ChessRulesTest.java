package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ChessRulesTest {
  /** Square of a point such as "e0": file a..i, rank 0 (red's back rank) .. 9. */
  static int sq(String p) {
    return BoardUtil.squareAt(p.charAt(0) - 'a' + 3, 12 - (p.charAt(1) - '0'));
  }

  static int mv(String m) {
    return BoardUtil.move(sq(m.substring(0, 2)), sq(m.substring(2)));
  }

  /**
   * loadFen leaves red to move, so the history is cleared again to record check for the side set
   * here.
   */
  static BoardData board(String fen, int side) {
    BoardData b = new BoardData();
    b.loadFen(fen);
    b.side = side;
    b.clearHistory();
    return b;
  }

  @Test
  public void pieceRules() {
    BoardData b = new BoardData();
    b.loadLevel(0);
    assertTrue(b.isLegalMove(mv("b0c2")));
    assertFalse(b.isLegalMove(mv("b0d1")));   // horse leg c0 blocked
    assertTrue(b.isLegalMove(mv("c0e2")));
    assertTrue(b.isLegalMove(mv("b2b9")));    // cannon over one screen
    assertFalse(b.isLegalMove(mv("b2b7")));   // cannon capture without a screen
    assertTrue(b.isLegalMove(mv("a0a2")));
    assertFalse(b.isLegalMove(mv("a0a4")));   // rook blocked by its pawn
    assertFalse(b.isLegalMove(mv("a0a3")));   // own piece
    assertTrue(b.isLegalMove(mv("a3a4")));
    assertFalse(b.isLegalMove(mv("a3b3")));   // pawn sideways before the river
    assertTrue(b.isLegalMove(mv("e0e1")));
    assertTrue(b.isLegalMove(mv("d0e1")));
    assertFalse(b.isLegalMove(mv("d0d1")));   // advisor only diagonally
    assertFalse(b.isLegalMove(mv("a9a8")));   // not the side to move
    assertFalse(b.isLegalMove(BoardUtil.move(0, 255)));
    assertFalse(b.isLegalMove(-1));

    b = board("4k4/9/9/9/9/2B6/3N5/9/9/3K5", 0);
    assertFalse(b.isLegalMove(mv("c4e6")));   // elephant may not cross the river
    assertFalse(b.isLegalMove(mv("c4e2")));   // eye d3 blocked
    assertTrue(b.isLegalMove(mv("c4a2")));
    b = board("4k4/9/9/9/4p4/4p4/9/9/9/3KC4", 0);
    assertTrue(b.isLegalMove(mv("e0e5")));    // over exactly one screen
    assertFalse(b.isLegalMove(mv("e0e4")));   // none
    assertFalse(b.isLegalMove(mv("e0e9")));   // two
    b = board("4k4/9/9/9/3P5/9/9/9/9/3K5", 0);
    assertTrue(b.isLegalMove(mv("d5c5")));    // sideways after the river
    assertFalse(b.isLegalMove(mv("d5d4")));   // never back
    assertFalse(b.isLegalMove(mv("d0c0")));   // king stays in the palace
  }

  @Test
  public void makeMoveRefusesCheckAndFacingKings() {
    BoardData b = board("3kr4/9/9/9/9/9/9/9/4R4/4K4", 0);
    byte[] before = (byte[]) b.squares.clone();
    assertTrue(b.isLegalMove(mv("e1d1")));
    assertFalse(b.makeMove(mv("e1d1")));      // uncovers the king to the rook on e9
    assertArrayEquals(before, b.squares);
    assertEquals(0, b.side);
    b = board("4k4/9/9/9/9/9/9/9/9/3K5", 0);
    assertFalse(b.makeMove(mv("d0e0")));      // kings would face each other
    assertTrue(b.makeMove(mv("d0d1")));
    assertEquals(1, b.side);
  }

  @Test
  public void checkByEachPiece() {
    // One check each: knight, pawn ahead, pawn beside, cannon over a screen, facing kings, rook.
    String[] checks = {"3k5/9/9/9/9/9/9/9/2n6/4K4", "3k5/9/9/9/9/9/9/9/4p4/4K4",
        "3k5/9/9/9/9/9/9/9/9/3pK4", "3k5/9/9/9/9/9/9/9/9/2cR1K3", "4k4/9/9/9/9/9/9/9/9/4K4",
        "3k5/9/9/9/9/9/9/9/9/r3K4"};
    String[] none = {"3k5/9/9/9/9/9/9/9/2nR5/4K4",   // horse leg blocked
        "3k5/9/9/9/9/9/9/9/4K4/4p4",                 // pawns never move back
        "3k5/9/9/9/9/9/9/9/9/2c2K3", "3k5/9/9/9/9/9/9/9/9/2cRRK3",   // cannon: no / two screens
        "4k4/9/9/9/9/9/9/9/4R4/4K4"};                // kings with a piece between
    for (int i = 0; i < checks.length; i++) {
      assertTrue(checks[i], board(checks[i], 0).isChecked());
    }
    for (int i = 0; i < none.length; i++) {
      assertFalse(none[i], board(none[i], 0).isChecked());
    }
  }

  @Test
  public void mate() {
    assertTrue(board("R3k4/R8/9/9/9/9/9/9/9/3K5", 1).isMate());
    assertFalse(board("R3k4/9/9/9/9/9/9/9/9/3K5", 1).isMate());   // e8 is free
  }

  @Test
  public void perpetualCheck() {
    // Red checks from a9 and a8 while black's king shuttles between d9 and d8; after five moves
    // the position after a0a9 recurs once.
    BoardData b = board("3k5/9/9/9/9/9/9/9/9/R3K4", 0);
    String[] cycle = {"a0a9", "d9d8", "a9a8", "d8d9", "a8a9"};
    for (int i = 0; i < cycle.length; i++) {
      assertTrue(b.makeMove(mv(cycle[i])));
    }
    // It has recurred only once, so asking for two gives 0.
    assertEquals(0, b.repetitionStatus(2));
    int status = b.repetitionStatus(1);
    assertTrue(status > 0);
    assertTrue(b.repetitionValue(status) > 900);   // black to move; red kept checking
    // Now red is to move and is the side that kept checking, so the score turns against red.
    assertTrue(b.makeMove(mv("d9d8")));
    assertTrue(b.repetitionValue(b.repetitionStatus(1)) < -900);   // red to move, red checked
    // The cleared history forgets the repetition; status 1, a plain repetition, is worth 0.
    b.clearHistory();
    assertEquals(0, b.repetitionStatus(1));
    assertEquals(0, b.repetitionValue(1));
  }

  @Test
  public void searchFindsMateInOne() {
    ChessEngine e = new ChessEngine();
    // Rook a8 covers black's eighth rank, so b0b9 checks along the ninth and mates.
    e.position = board("4k4/R8/9/9/9/9/9/9/9/1R1K5", 0);
    e.search(0);
    assertEquals(mv("b0b9"), e.bestMove);
    assertTrue(e.position.makeMove(e.bestMove));
    assertTrue(e.position.isMate());
  }

  @Test
  public void searchReplies() {
    ChessEngine e = new ChessEngine();
    e.position = new BoardData();
    e.position.loadLevel(0);
    for (int level = 0; level < 3; level++) {
      long t = System.currentTimeMillis();
      e.search(level);
      // Budgets reach 1500 ms; the deadline is checked only on entering alphaBeta, so some work
      // runs past it.
      assertTrue(System.currentTimeMillis() - t < 3000);
      // Each level answers the position left by the one before, so the sides alternate.
      assertTrue(e.position.makeMove(e.bestMove));
    }
  }

  @Test
  public void startsAndEndgamesAreLegal() {
    // Piece counts for handicaps 0..3; n 4..12 are the nine endgames.
    int[] pieces = {32, 31, 30, 23};
    for (int n = 0; n < 13; n++) {
      BoardData b = new BoardData();
      if (n < 4) {
        b.loadLevel(n);
      } else {
        b.loadPosition(0, n - 4);
      }
      int count = 0, kings = 0;
      for (int sq = 0; sq < 256; sq++) {
        if (b.squares[sq] != 0) {
          assertTrue(BoardUtil.inBoard(sq));
          count++;
          if (BoardData.type(b.squares[sq]) == BoardData.KING) {
            kings++;
          }
        }
      }
      if (n < 4) {
        assertEquals(pieces[n], count);
      }
      assertEquals(2, kings);
      assertEquals(0, b.side);
      assertFalse(b.isMate());
      // Red moves first, so black must not already stand in check.
      b.side = 1;
      assertFalse("black in check in " + n, b.isChecked());
    }
  }
}
