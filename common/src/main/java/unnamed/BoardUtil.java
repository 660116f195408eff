package unnamed;

/**
 * Square and move helpers of the 16x16 board: files 3..11 and ranks 3..12 are on the board, a
 * square is file + (rank << 4), a move is src + (dst << 8).
 */
public final class BoardUtil {
  private BoardUtil() {
  }

  public static boolean inBoard(int sq) {
    int x = sq & 15, y = sq >> 4;
    // Anything outside 0..255 is off board, so callers may index squares after this test.
    return sq >= 0 && sq < 256 && x >= 3 && x <= 11 && y >= 3 && y <= 12;
  }

  public static int fileX(int sq) {
    return sq & 15;
  }

  public static int rankY(int sq) {
    return sq >> 4;
  }

  public static int squareAt(int x, int y) {
    return x + (y << 4);
  }

  /**
   * Turns the board half round: 254 = 14 + (15 << 4), so e0 (199) maps to e9 (55).
   */
  public static int flipSquare(int sq) {
    return 254 - sq;
  }

  public static int src(int mv) {
    return mv & 255;
  }

  public static int dst(int mv) {
    // Squares below 256 keep every move below 65536.
    return mv >> 8;
  }

  public static int move(int src, int dst) {
    return src + (dst << 8);
  }

  /** 8 for red (side 0), 16 for black (side 1). */
  public static int sideTag(int side) {
    return 8 + (side << 3);
  }
}
