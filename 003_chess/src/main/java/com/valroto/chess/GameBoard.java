package com.valroto.chess;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ChessEngine;
import unnamed.BoardUtil;
import unnamed.Gfx;

public final class GameBoard {
	/** The game engine. */
	private ChessEngine game;

	/** X position of the 'cursor'. */
	private int cursorX;

	/** Y position of the 'cursor'. */
	private int cursorY;

	/** Position of the piece to move, if any. */
	private int selected;

	/** The last move played. */
	private int lastMove;

	/** Result of the game, 1 or 2. */
	private byte result;

	/** X coordinate of the first board cell (the "a1"). */
	private int boardX;

	/** Y coordinate of the first board cell (the "a1"). */
	private int boardY;

	/** Width of each board cell. */
	private int cellWidth = 25;

	/** Height of each board cell. */
	private int cellHeight = 25;

	/** State of the board. */
	private int state;

	/** Whether the board is shown from the other side. */
	private boolean flipped = false;

	/** Handicap of the start position, 0..3. */
	private int handicap = 0;

	/** Actual level of the game. */
	private int level = 0;

	/** Endgame to set up, one per opponent; -1 starts from the handicap position. */
	private int endgameIndex = 0;
	
	/** Cells the selected piece may move to, by screen column and row. */
	private int [][] hints=null;

	/** Current loading progress. */
	private int loadProgress = 0;

	/** Array of all piece images. */
	private static Image[] pieceImages;

	/** Names of the piece images. Tag order is crucial here. */
	private static final String[] PIECE_NAMES = { null, null, null, null, null, null, null,
			null, null, "rk", "ra", "rb", "rn", "rr", "rc", "rp", null, "bk", "ba", "bb", "bn",
			"br", "bc", "bp" };

	/** Default board borders and cell sizes. */
	public GameBoard() {
		boardX = 10;
		boardY = 30;
		cellWidth = 27;
		cellHeight = 28;
	}

	/**
	 * side 1 shows the board from the other side and makes the engine move first in reset; result
	 * starts at 1.
	 */
	public final void startGame(int level, int handicap, int side, int endgameIndex) {
		this.level = level;
		this.handicap = handicap;
		this.flipped = (side == 1);
		this.endgameIndex = endgameIndex;
		this.result = 1;
	}

	/** Returns actual loading progress. */
	public final int getLoadProgress() {
		return loadProgress;
	}

	/** Starts the loading process for the board images. */
	public final void startLoading() {
		loadProgress = 0;
		new LoadingThread(this).start();
	}

	/** Sets everything ready to play. */
	public final void reset() {
		// Puts all pieces in their default places
		if (endgameIndex == -1) {
			// endgameIndex -1 sets up the handicap start; any other value loads that endgame
			// instead.
			game.position.loadLevel(handicap);
		} else {
			game.position.loadPosition(handicap, endgameIndex);
		}
		// Sets the control to neutral position
		cursorX = 7;
		cursorY = 7;
		lastMove = 0;
		selected = 0;
		hints=null;
		this.state = 0;
		// On a flipped board the engine moves first
		if (flipped)
			playComputerMove();
	}

	/** Draws a piece in the specified position. Low-level method, use with care. */
	private void drawPiece(Graphics g, Image img, int xy) {
		if (flipped) {
			xy = BoardUtil.flipSquare(xy);
		}
		// Board columns and rows start at 3, so column 3 is drawn at boardX; images are centred on
		// the cell point.
		g.drawImage(img,
				boardX + (BoardUtil.fileX(xy)-3) * cellWidth,
				boardY + (BoardUtil.rankY(xy)-3) * cellHeight, Graphics.HCENTER | Graphics.VCENTER);
	}

	/** Renders the board. */
	public final void render(Graphics g) {
		g.drawImage(Gfx.loadImage("/bobg.png"), boardX,boardY,0);
		// Draws all pieces
		for (int xy = 0; xy < 256; ++xy) {
			// Draws this piece
			if (BoardUtil.inBoard(xy)) {
				byte piece = game.position.squares[xy];
				if (piece > 0) {
					drawPiece(g, pieceImages[piece], xy);
				}
			}
		}		
		if(hints!=null){
			for(int i=0;i<hints.length;i++){
				for(int j=0;j<hints[i].length;j++){
					if(hints[i][j]==1){
						Image divImg = Gfx.loadImage("/tishi.png");
						g.drawImage(divImg, boardX+i*cellWidth, boardY + j * cellHeight,
								Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
		}
		int xy1 = 0, xy2 = 0;
		// draws "selected" marks
		if (lastMove > 0) {
			xy1 = BoardUtil.src(lastMove);
			xy2 = BoardUtil.dst(lastMove);
			Image img = ((game.position.squares[xy1] & 8) != 0) ? Gfx
					.loadImage("/selected2.png") : Gfx.loadImage("/selected.png");
			drawPiece(g, img, xy1);
			img = ((game.position.squares[xy2] & 8) != 0) ? Gfx
					.loadImage("/selected2.png") : Gfx.loadImage("/selected.png");
			drawPiece(g, img, xy2);
		} else if (this.selected > 0) {
			drawPiece(g, ((game.position.squares[this.selected] & 8) != 0) ? Gfx
					.loadImage("/selected2.png") : Gfx.loadImage("/selected.png"),
					this.selected);
		}
		// draws cursor
		int cursorXY = BoardUtil.squareAt(cursorX+3, cursorY+3);
		if (flipped)
			cursorXY = BoardUtil.flipSquare(cursorXY);
		// Cursor highlight appears only over the last move's squares or the selected piece.
		if (cursorXY == xy1 || cursorXY == xy2 || cursorXY == this.selected) {
			Image img = ((game.position.squares[cursorXY] & 8) != 0) ? Gfx
					.loadImage("/cursor.png") : Gfx.loadImage("/cursor2.png");
			drawPiece(g, img, cursorXY);
		}
		drawPiece(g, Gfx.loadImage("/shou.png"), cursorXY);
	}

	/** Processes the info held in any user command. */
	public final void handleInput(int commands) {
		int cursorAddX = 0;
		int cursorAddY = 0;
		if (state == 2) {
			return;
		}
		// select or move
		if (hasFlag(commands, 16416)) {
			boolean moved = false;
			lastMove = 0;
			int xy = BoardUtil.squareAt(cursorX+3, cursorY+3);
			if (flipped) {
				xy = BoardUtil.flipSquare(xy);
			}
			byte piece = game.position.squares[xy];
			hints=null;
			// A piece of the side to move selects it and rebuilds the hint grid; otherwise the
			// cursor square is a target.
			if ((piece & BoardUtil.sideTag(game.position.side)) != 0) {
				selected = xy;//选中棋子位置
				int[][] mat =new int[9][10];
				int x=0,y=0;
				for (int d = 0; d < 256; ++d) {
					if (game.position.isLegalMove(BoardUtil.move(selected, d))) {
						if(flipped==false){
							x=BoardUtil.fileX(d)-3;
							y=BoardUtil.rankY(d)-3;
						}else{
							// When flipped, screen coordinates are mirrored, e.g. board column 4
							// (screen 1) shows at screen column 7.
							x=8-(BoardUtil.fileX(d)-3);
							y=9-(BoardUtil.rankY(d)-3);
						}
						// Legal targets outside the 9x10 grid are left out of the hint matrix.
						if(x>=0&&x<=8&&y>=0&&y<=9){
							mat[x][y]=1;//可下子位置
						}						
					}
				}
				hints = mat;
			} else if (selected > 0) {
				int move = BoardUtil.move(selected, xy);
				if (game.position.isLegalMove(move)) {
					// Read before makeMove, because afterwards the target square holds the moving
					// piece.
					byte captured = game.position.squares[
							BoardUtil.dst(move)];
					if (game.position.makeMove(move)) {
						moved = true;
						if (captured > 0) {
							// a piece has been captured
							game.position.clearHistory();
						}
						selected = 0;						
						lastMove = move;
						BaseScreen.playMusic("/down.mid", 1);
					}
				}
				if (moved) {
					// After the player's move the engine answers; false means the game has ended
					// and state goes to 3.
					if (!playComputerMove()) {
						state = 3;
						return;
					}
				}
			}
			System.gc();
		} else {
			if (hasFlag(commands, 1028)) {
				cursorAddY = -1;
			} else if (hasFlag(commands, 2304)) {
				cursorAddY = 1;
			} else if (hasFlag(commands, 4112)) {
				cursorAddX = -1;
			} else if (hasFlag(commands, 8256)) {
				cursorAddX = 1;
			}
			// The cursor wraps around: adding 9 and 10 keeps the modulo from going negative, e.g.
			// -1 becomes 8.
			cursorX = (cursorX + cursorAddX + 9) % 9;
			cursorY = (cursorY + cursorAddY + 10) % 10;
		}
	}

	/**
	 * Returns false when the game ends before or after the engine's reply; otherwise plays
	 * game.bestMove and puts the cursor on its target.
	 */
	private boolean playComputerMove() {
		if (evaluate(false)) {
			return false;
		}
		game.search(level);
		game.position.makeMove(game.bestMove);
		lastMove = game.bestMove;
		int xy = BoardUtil.dst(lastMove);
		if (flipped)
			xy = BoardUtil.flipSquare(xy);
		cursorX = BoardUtil.fileX(xy)-3;
		cursorY = BoardUtil.rankY(xy)-3;
		state = 1;
		if (evaluate(true)) {
			return false;
		}
		return true;
	}

	private boolean evaluate(boolean flipScore) {
		if (game.position.isMate()) {
			// flipScore tells whose turn ended the game, so the same end state gives result 1 or 2
			// depending on the caller.
			result = flipScore ? (byte) 1 : (byte) 2;
			return true;
		}
		int n = game.position.repetitionStatus(3);
		if (n > 0) {
			int score = flipScore ? -game.position.repetitionValue(n) : game.position
					.repetitionValue(n);
			if (score <= 900 && score < -900) {
				result = 2;
			} else {
				result = 1;
			}
			return true;
		}
		return false;
	}

	/** Checks if an integer has a flag active or not. */
	private static boolean hasFlag(int value, int flag) {
		return ((value & flag) != 0);
	}

	/** Returns actual game state. */
	public final int getState() {
		return state;
	}

	/** Returns the game result, 1 or 2. */
	public final byte getWinner() {
		return result;
	}

	/* AUX METHODS FOR LOADING THREAD */

	/** Returns current loading progress. */
	static int progressOf(GameBoard b) {
		return b.loadProgress;
	}

	/** Loads all board images and stores them. */
	static void loadImages(GameBoard b) {
		// Images are static and loaded once for all boards; null names leave empty slots so piece
		// codes index the array directly.
		if (pieceImages == null) {
			pieceImages = new Image[PIECE_NAMES.length];
			for (int i = 0; i < PIECE_NAMES.length; ++i) {
				if (PIECE_NAMES[i] == null)
					pieceImages[i] = null;
				else {
					pieceImages[i] = Gfx.loadImage("/" + PIECE_NAMES[i] + ".png");
				}
			}
						
		}
	}

	/** Sets the current game engine. */
	static void setGame(GameBoard b, ChessEngine g) {
		b.game = g;
	}

	/** Returns the current game engine. */
	static ChessEngine getGame(GameBoard b) {
		return b.game;
	}

	/** Sets the current loading progress. */
	static void setProgress(GameBoard b, int n) {
		b.loadProgress = n;
	}
}
