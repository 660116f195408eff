package com.valroto.chess;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AudioPlayer;
import unnamed.Log;
import unnamed.Provider;
import unnamed.TextPanel;
import unnamed.Util;

/**
 * Base of the game screen: sound, the confirm panels, the soft-key strip, the start banner timer
 * and the hooks of the start-up and promo screens.
 */
public abstract class SoundPlayer {
	protected byte state = 0;
	/**
	 * Read once when the class loads, so Provider must be set before that; the welcome keys
	 * overwrite it later.
	 */
	static boolean soundOn = Provider.getInstance().isSoundEnabled();
	boolean exitConfirmOpen;
	boolean mainMenuConfirmOpen;//返回主菜单确认框
	/**
	 * Copied when the screen is made; later changes to Provider are not seen.
	 */
	int screenWidth = Provider.getInstance().getScreenWidth();
	int screenHeight = Provider.getInstance().getScreenHeight();
	TextPanel textBox = new TextPanel();
	Provider texts = Provider.getInstance();
	/**
	 * Shared by every screen.
	 */
	static AudioPlayer music = new AudioPlayer();//唯一的播放器
	private long gameStartTime;
	private int logoFrames;

	static {
		// Always enabled; soundOn alone decides whether play reaches it.
		music.setEnabled(true);
	}

	static boolean keyMatches(int keys, int mask) {
		// True if keys holds any bit of mask.
		return (keys & mask) != 0;
	}

	/**
	 * Plays through the one player, only while soundOn; a file already playing goes on.
	 */
	static void play(String file, int loops) {
		if (!soundOn) {
			return;
		}
		try {
			music.play(file, loops);
		} catch (Exception e) {
			Log.error("SoundPlayer.play " + file, e);
		}
	}

	/**
	 * bu.png holds 6 rows, one per code (0 确定, 1 返回, 2 菜单, 4 是, 5 否); -1 draws no key.
	 */
	void drawSoftKeys(Graphics g, byte left, byte right) {
		Image img = Util.getImage("/bu.png");
		// Each row is a sixth of the height: a 60 px image gives 10 px rows, with code n at y =
		// 10n.
		int w = img.getWidth(), h = img.getHeight() / 6;
		if (left != -1)
			Util.drawRegion(g, img, 0, h * left, w, h, 0, 5, screenHeight - 1 - h, Graphics.TOP | Graphics.LEFT);
		if (right != -1)
			Util.drawRegion(g, img, 0, h * right, w, h, 0, screenWidth - w - 5, screenHeight - 1 - h, Graphics.TOP | Graphics.LEFT);
	}

	//黑底, 居中提示, 左右下角两个软键名
	private void drawPanel(Graphics g, String text, String left, String right) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(Util.font);
		g.setColor(0xffffff);
		// The text hangs below the middle line.
		g.drawString(text, screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(left, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(right, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
	}

	void drawExitConfirm(Graphics g) {
		drawPanel(g, "确定退出？", "确定", "返回");
	}

	void drawConfirmDialog(Graphics g) {
		drawPanel(g, "返回主菜单？", "确定", "返回");
	}

	void startGameTimer() {
		gameStartTime = System.currentTimeMillis();
	}

	//开局提示显示 2 秒
	boolean isStartHintShown() {
		// True for 2000 ms after startGameTimer; before the first call gameStartTime is 0, so this
		// gives false.
		return System.currentTimeMillis() - gameStartTime < 2000;
	}

	void drawOverlay(Graphics g) {
	}

	/**
	 * Stops the music and quits whether or not the request succeeds.
	 */
	static void openMoreGames() {
		try {
			GameMidlet.getInstance().platformRequest("http://games.portal.example/more");
		} catch (ConnectionNotFoundException e) {
			Log.error("SoundPlayer.openMoreGames", e);
		} finally {
			music.stop();
			GameMidlet.quitGame();
		}
	}

	void paintWelcome(Graphics g) {
		drawPanel(g, "是否开启音效？", "是", "否");
	}

	void handleWelcomeKey(int keys) {
		// 32768 is bit 15, the left soft key; 65536 is bit 16, the right.
		if (keyMatches(keys, 32768)) {
			soundOn = true;
		} else if (keyMatches(keys, 65536)) {
			soundOn = false;
		} else {
			// Any other key leaves the prompt up.
			return;
		}
		// A soft key has answered, so the intro logos come next.
		setState(GameScreen.STATE_INTRO_VIDEO);
	}

	/**
	 * logo0 on white for 10 frames, then logo1 on black for 10; true on the last frame.
	 */
	boolean paintIntroVideo(Graphics g) {
		// Frames 0..9 show logo0, frames 10..19 logo1.
		boolean first = logoFrames < 10;
		g.setColor(first ? 0xffffff : 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		Util.drawImage(g, Util.getImage(first ? "/logo0.png" : "/logo1.png"), screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		// True only on the 20th call; the count is not reset, so later calls give false.
		return ++logoFrames == 20;
	}

	void initExtraScreen() {
		// At 240 by 320 the box sits at y 106, 220 wide and 160 tall.
		textBox.setText("更多精彩游戏\n尽在游戏频道\nwap.gamechannel.example", texts.getFont(), 10, screenHeight / 3, screenWidth - 20, screenHeight / 2, 0);
		textBox.setTextColor(0xffffff);
		textBox.setStyle(2);
	}

	void paintExtraScreen(Graphics g) {
		drawPanel(g, "", "确定", "退出");
		textBox.paint(g);
	}

	//确定: 更多游戏, 退出: 结束
	void handleExtraKey(int keys) {
		if (keyMatches(keys, 32768)) {
			openMoreGames();
		} else if (keyMatches(keys, 65536)) {
			// Stops the player before quitting, as openMoreGames does.
			music.stop();
			GameMidlet.quitGame();
		}
	}

	/**
	 * keys is one mask per call, as GameCanvas builds it, handed on by the loop thread.
	 */
	public abstract void onKey(int keys);

	public abstract void paintScreen(Graphics g);

	public abstract void updateScreen();

	/**
	 * GameCanvas passes true on showNotify and false on hideNotify.
	 */
	public abstract void onFocusChanged(boolean gainedFocus);

	public abstract void setState(byte state);
}
