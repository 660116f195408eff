/*
 * Keeps the state of a board game played against ChessEngine: cursor, selection, move hints, last
 * move and outcome. setGame stores the options, and startLoading starts a GameLoop thread that
 * loads pieceImages, creates the engine and its BoardData and calls restart as progress climbs to
 * 100. Until then engine is null, so paint and handleKey must wait for loading. handleKey moves
 * the cursor or selects and plays a piece, tryMove makes the engine answer, checkOver decides
 * whether the game ended, and paint draws it all through BoardUtil, mirrored when flipped.
 */
package com.valroto.chess;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BoardUtil;
import unnamed.ImageUtil;
import unnamed.ChessEngine;

public final class ChessBoard {
	private ChessEngine engine;
	/**
	 * Cursor column in display coordinates, kept in 0..8 by the modulo wrap in handleKey.
	 */
	private int cursorX;
	/**
	 * Cursor row in display coordinates, kept in 0..9.
	 */
	private int cursorY;
	/**
	 * Board square of the player's chosen piece, 0 when nothing is selected.
	 */
	private int selectedSquare;
	/**
	 * Encoded move last played, 0 when none; the select key clears it.
	 */
	private int lastMove;
	private byte result;
	private int originX = 10;
	private int originY = 30;
	private int cellWidth = 27;
	private int cellHeight = 28;
	/**
	 * 0 after restart, 1 after the engine moved, 3 once a move ended the game; handleKey ignores
	 * input while it is 2.
	 */
	private int status;
	private boolean flipped = false;
	private int handicap = 0;
	private int endgameIndex = 0;
	private int level = 0;
	/**
	 * Display-space grid [column][row], 9 by 10, where 1 marks a square the selected piece can
	 * reach; null shows no hints.
	 */
	private int[][] hints = null;
	private int progress = 0;
	private static Image[] pieceImages;
	/**
	 * Indexed by piece code, like pieceImages; codes 9 to 15 have bit 8 set and 17 to 23 do not,
	 * which the & 8 tests in paint use to pick marker images.
	 */
	private static final String[] pieceNames = { null, null, null, null, null,
			null, null, null, null, "rk", "ra", "rb", "rn", "rr", "rc", "rp",
			null, "bk", "ba", "bb", "bn", "br", "bc", "bp" };

	public ChessBoard() {
	}

	public final void setGame(int level, int handicap, int flipped, int endgameIndex) {
		this.level = level;
		this.handicap = handicap;
		// Only the value 1 flips the board.
		this.flipped = flipped == 1;
		this.endgameIndex = endgameIndex;
		this.result = 1;
	}

	public final int getProgress() {
		return this.progress;
	}

	public final void startLoading() {
		// Progress must start below 30 so that GameLoop runs every loading step once.
		this.progress = 0;
		(new GameLoop(this)).start();
	}

	/**
	 * endgameIndex -1: start position with this handicap (loadLevel), else endgame endgameIndex
	 * (loadPosition); then the cursor and selection reset.
	 */
	public final void restart() {
		if (this.endgameIndex == -1) {
			this.engine.position.loadLevel(this.handicap);
		} else {
			this.engine.position.loadPosition(this.handicap, this.endgameIndex);
		}

		this.cursorY = 7;
		this.cursorX = 7;
		this.lastMove = 0;
		this.selectedSquare = 0;
		this.hints = null;
		this.status = 0;
		// On a flipped board the engine moves first.
		if (this.flipped) {
			this.tryMove();
		}

	}

	/**
	 * fileX and rankY minus 3 give the display column and row, so file 3 lands at originX; anchor
	 * 3 is HCENTER | VCENTER, centring the image on that point.
	 */
	private void drawPiece(Graphics graphics, Image image, int square) {
		square = this.flipped ? BoardUtil.flipSquare(square) : square;
		graphics.drawImage(
				image,
				this.originX + (BoardUtil.fileX(square) - 3) * this.cellWidth,
				this.originY + (BoardUtil.rankY(square) - 3) * this.cellHeight, 3);
	}

	public final void paint(Graphics graphics) {
		// Draw order: background, pieces, hint markers, last-move or selection markers, cursor
		// ring, then the hand image on top.
		Image image = ImageUtil.loadImage("/bobg.png");
		graphics.drawImage(image, this.originX, this.originY, 0);
		// Only squares that BoardUtil.inBoard accepts hold pieces, and only positive codes are
		// drawn.
		for (int i = 0; i < 256; ++i) {
			if (BoardUtil.inBoard(i)) {
				byte piece;
				if ((piece = this.engine.position.squares[i]) > 0) {
					this.drawPiece(graphics, pieceImages[piece], i);
				}
			}
		}
		if (hints != null) {
			for (int x = 0; x < hints.length; x++) {
				for (int y = 0; y < hints[x].length; y++) {
					// Hint indices are already display coordinates, so these markers skip
					// drawPiece and its flip.
					if (hints[x][y] == 1) {
						image = ImageUtil.loadImage("/tishi.png");
						graphics.drawImage(image, this.originX + x
								* this.cellWidth, this.originY + y
								* cellHeight, 3);
					}
				}
			}
		}
		int from = 0;
		int to = 0;
		// A shown last move takes precedence; the selection marker is drawn only when there is
		// none.
		if (this.lastMove > 0) {
			from = BoardUtil.src(this.lastMove);
			to = BoardUtil.dst(this.lastMove);
			image = (this.engine.position.squares[from] & 8) != 0 ? ImageUtil
					.loadImage("/selected2.png") : ImageUtil
					.loadImage("/selected.png");
			this.drawPiece(graphics, image, from);
			image = (this.engine.position.squares[to] & 8) != 0 ? ImageUtil
					.loadImage("/selected2.png") : ImageUtil
					.loadImage("/selected.png");
			this.drawPiece(graphics, image, to);
		} else if (this.selectedSquare > 0) {
			image = (this.engine.position.squares[this.selectedSquare] & 8) != 0 ? ImageUtil
					.loadImage("/selected2.png") : ImageUtil
					.loadImage("/selected.png");
			this.drawPiece(graphics, image, this.selectedSquare);
		}
		int square = BoardUtil.squareAt(this.cursorX + 3, this.cursorY + 3);
		if (this.flipped) {
			square = BoardUtil.flipSquare(square);
		}
		// The cursor ring is added only over a square that already has a move or selection marker.
		if (square == from || square == to || square == this.selectedSquare) {
			image = (this.engine.position.squares[square] & 8) != 0 ? ImageUtil
					.loadImage("/cursor.png") : ImageUtil
					.loadImage("/cursor2.png");
			this.drawPiece(graphics, image, square);
		}
		image = ImageUtil.loadImage("/shou.png");
		this.drawPiece(graphics, image, square);
	}

	public final void handleKey(int keys) {
		int dirX = 0;
		int dirY = 0;
		if (this.status != 2) {
			// select / move key
			if (isKeyDown(keys, 16416)) {
				this.lastMove = 0;
				int selected = BoardUtil.squareAt(this.cursorX + 3, this.cursorY
						+ 3);
				if (this.flipped) {
					selected = BoardUtil.flipSquare(selected);
				}

				byte piece = this.engine.position.squares[selected];
				this.hints = null;
				// A piece of the side to move is selected, replacing any earlier choice; any other
				// square tries the pending move instead.
				if ((piece & BoardUtil.sideTag(this.engine.position.side)) != 0) {
					this.selectedSquare = selected;
					int from = this.selectedSquare;
					int[][] reachable = new int[9][10];
					int to;
					// mark every square the selected piece can legally reach
					for (to = 0; to < 256; to++) {
						if (this.engine.position.isLegalMove(BoardUtil.move(from,
								to))) {
							int col;
							int row;
							if (!this.flipped) {
								col = BoardUtil.fileX(to) - 3;
								row = BoardUtil.rankY(to) - 3;
							} else {
								// Mirrored for a flipped board: board column 0, row 0 shows at 8,
								// 9.
								col = 8 - (BoardUtil.fileX(to) - 3);
								row = 9 - (BoardUtil.rankY(to) - 3);
							}
							if (col >= 0 && col <= 8 && row >= 0
									&& row <= 9) {
								reachable[col][row] = 1;
							}
						}

					}

					this.hints = reachable;
				} else {
					// With nothing selected, such a press only clears hints and lastMove.
					if (this.selectedSquare > 0) {
						int move = BoardUtil
								.move(this.selectedSquare, selected);
						boolean moved = false;
						if (this.engine.position.isLegalMove(move)) {
							// Read before makeMove changes the square, so it holds the piece being
							// taken.
							byte captured = this.engine.position.squares[BoardUtil
									.dst(move)];
							if (this.engine.position.makeMove(move)) {
								if (captured > 0) {
									this.engine.position.clearHistory();
								}

								this.selectedSquare = 0;
								this.lastMove = move;
								moved = true;
							}
						}

						// An illegal move keeps the selection; after a played move the engine
						// replies, and status 3 with an early return stops play once the game has
						// ended.
						if (moved && !this.tryMove()) {
							this.status = 3;
							return;
						}
					}
				}

				System.gc();
			} else {
				if (isKeyDown(keys, 4 + 1024)) {
					--dirY;
				} else if (isKeyDown(keys, 256 + 2048)) {
					++dirY;
				} else if (isKeyDown(keys, 16 + 4096)) {
					--dirX;
				} else if (isKeyDown(keys, 64 + 8192)) {
					++dirX;
				}
				// Adding 9 or 10 before the modulo keeps the result non-negative, so the cursor
				// wraps: column (0 - 1 + 9) % 9 = 8, and row 9 plus 1 gives 0.
				cursorX = (cursorX + dirX + 9) % 9;
				cursorY = (cursorY + dirY + 10) % 10;
			}
		}
	}

	/**
	 * Returns false if the player's move already ended the game (checked before searching) or if
	 * the engine's reply did; otherwise the engine has played bestMove and the cursor sits on its
	 * destination.
	 */
	private boolean tryMove() {
		if (this.checkOver(false)) {
			return false;
		} else {
			this.engine.search(this.level);
			this.engine.position.makeMove(this.engine.bestMove);
			this.lastMove = this.engine.bestMove;
			int square = BoardUtil.dst(this.lastMove);
			if (this.flipped) {
				square = BoardUtil.flipSquare(square);
			}

			this.cursorX = BoardUtil.fileX(square) - 3;
			this.cursorY = BoardUtil.rankY(square) - 3;
			this.status = 1;
			return !this.checkOver(true);
		}
	}

	/**
	 * Mate sets result 1 if the engine just moved, else 2; a positive repetitionStatus(3) is
	 * valued by repetitionValue from the mover's side.
	 */
	private boolean checkOver(boolean afterEngineMove) {
		if (this.engine.position.isMate()) {
			this.result = afterEngineMove ? (byte) 1 : (byte) 2;
			return true;
		} else {
			int value;
			if ((value = this.engine.position.repetitionStatus(3)) > 0) {
				value = afterEngineMove ? -this.engine.position.repetitionValue(value)
						: this.engine.position.repetitionValue(value);
				this.result = value > 900 || value >= -900 ? (byte) 1 : (byte) 2;
				return true;
			} else {
				return false;
			}
		}
	}

	private static boolean isKeyDown(int keys, int mask) {
		return (keys & mask) != 0;
	}

	public final int getStatus() {
		return this.status;
	}

	public final byte getResult() {
		return this.result;
	}

	/**
	 * These static helpers give GameLoop access to the private fields while it loads the board.
	 */
	static int getProgress(ChessBoard board) {
		return board.progress;
	}

	static void loadImages(ChessBoard board) {
		// Images load once for the class; later boards reuse the same array.
		if (pieceImages == null) {
			pieceImages = new Image[24];

			for (int i = 0; i < 24; ++i) {
				if (pieceNames[i] == null) {
					pieceImages[i] = null;
				} else {
					pieceImages[i] = ImageUtil.loadImage("/"
							+ pieceNames[i] + ".png");
				}
			}

		}
	}

	static void setEngine(ChessBoard board, ChessEngine engine) {
		board.engine = engine;
	}

	static ChessEngine getEngine(ChessBoard board) {
		return board.engine;
	}

	static void setProgress(ChessBoard board, int progress) {
		board.progress = progress;
	}
}
