/*
 * Follows start-up from the white splash through the sound prompt and the intro to the main menu,
 * with the right soft key turning sound off.
 */
package com.valroto.chess;

import static com.valroto.chess.GameScreen.STATE_INTRO_MOVIE;
import static com.valroto.chess.GameScreen.STATE_MAIN_MENU;
import static com.valroto.chess.GameScreen.STATE_SOUND_PROMPT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartUpTest extends GameTest {
	/** Splash, the sound question (right soft: no sound), the intro, any key to the main menu. */
	@Test
	public void startsIntoTheMainMenu() {
		assertEquals(0xffffff, shown(0, 0));
		waitState(STATE_SOUND_PROMPT);
		assertEquals(0, shown(0, 0));
		keys(R);
		assertEquals(STATE_INTRO_MOVIE, screen.state);
		assertFalse(SoundPlayer.soundOn);
		// Key code 49 is the 1 key; pressed this early, it must leave the intro running.
		keys(49);
		assertEquals("no skip before the title is in", STATE_INTRO_MOVIE, screen.state);
		waitFor(() -> (Integer) field(screen, "introPhase") > 20);
		keys(49);
		assertEquals(STATE_MAIN_MENU, screen.state);
		assertEquals(0x203040, shown(0, 0));
	}
}
