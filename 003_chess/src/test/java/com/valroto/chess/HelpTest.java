package com.valroto.chess;

import org.junit.Test;

/** Help and about from the title and back; help from the pause menu returns to it. */
public class HelpTest extends GameTest {
	@Test
	public void helpAboutBack() throws Exception {
		title();
		key(D, D, D, D, OK);
		until(12);
		shows(120, 160, 0x604020);
		key(R);
		until(5);
		key(D, OK);
		until(13);
		key(R);
		until(5);
		// The cursor stayed on row 5; five U bring it to row 0, the quick game.
		key(U, U, U, U, U, OK);
		until(7);
		// In the pause menu the fourth row opens help; R returns to play.
		key(L, D, D, D, L);
		until(12);
		key(R);
		until(7);
		shows(40, 140, 0xd5de46);
	}
}
