/*
 * Walks from the main menu through options, a game where the computer opens, help and the exit
 * confirm. It ends when the emulator no longer holds a context for the MIDlet.
 */
package com.valroto.chess;

import static com.valroto.chess.GameScreen.STATE_HELP;
import static com.valroto.chess.GameScreen.STATE_MAIN_MENU;
import static com.valroto.chess.GameScreen.STATE_PLAYING;
import static com.valroto.chess.GameScreen.STATE_SELECT_OPTIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class OptionsTest extends GameTest {
	/** Options (side: the computer moves first), help with back, exit with confirm. */
	@Test
	public void optionsHelpAndExit() {
		enter(STATE_MAIN_MENU);
		keys(DOWN, DOWN, FIRE);
		assertEquals(STATE_SELECT_OPTIONS, screen.state);
		keys(56, 54, R);
		assertEquals("options leave by L only", STATE_SELECT_OPTIONS, screen.state);
		keys(L, UP, UP, FIRE);
		waitState(STATE_PLAYING);
		// Side 1 to move means one move has already been made, so the computer opened the game.
		assertEquals("computer moved first", 1, position().side);
		assertEquals(true, field(board(), "flipped"));
		keys(L, UP, FIRE, L);
		assertEquals(STATE_MAIN_MENU, screen.state);
		keys(DOWN, DOWN, DOWN, FIRE);
		assertEquals(STATE_HELP, screen.state);
		keys(R, DOWN, DOWN, FIRE);
		assertTrue(screen.exitConfirmOpen);
		assertEquals(0, shown(0, 0));
		keys(R);
		assertEquals(0x203040, shown(0, 0));
		keys(FIRE, L);
		// Success here is the MIDlet's context going away, not a state value.
		waitFor(() -> MIDletBridge.getMIDletContext(GameMidlet.getInstance()) == null);
	}
}
