/*
 * Holds the screen size, frame delay, full-screen flag, font, and help and about texts in one
 * lazily created instance, and get hands that instance to every caller.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Settings singleton: GameMidlet fills it, the screens and the canvas read it.
 */
public final class Config {
	/**
	 * Created on the first call to get and reused after that.
	 */
	private static Config instance;

	/**
	 * Screen size in pixels. Screens copy it into their own fields when they are constructed, so
	 * it must be set before any screen is created.
	 */
	private int width;
	private int height;
	private boolean showFps;
	private boolean fullScreen;
	/**
	 * Milliseconds the canvas loop sleeps between frames; the tests set it to 20.
	 */
	private int frameDelay;
	private boolean loop;
	private int volume;
	private String helpText;
	private String aboutText;
	private int language;
	private Font font;

	public static Config get() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	public void setWidth(int w) {
		width = w;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int h) {
		height = h;
	}

	public int getHeight() {
		return height;
	}

	public void setShowFps(boolean b) {
		showFps = b;
	}

	public void setFullScreen(boolean b) {
		fullScreen = b;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFrameDelay(int ms) {
		frameDelay = ms;
	}

	public int getFrameDelay() {
		return frameDelay;
	}

	public void setLoop(boolean b) {
		loop = b;
	}

	public void setVolume(int v) {
		volume = v;
	}

	public void setHelpText(String s) {
		helpText = s;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setAboutText(String s) {
		aboutText = s;
	}

	public String getAboutText() {
		return aboutText;
	}

	public void setLanguage(int n) {
		language = n;
	}

	public void setFont(Font f) {
		font = f;
	}

	public Font getFont() {
		return font;
	}
}
