package com.valroto.chess;

import unnamed.BoardData;
import unnamed.ChessEngine;

/**
 * Runs resource loading off the UI thread so paint can show the board's loading progress.
 */
final class GameLoop extends Thread {
    private ChessBoard board;

    GameLoop(ChessBoard board) {
        this.board = board;
    }

    // Loads the board resources step by step while advancing the progress counter
    public final void run() {
        // Progress climbs by 5 each pass, so each case runs exactly once, in order 30, 40, 50, 60,
        // and the loop ends at 100.
        while (ChessBoard.getProgress(this.board) < 100) {
            switch (ChessBoard.getProgress(this.board)) {
                case 30:
                    ChessBoard.loadImages(this.board);
                    break;
                case 40:
                    ChessBoard.setEngine(this.board, new ChessEngine());
                    break;
                // Runs after the ChessEngine exists at 40, since it writes into that engine's position
                // field.
                case 50:
                    ChessBoard.getEngine(this.board).position = new BoardData();
                    break;
                case 60:
                    this.board.restart();
            }

            ChessBoard.setProgress(this.board, ChessBoard.getProgress(this.board) + 5);
        }

    }
}
