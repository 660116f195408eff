/*
 * Holds the game's settings in one shared object, each with a plain setter. Vibration, splash
 * delay and notation style have setters only, so nothing shown reads them.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The game's settings: GameMidlet sets them, the screens and the canvas read them.
 */
public final class Provider {
  /**
   * Created when the class loads, so getInstance needs no null check and every caller gets the
   * same object.
   */
  private static final Provider instance = new Provider();
  private int screenWidth;
  private int screenHeight;
  private boolean fullScreen;
  private boolean soundEnabled;
  private int frameDelay;
  private boolean vibrationEnabled;
  private int splashDelay;
  private String helpText;
  private String aboutText;
  private int notationStyle;
  private int backgroundColor;
  private final int[] values = new int[9];

  public static Provider getInstance() {
    return instance;
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  public void setScreenWidth(int w) {
    screenWidth = w;
  }

  public int getScreenHeight() {
    return screenHeight;
  }

  public void setScreenHeight(int h) {
    screenHeight = h;
  }

  /**
   * GameCanvas reads this once in its constructor, so a later change does not reach an existing
   * canvas.
   */
  public boolean isFullScreen() {
    return fullScreen;
  }

  public void setFullScreen(boolean on) {
    fullScreen = on;
  }

  public boolean isSoundEnabled() {
    return soundEnabled;
  }

  public void setSoundEnabled(boolean on) {
    soundEnabled = on;
  }

  /**
   * GameCanvas sleeps this long after every loop turn, whether paused or not; it stays 0 until
   * set.
   */
  public int getFrameDelay() {
    return frameDelay;
  }

  public void setFrameDelay(int ms) {
    frameDelay = ms;
  }

  public void setVibrationEnabled(boolean on) {
    vibrationEnabled = on;
  }

  public void setSplashDelay(int delay) {
    splashDelay = delay;
  }

  public String getHelpText() {
    return helpText;
  }

  public void setHelpText(String text) {
    helpText = text;
  }

  public String getAboutText() {
    return aboutText;
  }

  public void setAboutText(String text) {
    aboutText = text;
  }

  public void setNotationStyle(int style) {
    notationStyle = style;
  }

  /**
   * GameCanvas fills the whole canvas with this colour before each paint; it is 0, black, until
   * set.
   */
  public int getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(int color) {
    backgroundColor = color;
  }

  /**
   * Ignores notationStyle and every stored setting and gives the device's default font.
   */
  public Font getFont() {
    return Font.getDefaultFont();
  }

  /**
   * Returns the array itself, so a caller that writes into it changes the nine shared values.
   */
  public int[] getValues() {
    return values;
  }
}
