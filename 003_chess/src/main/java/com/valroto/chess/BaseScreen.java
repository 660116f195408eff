package com.valroto.chess;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AudioPlayer;
import unnamed.Config;
import unnamed.Gfx;
import unnamed.TextPanel;

/**
 * Shared screen behaviour: sound prompt, logo splash, exit and back-to-menu confirms, soft-key
 * buttons, the exit screen with its promotion, more games and the music.
 */
public abstract class BaseScreen {
	protected byte state = 0;
	protected int screenWidth = Config.get().getWidth();
	protected int screenHeight = Config.get().getHeight();
	/**
	 * Static, so every screen shares the one setting and it outlives changes of screen.
	 */
	protected static boolean soundOn = false;
	protected static AudioPlayer audio = new AudioPlayer();
	protected TextPanel helpPanel = new TextPanel();
	protected Config strings = Config.get();
	/** Exit confirm is up. */
	protected boolean showExitConfirm = false;
	/** Back-to-menu confirm is up. */
	protected boolean showMenuConfirm = false;

	protected int logoStage = 0;
	protected int frameCounter = 0;
	/** When the game started, for the start banner. */
	protected long startTime = 0;

	static {
		// soundOn is the one switch; the player itself stays enabled.
		audio.setEnabled(true);
	}

	/** True when any bit of mask is set in keys. */
	protected static boolean keyPressed(int keys, int mask) {
		// For example keys 32768 | 4 with mask 32768 gives true.
		return (keys & mask) != 0;
	}

	/**
	 * @param path  resource path of the audio file.
	 * @param loops 1 plays once, -1 loops forever.
	 */
	public static void playMusic(String path, int loops) {
		// With sound off nothing reaches the player; a failure is printed and swallowed, so the
		// frame goes on.
		if (soundOn) {
			try {
				audio.play(path, loops);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/** More games: asks the platform to open the site, then the MIDlet ends. */
	public void openGameWebsite() {
		// If the platform cannot handle the request, the game still stops the music and ends.
		try {
			GameMidlet.getInstance().platformRequest("http://games.portal.example/more");
		} catch (ConnectionNotFoundException e) {
		}
		audio.stop();
		GameMidlet.exitGame();
	}

	/** Exit confirm. */
	public void drawExitConfirm(Graphics g) {
		if (showExitConfirm) {
			drawConfirm(g, "确定退出？");
		}
	}

	/** Back-to-menu confirm. */
	public void drawMenuConfirm(Graphics g) {
		if (showMenuConfirm) {
			drawConfirm(g, "返回主菜单？");
		}
	}

	/** Black screen, the question centred, 确定 / 返回 in the bottom corners. */
	void drawConfirm(Graphics g, String question) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xFFFFFF);
		// The text's top is at mid-height, so the question sits just below the centre line.
		g.drawString(question, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
		// Both labels sit 8 px above the bottom edge, one in each corner.
		g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("返回", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/** Puts the promotion text of the exit screen into the panel. */
	public void showPromo() {
		// The panel starts 10 px in and a third down, 20 px narrower than the screen and half as
		// tall; on 240x320 that is (10, 106), 220 by 160.
		helpPanel.setText("更多精彩游戏\n尽在游戏频道\nwap.gamechannel.example", strings.getFont(),
				10, screenHeight / 3, screenWidth - 20, screenHeight / 2, 0);
		helpPanel.setTextColor(0xFFFFFF);
		helpPanel.setStyle(2);
	}

	/** Exit screen. */
	public void drawExitScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// loadImage caches by path, so after the first frame drawing this costs only a lookup.
		Gfx.drawImage(g, Gfx.loadImage("/bbx/last.png"), screenWidth >> 1, screenHeight >> 1,
				Graphics.VCENTER | Graphics.HCENTER);
		helpPanel.paint(g);
		g.setColor(0xFFFFFF);
		g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("退出", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/** Exit screen: left soft key visits more games, right soft key quits. */
	public void handleExitScreenInput(int keys) {
		// 32768 is the left soft key mask, 65536 the right; with both set, the left one wins.
		if (keyPressed(keys, 32768)) {
			openGameWebsite();
		} else if (keyPressed(keys, 65536)) {
			audio.stop();
			GameMidlet.exitGame();
		}
	}

	/** Sound prompt. */
	public void drawIntro(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		Gfx.drawImage(g, Gfx.loadImage("/bbx/gamelogo.png"), screenWidth >> 1, 80,
				Graphics.TOP | Graphics.HCENTER);
		Gfx.drawImage(g, Gfx.loadImage("/bbx/soundask.png"), 0, screenHeight,
				Graphics.BOTTOM | Graphics.LEFT);
	}

	/** Sound prompt: left soft key sound on, right soft key off; both go on to the splash. */
	public void handleIntroInput(int keys) {
		// A frame with neither soft key returns with the state unchanged.
		if (keyPressed(keys, 32768)) {
			soundOn = true;
			playMusic("/bbx/sound1.mid", 1);
		} else if (keyPressed(keys, 65536)) {
			soundOn = false;
		} else {
			return;
		}
		// Both counters restart, so drawSplash begins at stage 0, frame 0.
		logoStage = 0;
		frameCounter = 0;
		setState((byte) 111);
	}

	/**
	 * Logo splash in three stages of 10, 25 and 10 frames; returns true once, on the last frame.
	 */
	public boolean drawSplash(Graphics g) {
		Gfx.drawImage(g, Gfx.loadImage("/bbx/bg.png"), 0, 0, 0);
		String[] logos;
		int frames;
		if (logoStage == 0) {
			// The last frame of stage 0 shows logo50 in all three places.
			logos = frameCounter == 9 ? new String[] {"50", "50", "50"} : new String[] {"2", "0", "1"};
			frames = 10;
		} else if (logoStage == 1) {
			// logo51 and logo52 alternate; the left and centre places settle after frames 15 and 20.
			String odd = "5" + (frameCounter % 2 + 1);
			logos = new String[] {frameCounter > 15 ? "4" : odd,
					frameCounter > 20 ? "2" : "5" + ((frameCounter + 1) % 2 + 1), odd};
			frames = 25;
		} else {
			logos = new String[] {"4", "2", "3"};
			frames = 10;
		}
		for (int i = 0; i < 3; i++) {
			// The three places are 71 px apart around the centre; on a 240 px screen, x 49, 120
			// and 191.
			Gfx.drawImage(g, Gfx.loadImage("/bbx/logo" + logos[i] + ".png"),
					(screenWidth >> 1) + 71 * (i - 1), screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		}
		// Stages last 10 + 25 + 10 = 45 frames, so true comes on the 45th call.
		if (++frameCounter == frames) {
			frameCounter = 0;
			if (++logoStage == 3) {
				// The cache is emptied, so the splash images are not kept after it ends.
				Gfx.flush();
				return true;
			}
		}
		return false;
	}

	/**
	 * /bu.png holds six stacked buttons (0 菜单, 1 确定, 2 返回, 3 是, 4 否); -1 hides that side.
	 */
	public void drawSoftKeys(Graphics g, byte left, byte right) {
		Image bu = Gfx.loadImage("/bu.png");
		// Six rows, so each button is a sixth of the strip; button n starts at y = h * n, e.g. 20
		// px rows put button 2 at y 40.
		int w = bu.getWidth(), h = bu.getHeight() / 6;
		if (left != -1) {
			// Left button 5 px in from the left, right one 5 px in from the right, both 1 px above
			// the bottom.
			Gfx.drawRegion(g, bu, 0, h * left, w, h, 0, 5, screenHeight - 1 - h, 0);
		}
		if (right != -1) {
			Gfx.drawRegion(g, bu, 0, h * right, w, h, 0, screenWidth - w - 5, screenHeight - 1 - h, 0);
		}
	}

	/** Notes the start of a game for the start banner. */
	public void resetGame() {
		startTime = System.currentTimeMillis();
	}

	/** The start banner shows for 1.5 s after resetGame. */
	public boolean isStartIconVisible() {
		// Before the first resetGame startTime is 0, so this is false.
		return System.currentTimeMillis() - startTime < 1500;
	}

	/** Draws nothing: the FPS display is off. */
	public void drawWidgets(Graphics g) {
	}

	public abstract void setState(byte b);

	public abstract void handleInput(int keys);

	public abstract void render(Graphics g);

	public abstract void checkGameEnd();
}
