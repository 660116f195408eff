package com.valroto.chess;

import unnamed.AudioPlayer;
import unnamed.BoardData;

/**
 * Advances the board's loading stage in steps of 10 until it reaches 100; GameMenuScreen shows
 * this stage as percent while in state 9.
 */
final class LoadingThread extends Thread {
	private GameBoard board;

	LoadingThread(GameBoard canvas) {
		board = canvas;
	}

	public final void run() {
		while (GameBoard.getStage(board) < 100) {
			switch(GameBoard.getStage(board)) {
				// Stage 30 is advanced an extra step before the shared +10, so stage 40 is skipped
				// and BoardData is not created on that path.
				case 30: {
					GameBoard.advanceStage(board);
					break;
				}
				case 40: {
					GameBoard.setBoardData(board, new BoardData());
					break;
				}
				case 50: {
					GameBoard.getBoard(board).audio = new AudioPlayer();
					break;
				}
				case 60: {
					board.build();
				}
			}

			GameBoard.setStage(board, GameBoard.getStage(board) + 10);
		}
	}
}
