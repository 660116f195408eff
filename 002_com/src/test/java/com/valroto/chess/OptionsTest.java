package com.valroto.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class OptionsTest extends GameTest {
	/** Options (side: the computer moves first), help with back, exit with confirm. */
	@Test
	public void optionsHelpAndExit() {
		enter(5);
		keys(DOWN, DOWN, FIRE);
		assertEquals(6, screen.state);
		keys(56, 54, R);
		assertEquals("options leave by L only", 6, screen.state);
		keys(L, UP, UP, FIRE);
		waitState(7);
		assertEquals("computer moved first", 1, position().side);
		assertEquals(true, field(board(), "flipped"));
		keys(L, UP, FIRE, L);
		assertEquals(5, screen.state);
		keys(DOWN, DOWN, DOWN, FIRE);
		assertEquals(12, screen.state);
		keys(R, DOWN, DOWN, FIRE);
		assertTrue(screen.exitConfirmOpen);
		assertEquals(0, shown(0, 0));
		keys(R);
		assertEquals(0x203040, shown(0, 0));
		keys(FIRE, L);
		waitFor(() -> MIDletBridge.getMIDletContext(GameMidlet.getInstance()) == null);
	}
}
