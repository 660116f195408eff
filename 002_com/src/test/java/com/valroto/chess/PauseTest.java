package com.valroto.chess;

import static com.valroto.chess.GameScreen.STATE_MAIN_MENU;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest extends GameTest {
	/** A paused game takes no keys; shown again (the host resumes it) it goes on by itself. */
	@Test
	public void resumesWhenShownAgain() {
		enter(STATE_MAIN_MENU);
		GameMidlet.getInstance().pauseApp();
		press(DOWN);
		// Gives the loop time to handle the key; paused, the cursor must stay at 0.
		pause(300);
		assertEquals(0, field(screen, "menuCursor"));
		// Another displayable is made current first, so startApp shows the canvas anew.
		Display.getDisplay(GameMidlet.getInstance()).setCurrent(new Form(""));
		GameMidlet.getInstance().startApp();
		// The DOWN queued during the pause is handled once play resumes.
		waitFor(() -> (Integer) field(screen, "menuCursor") == 1);
	}
}
