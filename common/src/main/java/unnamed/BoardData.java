package unnamed;

import java.util.Random;

/**
 * A xiangqi position on the 256-square board of BoardUtil: the pieces, the side to move and the
 * moves made since the last capture (for repetition). Piece codes are sideTag + 1 + type, type 0..6
 * = king, advisor, bishop, knight, rook, cannon, pawn; red (side 0) sits on ranks 8..12.
 */
public final class BoardData {
  /**
   * Red codes run 9..15 and black 17..23, so 0 is an empty square and every code is below 24.
   */
  static final int KING = 0, ADVISOR = 1, BISHOP = 2, KNIGHT = 3, ROOK = 4, CANNON = 5, PAWN = 6;
  /**
   * A mate scores MATE_VALUE less the ply it is found at; any score beyond WIN_VALUE counts as a
   * decided game; a banned repetition scores BAN_VALUE.
   */
  static final int MATE_VALUE = 1000, BAN_VALUE = 950, WIN_VALUE = 900;
  /**
   * Moves kept for repetition; makeMove restarts the history once it is full, and older positions
   * are then forgotten.
   */
  private static final int MAX_HISTORY = 1024;

  /** Start positions: no handicap, red without one knight, without two knights, without nine pieces. */
  private static final String[] LEVELS = {
    "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR",
    "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/R1BAKABNR",
    "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/R1BAKAB1R",
    "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/9/9/9/R1BAKAB1R"
  };

  /** Endgames, one per opponent; red to move and able to win. */
  private static final String[] POSITIONS = {
    "3k5/4a4/3a5/9/9/9/9/9/9/R3K4",              // 开渠引水
    "4k4/4a4/9/P8/9/9/9/9/9/R2K5",               // 边卒成功
    "3k5/4a4/9/9/9/9/9/9/9/2C1KR3",              // 运筹决胜
    "3ak4/4a4/9/9/2P1P4/9/9/9/9/3K1R3",          // 士卒星散
    "2bak4/4a4/4b4/9/9/9/9/2R2R3/9/3K5",         // 四七并列
    "3k5/4a4/9/9/9/9/9/9/4C4/4K1R2",             // 翻江搅海
    "3k5/4a4/9/2P6/9/9/9/9/2N3N2/4K4",           // 双蝶翻风
    "3k5/4a4/5a3/9/9/9/9/9/4R4/4K4",             // 豪帅心服
    "4k4/4a4/3a5/9/9/9/9/4B4/4R4/3K5"            // 登高履险
  };

  /**
   * One key per piece code (below 24) and square, indexed (pc << 8) + sq; the fixed seed gives the
   * same keys on every run.
   */
  private static final int[] KEYS = new int[24 * 256];
  private static final int SIDE_KEY;

  static {
    Random r = new Random(20061212L);
    for (int i = 0; i < KEYS.length; i++) {
      KEYS[i] = r.nextInt();
    }
    SIDE_KEY = r.nextInt();
  }

  /**
   * One rank is 16 squares, so -16 is one rank toward black's side; these four also serve as the
   * rook directions.
   */
  static final int[] KING_DELTA = {-16, -1, 1, 16};
  static final int[] ADVISOR_DELTA = {-17, -15, 15, 17};
  /**
   * For example, -33 is two ranks up and one file left.
   */
  static final int[] KNIGHT_DELTA = {-33, -31, -18, 14, -14, 18, 31, 33};
  /** The leg a knight must find empty for each KNIGHT_DELTA. */
  static final int[] KNIGHT_LEG = {-16, -16, -1, -1, 1, 1, 16, 16};

  /**
   * Indexed by BoardUtil square; the margin of three files and ranks keeps king ± 33 inside the
   * array without bounds checks.
   */
  public byte[] squares = new byte[256];
  public int side;

  /**
   * Key of pieces and side, kept in step by addPiece, removePiece and every side flip.
   */
  private int key;
  private int historyLength;
  private final int[] historyMove = new int[MAX_HISTORY];
  private final byte[] historyCaptured = new byte[MAX_HISTORY];
  private final boolean[] historyCheck = new boolean[MAX_HISTORY];
  private final int[] historyKey = new int[MAX_HISTORY];

  /** The start position, handicap 0..3. */
  public void loadLevel(int handicap) {
    loadFen(LEVELS[handicap]);
  }

  /** Endgame n, 0..8; the handicap does not apply to endgames. */
  public void loadPosition(int handicap, int n) {
    loadFen(POSITIONS[n]);
  }

  /**
   * Reads from black's back rank (rank 3) down to red's (rank 12), files from 3. Upper case is red
   * (tag 8), so 'R' gives 4 + 1 + 8 = 13. Red is always left to move, with a fresh history.
   */
  void loadFen(String fen) {
    squares = new byte[256];
    key = 0;
    int x = 3, y = 3;
    for (int i = 0; i < fen.length(); i++) {
      char c = fen.charAt(i);
      if (c == '/') {
        x = 3;
        y++;
      } else if (c >= '1' && c <= '9') {
        x += c - '0';
      } else {
        int pc = "KABNRCP".indexOf(Character.toUpperCase(c)) + 1 + (Character.isUpperCase(c) ? 8 : 16);
        addPiece(BoardUtil.squareAt(x, y), pc);
        x++;
      }
    }
    side = 0;
    clearHistory();
  }

  private void addPiece(int sq, int pc) {
    squares[sq] = (byte) pc;
    // XOR, so adding and then removing the same piece restores the key.
    key ^= KEYS[(pc << 8) + sq];
  }

  private void removePiece(int sq) {
    // Reads the code before clearing the square; in the other order the key would be XORed with
    // code 0.
    key ^= KEYS[(squares[sq] << 8) + sq];
    squares[sq] = 0;
  }

  /** Forgets the moves made so far; called after a capture. */
  public void clearHistory() {
    // Entry 0 stands for the current position with no move. inCheck reads it, and repetitionStatus
    // compares its key but never walks past it.
    historyLength = 1;
    historyMove[0] = 0;
    historyCaptured[0] = 0;
    historyCheck[0] = isChecked();
    historyKey[0] = key;
  }

  static int type(int pc) {
    return (pc & 7) - 1;
  }

  private static boolean inPalace(int sq) {
    int x = BoardUtil.fileX(sq), y = BoardUtil.rankY(sq);
    return x >= 6 && x <= 8 && (y <= 5 || y >= 10);
  }

  /** True when sq lies on the half of the board that belongs to sd. */
  private static boolean homeHalf(int sq, int sd) {
    return (BoardUtil.rankY(sq) >= 8) == (sd == 0);
  }

  /** Square one step forward for a pawn of side sd. */
  private static int forward(int sq, int sd) {
    // Red (sd 0) moves toward lower ranks: -16 for red, +16 for black.
    return sq - 16 + (sd << 5);
  }

  /**
   * Adds the moves of the piece on sq (pseudo-legal: the mover's king may be left in check) to
   * moves from index n and returns the new count. captures: only moves that take a piece.
   */
  int pieceMoves(int sq, int[] moves, int n, boolean captures) {
    int pc = squares[sq];
    // own is the mover's tag, 8 or 16; opp is the other tag.
    int own = pc & 24, opp = own ^ 24, sd = own == 8 ? 0 : 1;
    switch (type(pc)) {
      case KING:
      case ADVISOR:
        int[] deltas = type(pc) == KING ? KING_DELTA : ADVISOR_DELTA;
        for (int i = 0; i < 4; i++) {
          int dst = sq + deltas[i];
          // inPalace admits both palaces; homeHalf keeps the piece in its own.
          if (inPalace(dst) && homeHalf(dst, sd)) {
            n = addMove(sq, dst, own, moves, n, captures);
          }
        }
        break;
      case BISHOP:
        for (int i = 0; i < 4; i++) {
          int eye = sq + ADVISOR_DELTA[i], dst = eye + ADVISOR_DELTA[i];
          // The eye is the square between and must be empty; it is read only after dst proves on
          // board. Elephants stay on their own half.
          if (BoardUtil.inBoard(dst) && homeHalf(dst, sd) && squares[eye] == 0) {
            n = addMove(sq, dst, own, moves, n, captures);
          }
        }
        break;
      case KNIGHT:
        for (int i = 0; i < 8; i++) {
          int dst = sq + KNIGHT_DELTA[i];
          // Knights may cross the river; only the leg square must be empty.
          if (BoardUtil.inBoard(dst) && squares[sq + KNIGHT_LEG[i]] == 0) {
            n = addMove(sq, dst, own, moves, n, captures);
          }
        }
        break;
      case ROOK:
      case CANNON:
        for (int i = 0; i < 4; i++) {
          int dst = sq + KING_DELTA[i];
          // Quiet slides are listed only when captures is false; dst stops on the first piece or
          // off the board.
          while (BoardUtil.inBoard(dst) && squares[dst] == 0) {
            if (!captures) {
              moves[n++] = BoardUtil.move(sq, dst);
            }
            dst += KING_DELTA[i];
          }
          // A cannon jumps that first piece as a screen and may take the next piece beyond it. A
          // rook may take the first piece itself.
          if (type(pc) == CANNON && BoardUtil.inBoard(dst)) {
            dst += KING_DELTA[i];
            while (BoardUtil.inBoard(dst) && squares[dst] == 0) {
              dst += KING_DELTA[i];
            }
          }
          if (BoardUtil.inBoard(dst) && (squares[dst] & opp) != 0) {
            moves[n++] = BoardUtil.move(sq, dst);
          }
        }
        break;
      default:
        // A pawn steps forward, and sideways once on the far half; addMove's inBoard test drops
        // any step off the board.
        n = addMove(sq, forward(sq, sd), own, moves, n, captures);
        if (!homeHalf(sq, sd)) {
          n = addMove(sq, sq - 1, own, moves, n, captures);
          n = addMove(sq, sq + 1, own, moves, n, captures);
        }
    }
    return n;
  }

  private int addMove(int sq, int dst, int own, int[] moves, int n, boolean captures) {
    // Never onto an own piece; with captures set, only onto an occupied square.
    if (BoardUtil.inBoard(dst) && (squares[dst] & own) == 0 && (!captures || squares[dst] != 0)) {
      moves[n++] = BoardUtil.move(sq, dst);
    }
    return n;
  }

  /** All pseudo-legal moves of the side to move; returns the count. */
  int generateMoves(int[] moves, boolean captures) {
    int n = 0, tag = BoardUtil.sideTag(side);
    for (int sq = 0; sq < 256; sq++) {
      if ((squares[sq] & tag) != 0) {
        n = pieceMoves(sq, moves, n, captures);
      }
    }
    return n;
  }

  /** True when mv is a move of the side to move that the piece's rules allow (check aside). */
  public boolean isLegalMove(int mv) {
    int src = BoardUtil.src(mv), dst = BoardUtil.dst(mv);
    if (!BoardUtil.inBoard(src) || !BoardUtil.inBoard(dst)
        || (squares[src] & BoardUtil.sideTag(side)) == 0) {
      return false;
    }
    // A rook in the open has at most 8 + 9 = 17 moves, the most for any piece.
    int[] moves = new int[20];
    int n = pieceMoves(src, moves, 0, false);
    for (int i = 0; i < n; i++) {
      if (moves[i] == mv) {
        return true;
      }
    }
    return false;
  }

  /** True when the king of the side to move is attacked, or faces the other king. */
  boolean isChecked() {
    int own = BoardUtil.sideTag(side), opp = own ^ 24;
    int king = 0;
    for (int sq = 0; sq < 256; sq++) {
      if (squares[sq] == own + 1 + KING) {
        king = sq;
        break;
      }
    }
    // When the side to move has no king, it is reported as not in check.
    if (king == 0) {
      return false;
    }
    // An enemy pawn ahead of the king or beside it checks; beside the king it stands in the
    // palace, already past the river.
    if (squares[forward(king, side)] == opp + 1 + PAWN || squares[king - 1] == opp + 1 + PAWN
        || squares[king + 1] == opp + 1 + PAWN) {
      return true;
    }
    for (int i = 0; i < 8; i++) {
      // The knight stands where its jump lands on the king, so its leg is measured from the
      // knight.
      int knight = king - KNIGHT_DELTA[i];
      if (squares[knight] == opp + 1 + KNIGHT && squares[knight + KNIGHT_LEG[i]] == 0) {
        return true;
      }
    }
    for (int i = 0; i < 4; i++) {
      int sq = king + KING_DELTA[i];
      while (BoardUtil.inBoard(sq) && squares[sq] == 0) {
        sq += KING_DELTA[i];
      }
      if (!BoardUtil.inBoard(sq)) {
        continue;
      }
      // The first piece on a line checks if it is a rook or the enemy king; kings may not face
      // each other.
      if (squares[sq] == opp + 1 + ROOK || squares[sq] == opp + 1 + KING) {
        return true;
      }
      sq += KING_DELTA[i];
      while (BoardUtil.inBoard(sq) && squares[sq] == 0) {
        sq += KING_DELTA[i];
      }
      // The next piece past that first one, used as a screen, checks if it is a cannon.
      if (BoardUtil.inBoard(sq) && squares[sq] == opp + 1 + CANNON) {
        return true;
      }
    }
    return false;
  }

  /** Plays mv; refuses it, and leaves the position as it was, when it leaves the mover in check. */
  public boolean makeMove(int mv) {
    int src = BoardUtil.src(mv), dst = BoardUtil.dst(mv);
    byte captured = squares[dst];
    int pc = squares[src];
    // The victim goes first, so its code leaves the key.
    if (captured != 0) {
      removePiece(dst);
    }
    removePiece(src);
    addPiece(dst, pc);
    // It is still the mover's turn, so this tests the mover's king; the undo restores squares and
    // key exactly.
    if (isChecked()) {
      removePiece(dst);
      addPiece(src, pc);
      if (captured != 0) {
        addPiece(dst, captured);
      }
      return false;
    }
    // From here the other side is to move, and historyCheck records whether this move gives check.
    side ^= 1;
    key ^= SIDE_KEY;
    if (historyLength == MAX_HISTORY) {
      clearHistory();
    }
    historyMove[historyLength] = mv;
    historyCaptured[historyLength] = captured;
    historyCheck[historyLength] = isChecked();
    historyKey[historyLength] = key;
    historyLength++;
    return true;
  }

  /** Takes back the last move made with makeMove. */
  void undoMove() {
    // Only for moves made by makeMove; entry 0 is never undone.
    historyLength--;
    int mv = historyMove[historyLength];
    int src = BoardUtil.src(mv), dst = BoardUtil.dst(mv);
    side ^= 1;
    key ^= SIDE_KEY;
    int pc = squares[dst];
    removePiece(dst);
    addPiece(src, pc);
    if (historyCaptured[historyLength] != 0) {
      addPiece(dst, historyCaptured[historyLength]);
    }
  }

  /** True when the side to move is in check (kept by makeMove). */
  boolean inCheck() {
    // Holds only while the history is kept by makeMove, undoMove and clearHistory; after setting
    // side directly, call clearHistory.
    return historyCheck[historyLength - 1];
  }

  /** True when the side to move has no legal move. */
  public boolean isMate() {
    int[] moves = new int[160];
    int n = generateMoves(moves, false);
    for (int i = 0; i < n; i++) {
      // One surviving move is enough; it is undone at once so the position stays as it was.
      if (makeMove(moves[i])) {
        undoMove();
        return false;
      }
    }
    return true;
  }

  /**
   * 0, or, once the position has come back recur times since the last capture, 1 plus 2 when the
   * side to move gave every check in between plus 4 when the other side did.
   */
  public int repetitionStatus(int recur) {
    // Walks back from the last move, which is the other side's; the next is the mover's. Only
    // historyKey[i - 1] before a mover's move has the same side to move as now. After a0a9 d9d8
    // a9a8 d8d9 a8a9 it returns at i = 2 with 1 + 4 = 5.
    boolean ownTurn = false, ownChecks = true, otherChecks = true;
    // A capture ends the scan, since no earlier position can recur.
    for (int i = historyLength - 1; i > 0 && historyCaptured[i] == 0; i--) {
      if (ownTurn) {
        ownChecks &= historyCheck[i];
        if (historyKey[i - 1] == key && --recur == 0) {
          return 1 + (ownChecks ? 2 : 0) + (otherChecks ? 4 : 0);
        }
      } else {
        otherChecks &= historyCheck[i];
      }
      ownTurn = !ownTurn;
    }
    return 0;
  }

  /** The repetition's score for the side to move: loss by perpetual check, win, or 0 for a draw. */
  public int repetitionValue(int status) {
    // Checks by both sides, or by neither, cancel to 0; status 5 gives +950.
    return ((status & 2) != 0 ? -BAN_VALUE : 0) + ((status & 4) != 0 ? BAN_VALUE : 0);
  }
}
