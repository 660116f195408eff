/*
 * Checks the pay gate on confirms in a quick game. Six confirms keep the canvas current, and the
 * seventh brings up the pay screen. Dismissed unpaid, it leaves the board locked; after a paid
 * answer it stops appearing.
 */
package com.valroto.chess;

import static com.valroto.chess.GameScreen.STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PayTest extends GameTest {
	/** From the 7th confirm the pay screen; unpaid, the board stays locked; only paid unlocks. */
	@Test
	public void payScreenFromTheSeventhConfirm() {
		quickGame();
		for (int i = 1; i <= 6; i++) {
			keys(FIRE);
			assertSame(GameMidlet.getCanvas(), current());
		}
		keys(FIRE);
		waitFor(() -> payScreen() != null);
		payScreenKey();
		waitFor(() -> current() == GameMidlet.getCanvas());
		assertEquals(STATE_PLAYING, screen.state);
		// The first stored record value stays 0 while the game is unpaid.
		assertEquals(0, GameScreen.loadRecord()[0]);
		keys(FIRE);
		waitFor(() -> payScreen() != null);
		payScreen().answer(true);
		waitFor(() -> current() == GameMidlet.getCanvas());
		keys(FIRE);
		assertNull(payScreen());
	}
}
