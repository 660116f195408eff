package com.valroto.chess;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Title row 0, loading, play from the start position, resign, the lost picture, title. */
public class QuickGameTest extends GameTest {
	/**
	 * 90 characters, rank by rank from the black back rank to the red one.
	 */
	static final String START = "bbbbbbbbb..........b.....b.b.b.b.b.b"
			+ "..................r.r.r.r.r.r.....r..........rrrrrrrrr";

	@Test
	public void playResignTitle() throws Exception {
		title();
		key(OK);
		until(7);
		assertEquals(START, board());
		key(L, D, L);
		shows(5, 5, 0x402a18);
		key(L);
		until(8);
		shows(120, 130, 0x707070);
		key(OK);
		until(5);
		// Resigning a quick game records no challenge.
		assertEquals("挑战0次 胜率0%", ChallengeStats.getSummary(0));
	}
}
