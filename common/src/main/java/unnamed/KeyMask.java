package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The key mask of all three games' canvases: bit n digit n, bits 10..14 up, down, left, right,
 * fire (game actions), 15/16 left/right soft key (-6/-7, checked before getGameAction).
 */
public final class KeyMask {
  private KeyMask() {
  }

  /** 0 for a key that is none of these. */
  public static int of(Canvas canvas, int keyCode) {
    // The soft keys are tested first, so they never reach getGameAction.
    if (keyCode == -6) {
      return 1 << 15;
    } else if (keyCode == -7) {
      return 1 << 16;
    } else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
      return 1 << (keyCode - Canvas.KEY_NUM0);
    }
    try {
      // A code that is no key makes getGameAction throw IllegalArgumentException; such keys, and
      // unlisted game actions, give 0.
      switch (canvas.getGameAction(keyCode)) {
        case Canvas.UP:
          return 1 << 10;
        case Canvas.DOWN:
          return 1 << 11;
        case Canvas.LEFT:
          return 1 << 12;
        case Canvas.RIGHT:
          return 1 << 13;
        case Canvas.FIRE:
          return 1 << 14;
      }
    } catch (IllegalArgumentException e) {
      Log.info("KeyMask.of: no game action for " + keyCode);
    }
    return 0;
  }
}
