package com.valroto.chess;

import javax.microedition.lcdui.Display;

import unnamed.PayCallback;

/**
 * The pay screen's answer: paid unlocks the game; every answer shows the game canvas again.
 */
final class PayResultListener implements PayCallback {
	/**
	 * The screen passed in is not kept.
	 */
	PayResultListener(GameScreen screen) {
	}

	public final void payResult(boolean paid) {
		if (paid) {
			GameScreen.saveRecord(0, 0);
		}
		// Runs whether paid or not, so a refused payment also returns to the game.
		Display.getDisplay(GameMidlet.getInstance()).setCurrent(GameMidlet.getCanvas());
	}
}
