package unnamed;

/**
 * The computer player: an alpha-beta search of position for the side to move, deepened step by
 * step within a depth and time limit that grow with the level.
 */
public final class ChessEngine {
  /**
   * Per level 0..2: the deepest iteration and the time budget in milliseconds.
   */
  private static final int[] MAX_DEPTH = {2, 3, 4};
  private static final int[] MAX_MILLIS = {300, 700, 1500};
  private static final int MAX_PLY = 32;
  /** Piece values by type: king, advisor, bishop, knight, rook, cannon, pawn. */
  private static final int[] VALUES = {0, 12, 12, 27, 60, 30, 6};

  public BoardData position;
  public int bestMove;

  private long deadline;
  private boolean timeUp;
  /**
   * A move fits in 16 bits, so mv & 0xFFFF is the move itself.
   */
  private final int[] history = new int[65536];
  /**
   * One list per ply, so a child's generation never overwrites its parent's list mid-loop.
   */
  private final int[][] moveLists = new int[MAX_PLY][160];

  /** Leaves the best move found for the side to move in bestMove (0 when it has none). */
  public void search(int level) {
    deadline = System.currentTimeMillis() + MAX_MILLIS[level];
    timeUp = false;
    bestMove = 0;
    for (int i = 0; i < history.length; i++) {
      history[i] = 0;
    }
    // Iterative deepening; each root search tries the previous best move first.
    for (int depth = 1; depth <= MAX_DEPTH[level] && !timeUp; depth++) {
      int[] result = new int[1];
      int value = root(depth, result);
      // An iteration cut short may not have seen every root move, so it only fills an empty
      // bestMove.
      if (!timeUp || bestMove == 0) {
        bestMove = result[0];
      }
      // A mate score is final; a deeper search would not change it.
      if (value > BoardData.WIN_VALUE || value < -BoardData.WIN_VALUE) {
        break;
      }
    }
  }

  private int root(int depth, int[] result) {
    int[] moves = moveLists[0];
    int n = sortedMoves(moves, false, bestMove);
    int best = -BoardData.MATE_VALUE;
    for (int i = 0; i < n; i++) {
      if (!position.makeMove(moves[i])) {
        continue;
      }
      int value = -alphaBeta(-BoardData.MATE_VALUE, -best, depth - 1, 1);
      position.undoMove();
      // The first legal move is kept even at -MATE_VALUE, so a side with legal moves always gets
      // one.
      if (result[0] == 0 || value > best) {
        best = value;
        result[0] = moves[i];
      }
      if (timeUp) {
        break;
      }
    }
    return best;
  }

  private int alphaBeta(int alpha, int beta, int depth, int ply) {
    // A position repeated since the last capture ends the line at its ruled value.
    int rep = position.repetitionStatus(1);
    if (rep > 0) {
      return position.repetitionValue(rep);
    }
    if (depth <= 0 || ply >= MAX_PLY - 1) {
      return quiesce(alpha, beta, ply);
    }
    if (System.currentTimeMillis() > deadline) {
      timeUp = true;
    }
    int[] moves = moveLists[ply];
    int n = sortedMoves(moves, false, 0);
    // With no legal move the node scores as mate, nearer mates weighing more; in xiangqi a
    // stalemated side loses too.
    int best = -BoardData.MATE_VALUE + ply, bestMv = 0;
    for (int i = 0; i < n && !timeUp; i++) {
      if (!position.makeMove(moves[i])) {
        continue;
      }
      int value = -alphaBeta(-beta, -Math.max(alpha, best), depth - 1, ply + 1);
      position.undoMove();
      if (value > best) {
        best = value;
        bestMv = moves[i];
        if (value >= beta) {
          break;
        }
      }
    }
    if (bestMv != 0) {
      // The best move gains depth squared, for example 9 at depth 3, and is ordered earlier later
      // on.
      history[bestMv & 0xFFFF] += depth * depth;
    }
    return best;
  }

  /** Captures only, unless in check, where every reply is tried and none means mate. */
  private int quiesce(int alpha, int beta, int ply) {
    if (ply >= MAX_PLY - 1) {
      return evaluate();
    }
    // In check there is no stand-pat: every reply is searched, and if none is legal the mate score
    // stands.
    boolean check = position.inCheck();
    int best = -BoardData.MATE_VALUE + ply;
    if (!check) {
      best = evaluate();
      if (best >= beta) {
        return best;
      }
    }
    int[] moves = moveLists[ply];
    int n = sortedMoves(moves, !check, 0);
    for (int i = 0; i < n; i++) {
      if (!position.makeMove(moves[i])) {
        continue;
      }
      int value = -quiesce(-beta, -Math.max(alpha, best), ply + 1);
      position.undoMove();
      if (value > best) {
        best = value;
        if (value >= beta) {
          break;
        }
      }
    }
    return best;
  }

  /** Generates the moves and orders them: first, then captures by gain, then by history. */
  private int sortedMoves(int[] moves, boolean captures, int first) {
    int n = position.generateMoves(moves, captures);
    int[] keys = new int[n];
    for (int i = 0; i < n; i++) {
      int mv = moves[i];
      int victim = position.squares[BoardUtil.dst(mv)];
      // Captures start at 100000 plus victim × 8 less attacker. Pawn takes rook: 100000 + 480 - 6
      // = 100474; rook takes pawn: 100000 + 48 - 60 = 99988.
      keys[i] = mv == first ? Integer.MAX_VALUE
          : victim != 0 ? 100000 + VALUES[BoardData.type(victim)] * 8
            - VALUES[BoardData.type(position.squares[BoardUtil.src(mv)])]
          : history[mv & 0xFFFF];
    }
    // Insertion sort, highest key first; equal keys keep their generation order.
    for (int i = 1; i < n; i++) {
      int mv = moves[i], k = keys[i], j = i - 1;
      while (j >= 0 && keys[j] < k) {
        moves[j + 1] = moves[j];
        keys[j + 1] = keys[j];
        j--;
      }
      moves[j + 1] = mv;
      keys[j + 1] = k;
    }
    return n;
  }

  /** Material, plus pawns over the river and pieces near the centre, for the side to move. */
  private int evaluate() {
    int red = 0;
    byte[] sq = position.squares;
    for (int i = 0; i < 256; i++) {
      int pc = sq[i];
      if (pc == 0) {
        continue;
      }
      int type = BoardData.type(pc);
      int value = VALUES[type];
      int y = BoardUtil.rankY(i);
      boolean isRed = pc < 16;
      if (type == BoardData.PAWN && (isRed ? y <= 7 : y >= 8)) {
        // A pawn past the river earns 8 less its distance from the middle file 7: 8 there, 4 on an
        // edge file.
        value += 8 - Math.abs(BoardUtil.fileX(i) - 7);
      } else if (type == BoardData.KNIGHT || type == BoardData.CANNON) {
        // Knights and cannons earn 3 on the middle file, down to 1 on an edge file (3 - 4 / 2).
        value += 3 - Math.abs(BoardUtil.fileX(i) - 7) / 2;
      }
      red += isRed ? value : -value;
    }
    // Turned to the side to move; the 3 rewards having the move.
    return (position.side == 0 ? red : -red) + 3;
  }
}
