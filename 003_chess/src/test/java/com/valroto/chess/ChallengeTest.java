/*
 * Runs an endgame challenge from the title: moves across the opponent grid, opens a card, starts
 * and resigns, then checks the saved record.
 */
package com.valroto.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Grid, card with record and text, endgame challenge, resign, record saved, grid. */
public class ChallengeTest extends GameTest {
	@Test
	public void endgameChallenge() throws Exception {
		title();
		key(D, OK);
		until(10);
		shows(20, 50, 0x806050);
		key(RT, D);
		shows(100, 140, 0x806050);
		shows(20, 50, 0x302820);
		key(OK);
		until(11);
		card("挑战0次 胜率0%\n" + Opponents.DESCRIPTIONS[4] + "\n");
		key(D, L);
		until(7);
		// An endgame shows fewer than ten red or black pieces, unlike the 32 of a start position.
		assertTrue(board().replace(".", "").length() < 10);
		key(L, D, L, L);
		until(8);
		assertEquals("挑战1次 胜率0%", ChallengeStats.getSummary(4));
		key(OK);
		until(10);
	}
}
