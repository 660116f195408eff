/*
 * Changes the settings and starts a game, then checks that the board is turned and one red knight
 * is missing.
 */
package com.valroto.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Settings reach the next game: computer first on a turned board, one knight handicap. */
public class SettingsTest extends GameTest {
	@Test
	public void sideAndHandicap() throws Exception {
		title();
		key(D, D, D, OK);
		until(6);
		key(RT);
		assertTrue(BaseScreen.soundOn);
		key(LF, D, RT, D, RT, L);
		assertFalse(BaseScreen.soundOn);
		until(5);
		key(U, U, U, OK);
		until(7);
		String b = board();
		// Black's back rank at the bottom shows the turned board. Index 7 on the top rank is the
		// knight the handicap removes, seen from the turned side.
		assertTrue(b.endsWith("bbbbbbbbb"));
		assertEquals('.', b.charAt(7));
		assertFalse(b.equals("rrrrrrr.r..........r.....r.r.r.r.r.r"
				+ "..................b.b.b.b.b.b.....b..........bbbbbbbbb"));
	}
}
