/*
 * Opens the pause menu of a quick game with the left soft key and checks continue, turning sound
 * on, the main-menu confirm, and that leaving records nothing.
 */
package com.valroto.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Pause menu: continue, sound setting, main menu with confirm. */
public class PauseTest extends GameTest {
	@Test
	public void pauseMenu() throws Exception {
		title();
		key(OK);
		until(7);
		key(L);
		shows(40, 80, 0xd5de46);
		key(OK);
		shows(23, 44, 0xd8b070);
		key(L, D, D, L, RT);
		assertTrue(BaseScreen.soundOn);
		key(L);
		shows(40, 120, 0xd5de46);
		key(D, D, L);
		shows(5, 5, 0);
		key(R);
		shows(40, 160, 0xd5de46);
		// Read before leaving, so the check compares the same summary string.
		String record = ChallengeStats.getSummary(0);
		key(L, L);
		until(5);
		assertEquals("a quick game records no challenge", record, ChallengeStats.getSummary(0));
	}
}
