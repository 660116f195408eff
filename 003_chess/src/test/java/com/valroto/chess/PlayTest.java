/*
 * Selects a piece with raw key codes, moves it, and checks that the board string shows the move
 * and a change on the top half.
 */
package com.valroto.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Select a piece (targets marked), move it, the computer replies. */
public class PlayTest extends GameTest {
	@Test
	public void selectMoveReply() throws Exception {
		title();
		key(OK);
		until(7);
		String before = board();
		key(-5);
		shows(199, 198, 0x00a000);
		key(-3, -3, -3, -5);
		String after = board();
		// Index 67 is file 4 of rank 7 and index 70 is file 7, so the piece from 70 now stands on
		// 67.
		assertEquals('r', after.charAt(67));
		assertEquals('.', after.charAt(70));
		assertFalse(before.substring(0, 45).equals(after.substring(0, 45)));
		assertEquals(7, s.state);
	}
}
