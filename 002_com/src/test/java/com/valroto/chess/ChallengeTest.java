/*
 * Drives the game screen through role choice, slide-in, map and challenge card into an endgame,
 * resigns, and checks the record text of opponent 1 before and after. Each move on the map waits
 * until the slide flags settle before the next key.
 */
package com.valroto.chess;

import static com.valroto.chess.GameScreen.STATE_MAIN_MENU;
import static com.valroto.chess.GameScreen.STATE_PLAYING;
import static com.valroto.chess.GameScreen.STATE_SELECTED_ROLE;
import static com.valroto.chess.GameScreen.STATE_SELECT_CHALLENGE;
import static com.valroto.chess.GameScreen.STATE_SELECT_MAP;
import static com.valroto.chess.GameScreen.STATE_SLIDE_MAN;
import static com.valroto.chess.GameScreen.STATE_WIN_LOSE;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChallengeTest extends GameTest {
	/**
	 * True only when pieceSettled, xSettled and ySettled are all true.
	 */
	static boolean settled() {
		return (Boolean) field(screen, "pieceSettled") && (Boolean) field(screen, "xSettled") && (Boolean) field(screen, "ySettled");
	}

	/** Player, slide-in, map, card, endgame, result kept per opponent; R steps back. */
	@Test
	public void challengeKeepsTheResultPerOpponent() {
		enter(STATE_MAIN_MENU);
		keys(DOWN, FIRE);
		assertEquals(STATE_SELECTED_ROLE, screen.state);
		keys(RIGHT, FIRE);
		assertEquals(STATE_SLIDE_MAN, screen.state);
		keys(FIRE);
		assertEquals(STATE_SELECT_MAP, screen.state);
		waitFor(ChallengeTest::settled);
		keys(DOWN);
		waitFor(ChallengeTest::settled);
		waitFor(() -> shown(41, 248) == 0xf0d060);
		keys(FIRE);
		assertEquals(STATE_SELECT_CHALLENGE, screen.state);
		assertEquals("挑战0次 胜率0%", GameRecords.formatRecord(1));
		keys(DOWN, FIRE);
		waitState(STATE_PLAYING);
		assertEquals(1, field(screen, "portraitIndex"));
		assertEquals(0x6080c0, shown(2, 300));
		// Resigns through the pause menu; this counts as one challenge with no win.
		keys(L, DOWN, FIRE, L);
		assertEquals(STATE_WIN_LOSE, screen.state);
		assertEquals("挑战1次 胜率0%", GameRecords.formatRecord(1));
		keys(FIRE);
		assertEquals(STATE_SELECT_MAP, screen.state);
		waitFor(ChallengeTest::settled);
		// R on the map goes back to role selection. The last check shows selectedRole is 0 again
		// after passing through it.
		keys(R);
		assertEquals(STATE_SELECTED_ROLE, screen.state);
		keys(FIRE, FIRE);
		waitFor(ChallengeTest::settled);
		keys(FIRE);
		assertEquals("back key reset the arena", 0, field(screen, "selectedRole"));
	}
}
