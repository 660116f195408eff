/*
 * Each turn reads the board's load progress, runs the step tied to that exact value and adds 5.
 * Images load at 30, a new ChessEngine is set at 40, its position is replaced at 50, and
 * resetBoard runs at 60. Other values only advance.
 */
package com.valroto.chess;

import unnamed.BoardData;
import unnamed.ChessEngine;
import unnamed.Log;

/**
 * Loads the board off the loop thread; the progress climbs by 5 and reaches 100 after resetBoard.
 */
final class AiThread extends Thread {
	private BoardScreen board;

	AiThread(BoardScreen board) {
		this.board = board;
	}

	public final void run() {
		try {
			while (BoardScreen.peekLoadProgress(board) < 100) {
				int value = BoardScreen.peekLoadProgress(board);
				switch (value) {
				case 30:
					BoardScreen.loadImages(board);
					break;
				case 40:
					BoardScreen.setBoardModel(board, new ChessEngine());
					break;
				case 50:
					BoardScreen.getBoardModel(board).position = new BoardData();
					break;
				case 60:
					board.resetBoard();//翻转时电脑先走
					break;
				default:
					break;
				}
				// Only exact values match a case, so a start value that does not land on 30 in
				// steps of 5 skips every step.
				BoardScreen.setLoadProgress(board, value + 5);
			}
		} catch (Exception e) {
			Log.error("AiThread.run", e);
		}
	}
}
