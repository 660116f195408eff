package com.valroto.chess;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sound prompt, logo splash, title with its seven items. */
public class StartupTest extends GameTest {
	@Test
	public void promptSplashTitle() throws Exception {
		until(110);
		// The prompt shows the logo at (120, 100) and the question strip at the bottom.
		shows(120, 100, 0xa03030);
		shows(120, 300, 0x404040);
		key(L);
		until(111);
		assertTrue(BaseScreen.soundOn);
		// (191, 160) is the right logo place, 71 px right of the centre.
		shows(191, 160, 0x3060a0);
		until(5);
		shows(5, 5, 0x203040);
		shows(160, 275, 0xc0a060);
	}
}
