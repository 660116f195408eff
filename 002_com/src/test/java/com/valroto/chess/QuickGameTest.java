/*
 * Plays one move of a quick game and waits for the computer's answer, checking by pixel colour and
 * by the position's squares.
 */
package com.valroto.chess;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.BoardUtil;

public class QuickGameTest extends GameTest {
	/** Loading, select with hints, move, the computer's reply. */
	@Test
	public void playerMovesAndTheComputerReplies() {
		quickGame();
		assertEquals("board", 0xd8b070, shown(25, 33));
		keys(FIRE);
		assertEquals("hint above the cannon", 0x00c000, shown(12 + 27 * 7, 20 + 27 * 6));
		keys(LEFT, LEFT, LEFT, FIRE);
		// The wait ends once red is to move again and the board reports state 1, that is, after
		// the computer's reply.
		waitFor(() -> position().side == 0 && board().getState() == 1);
		assertEquals("red cannon on the centre file", 14, position().squares[BoardUtil.squareAt(7, 10)]);
		assertEquals(0, position().squares[BoardUtil.squareAt(10, 10)]);
	}
}
