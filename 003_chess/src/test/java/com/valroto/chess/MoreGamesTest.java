package com.valroto.chess;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Title row 2, more games: the platform request, then the MIDlet ends. */
public class MoreGamesTest extends GameTest {
	@Test
	public void moreGamesQuits() throws Exception {
		title();
		key(D, D, OK);
		// Polls up to 1 s; openGameWebsite ends the MIDlet whether or not the request is handled.
		for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() == GameMidlet.getInstance(); i++) {
			Thread.sleep(25);
		}
		assertFalse(MIDletBridge.getCurrentMIDlet() == GameMidlet.getInstance());
	}
}
