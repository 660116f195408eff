/*
 * Covers exit: the confirm opens black, the right soft key closes it, confirming leads to the
 * promotion screen, and the right soft key there ends the MIDlet.
 */
package com.valroto.chess;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit with confirm, the promotion screen, then the MIDlet ends. */
public class ExitTest extends GameTest {
	@Test
	public void exitConfirmPromoQuit() throws Exception {
		title();
		key(U, OK);
		shows(5, 5, 0);
		key(R);
		shows(5, 5, 0x203040);
		key(OK, L);
		until(14);
		shows(120, 160, 0x303060);
		key(R);
		// Polls for up to about one second until the emulator's current MIDlet changes.
		for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() == GameMidlet.getInstance(); i++) {
			Thread.sleep(25);
		}
		assertFalse(MIDletBridge.getCurrentMIDlet() == GameMidlet.getInstance());
	}
}
