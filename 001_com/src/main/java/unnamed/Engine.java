package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The game's settings, set by GameMidlet before the first screen is built, and the one
 * AudioPlayer. Vibrate, music, logo delay, startup mode and sound are kept but not read.
 */
public final class Engine {
  /**
   * Made on the first getInstance call and kept for the rest of the run.
   */
  private static Engine instance;
  /**
   * One player for the whole game, made with the class; every caller of getAudioPlayer gets this
   * same object.
   */
  private static final AudioPlayer audioPlayer = new AudioPlayer();
  private int screenWidth, screenHeight, frameDelay, defaultStyle, logoDelay, startupMode;
  private boolean soundEnabled, vibrate, music;
  private String helpText, aboutText;

  public static Engine getInstance() {
    if (instance == null) {
      instance = new Engine();
    }
    return instance;
  }

  public static AudioPlayer getAudioPlayer() {
    return audioPlayer;
  }

  public final void setScreenWidth(int w) {
    screenWidth = w;
  }

  public final int getScreenWidth() {
    return screenWidth;
  }

  public final void setScreenHeight(int h) {
    screenHeight = h;
  }

  public final int getScreenHeight() {
    return screenHeight;
  }

  public final Font getFont() {
    // Looked up on each call with the last style set; before setDefaultStyle the style is 0, which
    // is Font.STYLE_PLAIN.
    return Font.getFont(Font.FACE_SYSTEM, defaultStyle, Font.SIZE_MEDIUM);
  }

  public final void setDefaultStyle(int style) {
    defaultStyle = style;
  }

  public final void setHelpText(String text) {
    helpText = text;
  }

  public final String getHelpText() {
    return helpText;
  }

  public final void setAboutText(String text) {
    aboutText = text;
  }

  public final String getAboutText() {
    return aboutText;
  }

  /** Milliseconds per frame of the loop in ExitHelper. */
  public final void setFrameDelay(int ms) {
    frameDelay = ms;
  }

  /**
   * ExitHelper sleeps this less the frame's work; 0 or less makes every frame sleep 1 ms.
   */
  public final int getFrameDelay() {
    return frameDelay;
  }

  public final void setSoundEnabled(boolean on) {
    soundEnabled = on;
  }

  public final void setVibrate(boolean on) {
    vibrate = on;
  }

  public final void setMusic(boolean on) {
    music = on;
  }

  public final void setLogoDelay(int delay) {
    logoDelay = delay;
  }

  public final void setStartupMode(int m) {
    startupMode = m;
  }
}
