/*
 * Loads the board in the background, adding 10 to its progress on each pass until progress reaches
 * 100. At progress 30, 40, 50 and 60 it runs one setup step each: images, engine, position and
 * board reset.
 */
package com.valroto.chess;

import unnamed.ChessEngine;
import unnamed.BoardData;

final class LoadingThread extends Thread {
	private GameBoard board;

	LoadingThread(GameBoard board) {
		this.board = board;
	}

	public final void run() {
		while (GameBoard.progressOf(board) < 100) {
			switch(GameBoard.progressOf(board)) {
				case 30: {
					GameBoard.loadImages(board);
					break;
				}
				case 40: {
					GameBoard.setGame(board, new ChessEngine());
					break;
				}
				case 50: {
					GameBoard.getGame(board).position = new BoardData();
					break;
				}
				case 60: {
					board.reset();
				}
			}

			GameBoard.setProgress(board, GameBoard.progressOf(board) + 10);
		}
	}
}
