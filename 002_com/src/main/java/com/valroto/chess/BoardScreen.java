/*
 * Draws and drives a Chinese-chess board over a ChessEngine model: paint renders the board image,
 * the pieces, move hints, the last-move or selection highlight and a hand cursor, while handleKey
 * moves the cursor, selects pieces, plays the player's move and then asks the engine for a reply.
 * Squares are indices 0 to 255 filtered by BoardUtil.inBoard, and fileX and rankY minus 3 give the
 * 0–8 column and 0–9 row used for pixels and for the cursor. When flipped, flipSquare maps between
 * board squares and screen squares both when drawing and when reading the cursor. The model must
 * be attached with setBoardModel, and setGameOptions called, before resetBoard, paint or handleKey
 * use it.
 */
package com.valroto.chess;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Util;
import unnamed.ChessEngine;
import unnamed.BoardUtil;

public final class BoardScreen
{
	  /**
	   * Engine whose position supplies squares and side to move; null until setBoardModel.
	   */
	  private ChessEngine model;      //模型

	  /**
	   * Column 0..8 in screen coordinates, so a flipped board flips it before it is used as a
	   * square.
	   */
	  private int cursorX;  //光标X坐标
	  /**
	   * Row 0..9 in screen coordinates; handleKey wraps both with modulo.
	   */
	  private int cursorY;  //光标Y坐标

	  /**
	   * Board square of the player's chosen piece; 0 means none, and paint tests it with > 0.
	   */
	  private int selectedPos; //已选择
	  /**
	   * Encoded move read with BoardUtil.src and dst; 0 means none, and while it is set paint
	   * shows it instead of the selection.
	   */
	  private int lastMove; //上一步走法

	  /**
	   * checkGameOver sets 1 when mate is found after the engine's move and 2 when it is found
	   * before; setGameOptions resets it to 1.
	   */
	  private byte resultCode;	//结果

	  private int boardX;    //棋盘X坐标
	  private int boardY;    //棋盘Y坐标
	  /**
	   * The constructor overrides these with 27.
	   */
	  private int cellWidth = 24, cellHeight = 24;//棋盘宽24高度24
	  private int state;    //状态   
	  private boolean flipped = false; 
	  
	  /**
	   * Static, so every board shares it; indexed by the piece byte stored in squares and filled
	   * once by loadImages.
	   */
	  private static Image [] pieceImages; //棋盘棋子图片

	  private int level = 0;
	  private int handicap = 0;
	  private int  endgame = 0;
	  /**
	   * Indexed [column][row] in screen coordinates, 9 by 10; 1 marks a legal destination of the
	   * selected piece, and null hides all hints.
	   */
	  private int[][] tip =  null; //可走位置提示
	  private int loadProgress = 0;
	  
	  private int step = 0;
	  
	  //game constants
	  private static final int GAME_NOT_READY = 0;
	  private static final int GAME_BOT_THINKING = 1;
	  private static final int GAME_USER_THINKING = 2;
	  static final int GAME_OVER = 3;
	  
	  //图片名称
	  private static final String[] pieceImageNames = {
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  "rk","ra","rb","rn","rr","rc","rp",null,
		  "bk","ba","bb","bn","br","bc","bp"
	  };
	  
		public BoardScreen() {
		    this.boardX = 12;
		    this.boardY = 20;
		    this.cellWidth = 27;
		    this.cellHeight = 27;
		  }
		  
	 /**
	  * flipFlag 1 draws the board rotated, and resetBoard then lets the computer move first. A
	  * handicap start is loaded when endgame is -1; otherwise endgame n is loaded.
	  */
	 public final void setGameOptions( int level, int handicap, int flipFlag, int endgame )
	 {
	
		 this.level = level;
		 this.handicap = handicap;
		 this.flipped = (flipFlag == 1);
		 this.endgame = endgame;
		 
		 // Reset so a new game reports no result left over from the previous one.
		 resultCode = 1;

	 }

	 public final int getLoadProgress()
	 {
	     return this.loadProgress;
	 }

	// 开始加载
	 public final void startLoading()
	 {
		 // Zeroed before the loader thread starts so a caller polling getLoadProgress never sees
		 // the previous load's value.
		 loadProgress = 0;
		 new AiThread(this).start();//开线程
	 }

	 // 重置
	 public final void resetBoard()
	 {
		 // -1 loads the handicap start through loadLevel; any other value passes both handicap and
		 // endgame to loadPosition.
		 if ( endgame == -1 )
			 model.position.loadLevel(handicap);

		 else
			 model.position.loadPosition(handicap, endgame);
		
		 cursorX = cursorY = 7;
		 // Clearing both removes every highlight, and clearing tip removes the hints, before the
		 // first paint.
		 lastMove = selectedPos = 0;
		 tip = null;
		 state = GAME_NOT_READY;
		 
		 if ( flipped )
		 {
			 // On a flipped board the engine moves at once; makeMove sets lastMove, the cursor and
			 // GAME_BOT_THINKING.
			 makeMove(); //电脑先下
		 }

	 }
	 
	 //画棋子
	 private void drawPieceAt( Graphics canvasGraphics, Image image, int pos )
	 {
		 // Flipping here lets callers pass board squares; anchor 3 is HCENTER|VCENTER, so file 3
		 // rank 3 centres on (boardX, boardY).
		 if (flipped) pos = BoardUtil.flipSquare(pos);
		 int posX = boardX + (BoardUtil.fileX(pos) - 3) * cellWidth;
		 int posY = boardY + (BoardUtil.rankY(pos) - 3) * cellHeight;
		 canvasGraphics.drawImage(image, posX, posY, 3);
	 }


	 public final void paint( Graphics canvasGraphics )
	 {
	     Image b_img = Util.getImage("/bobg.png");//棋盘

	     // Anchor 0 is TOP|LEFT, so the board image's corner sits on the same point that file 3
	     // rank 3 pieces centre on.
	     canvasGraphics.drawImage(b_img, boardX, boardY, 0);

	     //绘制当前棋盘棋子
	     for (int j = 0; j < 256; j++) {
	    	 if ( BoardUtil.inBoard(j) )
	    	 {
	    		 byte v = this.model.position.squares[j];
	    		 // Zero is an empty square; a piece is drawn over a base image.
	    		 if ( v > 0 )
	    		 {
	    			 Image p_img = pieceImages[v];
	    			 // 先画棋子底图，再画棋子
	    			 drawPieceAt( canvasGraphics, Util.getImage("/pg.png"), j );
	    			 drawPieceAt( canvasGraphics, p_img, j );
	    		 }
	    	 }
	     }
	     
	     //画可走位置提示
		if (tip != null) {
			for (int x = 0; x < tip.length; x++) {//左右
				for (int y = 0; y < tip[x].length; y++) {//上下
					// Grid indices are already screen columns and rows, so no flip is applied, and
					// column 0 lands where file 3 does in drawPieceAt.
					if (tip[x][y] == 1) {						
						Image choice = Util.getImage("/tishi.png");
						int posX = boardX  + x *  cellWidth;
						int posY = boardY  + y * cellHeight;
						
						canvasGraphics.drawImage(choice, posX, posY, 3);
					}
				}
			}
		}
		
		Graphics g = canvasGraphics;
	    int main = 0, sub = 0;
		if ( lastMove > 0 ){
			main = BoardUtil.src(lastMove);
			sub = BoardUtil.dst(lastMove);
			// The highlight image depends on bit 8 of the piece byte: values 8–15 have it set,
			// 16–23 do not; an empty square takes the second image.
			Image p_img = ((this.model.position.squares[main] & 8) != 0) ?
					Util.getImage("/selected2.png") : Util.getImage("/selected.png");
					drawPieceAt( g, p_img, main );
			p_img = ((this.model.position.squares[sub] & 8) != 0) ?
					Util.getImage("/selected2.png") : Util.getImage("/selected.png");
					drawPieceAt( g, p_img, sub );
		}
		else if ( selectedPos > 0 )//选择
		{
			Image p_img = ((this.model.position.squares[selectedPos] & 8) != 0) ?
					Util.getImage("/selected2.png") : Util.getImage("/selected.png");
					drawPieceAt( g, p_img, selectedPos );
		}
	   
	     // The cursor is flipped into a board square so it can be compared with main, sub and
	     // selectedPos, which are all board squares.
	     int curSF = BoardUtil.squareAt(cursorX+3,cursorY+3);
	     
	        //绘制光标
	     if (this.flipped) curSF = BoardUtil.flipSquare(curSF);
	     // The cursor image is drawn only over a highlighted square; its image choice is the
	     // reverse of the highlight's for the same bit.
	     if ( curSF == main || curSF == sub || curSF == selectedPos )
	     {
			 Image p_img = ((this.model.position.squares[curSF] & 8) != 0) ?
					 Util.getImage("/cursor.png") : Util.getImage("/cursor2.png");
					 drawPieceAt( g, p_img, curSF );
	     }
	     
	     	// The square is flipped back to screen coordinates and drawn directly rather than
	     	// through drawPieceAt, which would flip it again; the hand is drawn at TOP|LEFT,
	     	// shifted 5 pixels left.
	     	int handPos = this.flipped ? BoardUtil.flipSquare(curSF) : curSF;
			int posX = boardX  + (BoardUtil.fileX(handPos) - 3) *  cellWidth;
			int posY = boardY  + (BoardUtil.rankY(handPos)- 3) * cellHeight;
			g.drawImage( Util.getImage("/shou.png"), posX - 5, posY, 0 );
	 }
	 
	 public final void handleKey( int key )
	 {
		 // Keys are ignored while the state is GAME_USER_THINKING.
		 if ( getState() == GAME_USER_THINKING ) {
			 
		 }else
		 {
			// Keys are bit masks; hasFlag accepts a key that shares any bit with a mask, and
			// confirm leaves cx and cy at 0.
			int cx = 0, cy = 0;
			// 确定键
			if ( hasFlag(key, 16416 ))
			{
				// step counts confirm presses. From the seventh press on, if unlockFlags[0] differs
				// from the stored score, showPayScreen is called and the key is consumed.
				step++;
				GameScreen.scores[0] = GameScreen.loadRecord()[0];
				if ( GameScreen.unlockFlags[0] != GameScreen.scores[0] && step >= 7 ){
					GameScreen.instance.showPayScreen( "00", "昔日球场上的英雄，变幻为棋盘上的棋子，足球战术尔虞我诈，每一个进球就仿佛将对手将死，每一个球员都历经拼杀，让足球带入禁区射进球门，无视观众的喧哗和裁判的无理，奋进吧！足球象棋的英雄们", 4);
					return;
				}
				
				// Cleared so the selection highlight, not the last move, shows after this press.
				lastMove = 0;
				//获取当前光标位置棋子
				int FocusIndex = BoardUtil.squareAt( cursorX+3, cursorY+3);
				if (this.flipped) FocusIndex = BoardUtil.flipSquare(FocusIndex);
				byte focussedPiece = this.model.position.squares[FocusIndex];
				tip = null;

				// A piece of the side to move replaces any earlier selection and rebuilds the hint
				// grid by testing every square 0–255 as a destination.
				if (( focussedPiece & BoardUtil.sideTag(this.model.position.side) ) != 0 )
				{
					this.selectedPos = FocusIndex;
					int x = 0, y = 0;
					int fp = this.selectedPos;
					int[][] res = new int[9][10];
					for ( int d = 0; d < 256; d++ )
					{
						int sp = BoardUtil.move(fp,d);
						if (this.model.position.isLegalMove(sp)){
							if (!this.flipped){
								x = BoardUtil.fileX(d) - 3;//更新X，Y
								y = BoardUtil.rankY(d) - 3;
							}else{
								// Flipped hints are mirrored into screen coordinates, e.g. column
								// 0 row 0 becomes (8, 9).
								x = 8 - (BoardUtil.fileX(d) - 3);
								y = 9 - (BoardUtil.rankY(d) - 3);
							}
							// 坐标在范围内
							if ( x >= 0 && x <= 8 && y >= 0 && y <= 9 )
							{
								res[x][y] = 1;
							}
						}
					}
					tip = res;
				}
				else if ( this.selectedPos > 0 )
				{
					// The focused square is the destination; the captured byte is read before
					// makeMove changes squares.
					int sp = BoardUtil.move(this.selectedPos, FocusIndex);
					boolean valid = this.model.position.isLegalMove(sp);
					if (valid) {
						byte captured = this.model.position.squares[BoardUtil.dst(sp)];
						valid = this.model.position.makeMove(sp);
											
						if (valid){
							if ( captured > 0 ){
								this.model.position.clearHistory();
							}
							this.selectedPos = 0;  
							this.lastMove = sp;
							
							// 播放落子音效
							SoundPlayer.play("/down.mid", 1);
						}
					}

					// The engine replies only after a legal player move; a false return means the
					// game ended, and the cursor is left unchanged.
					if (valid) {
						if (!makeMove()) {
							state = GAME_OVER;
							return;
						}
					}
				}
				System.gc();
			} else {
				// 上
				if (hasFlag(key, 1028))
					cy = -1;

				// 下
				else if (hasFlag(key, 2304))
					cy = 1;

				// 左
				else if (hasFlag(key, 4112))
					cx = -1;

				// 右
				else if (hasFlag(key, 8256))
					cx = 1;				
			}
			// Adding 9 and 10 keeps the modulo non-negative, e.g. cursorX 0 with cx -1 gives (0 -
			// 1 + 9) % 9 = 8.
			cursorX = (cursorX + cx + 9) % 9;
			cursorY = (cursorY + cy + 10) % 10;			
		 }
	 }
	 
	 // 电脑走棋
	 private boolean makeMove()
	 {
		 // Checks the position left by the player before searching, so a finished game gets no
		 // engine move and resultCode comes from the false branch.
		 if ( checkGameOver(false) )
			 return false;
		 
		 // search fills bestMove for the given level, which makeMove then plays on the same
		 // position.
		 model.search(level);
		 model.position.makeMove(model.bestMove);// 执行走法
		 lastMove = model.bestMove;
		 
		 // The cursor moves onto the engine's destination, converted to screen coordinates when
		 // flipped.
		 int p = BoardUtil.dst(lastMove);
		 if(flipped ) p = BoardUtil.flipSquare(p);
		 
		 cursorX = BoardUtil.fileX(p) - 3;
		 cursorY = BoardUtil.rankY(p) - 3;
		 state = GAME_BOT_THINKING;

		 // 判断游戏是否结束了
		 if ( checkGameOver(true) )
			 return false;

		 return true;
	 }
	 /**
	  * 检测游戏是否将死
	  * 
	  * @param botThinking  AI(电脑)思考结束
	  */
	 private boolean checkGameOver( boolean botThinking )
	 {
		 boolean mate = this.model.position.isMate();
		 if ( mate )
		 {
			 resultCode = (byte) (botThinking?1:2);
			 return true;
		 }
		 
		int repetition = model.position.repetitionStatus(3); 
	     if ( repetition > 0 )
	     {
	    	 int scr = model.position.repetitionValue(repetition);
	    	 // The repetition value is negated after the engine's move, so the same position is
	    	 // scored from the other side.
	    	 scr = botThinking?-scr:scr;

	    	 resultCode = (byte) ((scr <= 900 && scr < -900)?2:1);
	    	 
	    	 return true;
	     }

		 return false;
	 }
	 
	 private static boolean hasFlag(int a,int b)
	 {
		// True when a and b share at least one bit.
		return((a&b)!=0);
	 }
	 
	 public final int getState()
	 {
		 return state;
	 }
	 
	 public final byte getResultCode() {
		 return resultCode;
	 }		 
	 
	 static int peekLoadProgress( BoardScreen board ) {
		 return board.loadProgress;
	 }
	 
	 static void setLoadProgress( BoardScreen board, int value ) {
		 board.loadProgress = value;
	 }
	 
	 static void loadImages( BoardScreen board ) {
		 // Images load once for all boards; slots whose name is null stay null.
		 if ( pieceImages == null )
		 {
		 	pieceImages = new Image[24];
			for (int j = 0; j < 24; j++) {
				if (pieceImageNames[j] == null) {
					pieceImages[j] = null;
				}
				else {
					pieceImages[j] = Util.getImage( "/" + pieceImageNames[j] + ".png");
				}
			}
		 }
	 }	 
	 
	 /**
	  * Must run before resetBoard, paint or handleKey, which all dereference model.
	  */
	 static void setBoardModel( BoardScreen board, ChessEngine engine ) {
		 board.model = engine;
	 }
	 
	 static ChessEngine getBoardModel( BoardScreen board ) {
		 return board.model;
	 }
}
