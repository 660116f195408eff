package com.valroto.chess;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChallengeTest extends GameTest {
	static boolean settled() {
		return (Boolean) field(screen, "pieceSettled") && (Boolean) field(screen, "xSettled") && (Boolean) field(screen, "ySettled");
	}

	/** Player, slide-in, map, card, endgame, result kept per opponent; R steps back. */
	@Test
	public void challengeKeepsTheResultPerOpponent() {
		enter(5);
		keys(DOWN, FIRE);
		assertEquals(16, screen.state);
		keys(RIGHT, FIRE);
		assertEquals(17, screen.state);
		keys(FIRE);
		assertEquals(10, screen.state);
		waitFor(ChallengeTest::settled);
		keys(DOWN);
		waitFor(ChallengeTest::settled);
		waitFor(() -> shown(41, 248) == 0xf0d060);
		keys(FIRE);
		assertEquals(11, screen.state);
		assertEquals("挑战0次 胜率0%", GameRecords.formatRecord(1));
		keys(DOWN, FIRE);
		waitState(7);
		assertEquals(1, field(screen, "portraitIndex"));
		assertEquals(0x6080c0, shown(2, 300));
		keys(L, DOWN, FIRE, L);
		assertEquals(8, screen.state);
		assertEquals("挑战1次 胜率0%", GameRecords.formatRecord(1));
		keys(FIRE);
		assertEquals(10, screen.state);
		waitFor(ChallengeTest::settled);
		keys(R);
		assertEquals(16, screen.state);
		keys(FIRE, FIRE);
		waitFor(ChallengeTest::settled);
		keys(FIRE);
		assertEquals("back key reset the arena", 0, field(screen, "selectedRole"));
	}
}
