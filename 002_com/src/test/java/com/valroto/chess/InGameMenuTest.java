/*
 * Drives the in-game menu of a quick game with the key helpers and checks each result by a pixel
 * colour at a fixed point or by a state field of the screen. It covers continue, the sound toggle,
 * help and its return, the main-menu confirm, and resign.
 */
package com.valroto.chess;

import static com.valroto.chess.GameScreen.STATE_HELP;
import static com.valroto.chess.GameScreen.STATE_MAIN_MENU;
import static com.valroto.chess.GameScreen.STATE_PLAYING;
import static com.valroto.chess.GameScreen.STATE_WIN_LOSE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InGameMenuTest extends GameTest {
	/**
	 * Colour of the highlight bar under the selected menu row. The rows checked sit 20 pixels
	 * apart, at y 81, 101, 121 and 141.
	 */
	static final int BAR = 0xd5de46;

	/** Continue, sound settings, help and back, main menu with confirm. */
	@Test
	public void menuItems() {
		quickGame();
		keys(L);
		assertEquals(BAR, shown(31, 81));
		keys(FIRE);
		assertEquals("continue: board again", 0xd8b070, shown(25, 33));
		keys(L, DOWN, DOWN, FIRE);
		// The flag is read before the toggle, so the check holds whichever way the sound started.
		boolean sound = SoundPlayer.soundOn;
		keys(52);
		assertEquals(!sound, SoundPlayer.soundOn);
		keys(54, L);
		assertEquals(BAR, shown(31, 121));
		keys(DOWN, FIRE);
		assertEquals(STATE_HELP, screen.state);
		keys(R);
		assertEquals(STATE_PLAYING, screen.state);
		assertEquals(BAR, shown(31, 141));
		keys(DOWN, FIRE);
		assertTrue(screen.mainMenuConfirmOpen);
		assertEquals(0, shown(0, 0));
		keys(R);
		assertFalse(screen.mainMenuConfirmOpen);
		String record = GameRecords.formatRecord(0);
		keys(FIRE, L);
		assertEquals(STATE_MAIN_MENU, screen.state);
		assertEquals("a quick game records no challenge", record, GameRecords.formatRecord(0));
	}

	/** Resign asks first, then shows the result; OK goes back to the main menu. */
	@Test
	public void resign() {
		quickGame();
		keys(L, DOWN, FIRE, R);
		assertEquals(BAR, shown(31, 101));
		keys(FIRE, L);
		assertEquals(STATE_WIN_LOSE, screen.state);
		assertEquals("lost", 0xa02020, shown(120, 110));
		keys(FIRE);
		assertEquals(STATE_MAIN_MENU, screen.state);
	}
}
