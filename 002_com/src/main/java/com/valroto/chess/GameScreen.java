/*
 * Runs a chess game's screens as one state machine. The byte `state` decides how onKey reacts to a
 * key mask, what paintScreen draws and what updateScreen advances each frame. setState is the one
 * entry point for a state: it runs that state's entry work (music, starting the board load,
 * filling the text box), then releases cached images and calls System.gc. Quick play goes main
 * menu, loading, playing. Challenge mode first passes through portrait choice, the slide-in, the
 * map pan and the new-game or endgame choice. The BoardScreen in board plays the game itself; this
 * class only reads its load progress, its state and its result code, and it also keeps a three-int
 * array in an RMS record store.
 */
package com.valroto.chess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.PayHandler;
import unnamed.PayScreen;
import unnamed.Util;

/**
 * A Game Screen
 */
public final class GameScreen extends SoundPlayer implements PayHandler {
	/**
	 * Labels of the in-game menu, indexed by gameMenuCursor; onKey's case numbers follow this
	 * order: 0 closes the menu, 1 opens the resign prompt, 2 opens settings, 3 opens help, 4 opens
	 * the main-menu prompt.
	 */
	private static final String menuItems[] = { "继续游戏", "认输", "设置", "帮助", "主菜单" };

	private int portraitIndex;//人物肖像角标
	private int frameCounter;//帧计数器
	private int selectedRole;//当前选择的对战人物角标
	private boolean endgameMode;//残局挑战标识
	private int challengeChoice;//新局或残局角标
	private boolean menuOpen;//菜单是否打开标识
	private int gameMenuCursor;//游戏菜单中游标的位置
	private boolean settingsOpen;//设置页是否打开标识
	private boolean confirmQuitOpen;//确认认输页是否打开标识
	private int sideIndex;//先后手角标
	private int levelIndex;//难度角标
	private int handicapIndex;//让子角标
	private int modeSelect;//模式类型角标 0快速游戏  1挑战模式
	private int optionCursor;//选项游标
	private int splashTicks;
	private BoardScreen board = null;//棋盘(比赛场景)
	public static GameScreen instance;//游戏屏实例
	/**
	 * Maps each main-menu cursor slot to an action code used by onKey and by the row of dcd.png
	 * painted in paintScreen, so cursor 2 runs action 3 and shows row 3. The cursor wraps over the
	 * six slots listed here, while dcd.png is cut into seven rows, one per code 0 to 6.
	 */
	private int[] mainMenuActions = {0, 1, 3, 4, 5, 6};//主菜单各项对应的动作
	private int menuCursor = 0;

	private int introTicks;
	private int introX;
	private int flickerTick;
	private int introPhase;
	private int introBarX;
	private int cloudOffset;
	private int slideX;
	private int nameWidth1;
	private int nameWidth2;
	private int nameWidth3;
	/**
	 * Static, so it keeps its value across GameScreen instances. It wraps over 9 maps, picks the
	 * map-name rows and the gametx.png cell, and is copied into selectedRole when the challenge
	 * choice opens.
	 */
	private static int mapIndex = 0;
	/**
	 * Set after a map change so the next updateScreen picks the scroll direction of the map
	 * exactly once.
	 */
	private boolean needsRecalc = true;
	private boolean movingLeft;
	private boolean movingUp;
	/**
	 * Set after a map change so the next updateScreen picks the piece's direction of travel
	 * exactly once.
	 */
	private boolean needsInit = true;
	/**
	 * These three flags must all be true before the map screen accepts keys or shows the map name.
	 */
	private boolean pieceSettled;
	private boolean xSettled;
	private boolean ySettled;
	private boolean targetLeft;
	private boolean targetUp;
	private int mapChoice;
	//各地图的焦点坐标
	private int[][] mapFocusPoints = new int[][] { { 60, 90 }, { 126, 100 }, { 100, 200 }, { 80, 135 }, { 26, 173 }, { 235, 180 }, { 270, 180 }, { 535, 240}, { 530, 345}};
	/**
	 * Each row is the piece's target offset from its base point for the map at the same index in
	 * mapFocusPoints.
	 */
	private int[][] piecePositions = new int[][] { { -60, -70 }, { 5, -60 }, {-23, 0 }, { -40, -27 }, { -85, 0 }, { 0, 0 }, { 0, 0 }, { 41, 27 }, { 31, 95 } };//各地图上棋子的目标偏移
	/**
	 * Current draw offset of map.png. It moves 10 px per frame toward clampedMapX and clampedMapY.
	 */
	private int mapX;
	private int mapY;
	/**
	 * Target offset that puts the focus point of mapChoice at the screen centre, clamped so the
	 * map never leaves a gap at any edge.
	 */
	private int clampedMapX;
	private int clampedMapY;
	private int pieceX;
	private int pieceY;
	private byte animFrame;
	/**
	 * Three ints persisted by saveRecord and loadRecord, written and read in index order.
	 */
	public static int[] scores = new int[3];
	public static int[] unlockFlags = {1, 1, 1};

	/**
	 * Publishes itself through the static instance, builds the board and starts at the splash
	 * screen.
	 */
	public GameScreen()
	{
		instance = this;
		if(board == null)
		{
			board = new BoardScreen();
		}
		setState(STATE_INTRO_SPLASH);
	}

	//按键处理, keys 为按键掩码
	public final void onKey(int keys)
	{
		// keys is a bit mask, and each keyMatches call tests it against a combined mask. The same
		// masks recur with fixed roles, for example 32768 and 65536 answer yes and no in the sound
		// prompt and the exit prompt.
		switch(state)
		{
		case STATE_SOUND_PROMPT:
			// Both answers lead to the intro movie; only 32768 turns sound on and starts bg.mid
			// looping with a count of -1.
			if (keyMatches(keys, 32768)) {
				soundOn = true;
				setState(STATE_INTRO_MOVIE);
				SoundPlayer.play("/bg.mid", -1);
				return;
			}
			if (keyMatches(keys, 65536)) {
				soundOn = false;
				setState(STATE_INTRO_MOVIE);
				return;
			}
			break;

		case STATE_MAIN_MENU:
			// While the exit prompt is open, it takes every key and the menu cursor does not move.
			if (exitConfirmOpen) {
				if (keyMatches(keys, 32768)) {
					exitConfirmOpen = false;
					SoundPlayer.music.stop();
					GameMidlet.quitGame();
				} else if (keyMatches(keys, 65536)) {
					exitConfirmOpen = false;
				}
			} else if (keyMatches(keys, 5140)) {
				// Adding length minus 1 before the modulo keeps the result non-negative: cursor 0
				// becomes (0 + 5) % 6 = 5, the last slot.
				menuCursor = (menuCursor + mainMenuActions.length - 1) % mainMenuActions.length;
			} else if (keyMatches(keys, 10560)) {
				menuCursor = (menuCursor + 1) % mainMenuActions.length;
			} else if (keyMatches(keys, 16416)) {
				// The branch follows the action code, not the cursor, so it only matches codes
				// that appear in mainMenuActions.
				switch (mainMenuActions[menuCursor]) {
				case 0:
					modeSelect = 0;
					setState(STATE_LOADING);
					break;
				case 1:
					modeSelect = 1;
					setState(STATE_SELECTED_ROLE);
					break;
				case 2:
					SoundPlayer.openMoreGames();
					break;
				case 3:
					setState(STATE_SELECT_OPTIONS);
					break;
				case 4:
					setState(STATE_HELP);
					break;
				case 5:
					setState(STATE_ABOUT);
					break;
				case 6:
					exitConfirmOpen = true;
					break;
				default:
					break;
				}
			}
			break;

		case STATE_SELECT_OPTIONS:
			// Leaving the options stops the music if sound was switched off here; setState then
			// runs the main menu's entry work.
			if (keyMatches(keys, 32768)) {
				if (!soundOn) {
					SoundPlayer.music.stop();
				}
				setState(STATE_MAIN_MENU);
			} else if (keyMatches(keys, 2304)) {
				// optionCursor cycles over four rows: 0 sound, 1 side, 2 handicap, 3 level, the
				// same order paintScreen draws them.
				optionCursor++;
				if (optionCursor == 4) {
					optionCursor = 0;
				}
			} else if (keyMatches(keys, 1028)) {
				optionCursor--;
				if (optionCursor == -1) {
					optionCursor = 3;
				}
			} else if (keyMatches(keys, 4112)) {
				// Mask 4112 steps a value down and 8256 steps it up. Sound and side have two
				// values, so both masks simply toggle them.
				switch (optionCursor) {
				case 0:
					soundOn = !soundOn;
					break;
				case 1:
					sideIndex = sideIndex == 0 ? 1 : 0;
					break;
				case 2:
					// handicapIndex stays in 0 to 3. rangz.png holds one header row plus those 4
					// values.
					handicapIndex--;
					if (handicapIndex == -1) {
						handicapIndex = 3;
					}
					break;
				case 3:
					// levelIndex stays in 0 to 2, matching nandu.png's header row plus three value
					// rows.
					levelIndex--;
					if (levelIndex == -1) {
						levelIndex = 2;
					}
					break;
				default:
					break;
				}
			} else if (keyMatches(keys, 8256)) {
				switch (optionCursor) {
				case 0:
					soundOn = !soundOn;
					break;
				case 1:
					sideIndex = sideIndex == 0 ? 1 : 0;
					break;
				case 2:
					handicapIndex++;
					if (handicapIndex == 4) {
						handicapIndex = 0;
					}
					break;
				case 3:
					levelIndex++;
					if (levelIndex == 3) {
						levelIndex = 0;
					}
					break;
				default:
					break;
				}
			}
			break;

		case STATE_PLAYING:
			// While the in-game menu is open, every key goes to it and the return keeps keys away
			// from the board. The resign prompt is checked first, then settings, then the
			// main-menu prompt, then menu navigation.
			if (menuOpen) {
				if (confirmQuitOpen) {
					if (keyMatches(keys, 65536)) {
						confirmQuitOpen = false;
					} else if (keyMatches(keys, 32768)) {
						setMenuOpen(false);
						// Confirming resignation closes the menu and opens the result popup;
						// setState records a challenge result on that entry.
						setState(STATE_WIN_LOSE);
					}
				} else if (settingsOpen) {
					// In settings the key only flips soundOn; the music is started or its looping
					// stopped when settings are closed with 32768.
					if (keyMatches(keys, 12368)) {
						soundOn = !soundOn;
					} else if (keyMatches(keys, 32768)) {
						if (soundOn) {
							SoundPlayer.play("/bg.mid", -1);
						} else {
							SoundPlayer.music.stopLooping();
						}
						settingsOpen = false;
					}
				} else if (mainMenuConfirmOpen) {
					if (keyMatches(keys, 32768)) {
						setMenuOpen(false);
						// mainMenuConfirmOpen is the prompt opened by menu item 4. A
						// challenge result is recorded before leaving the game.
						if (modeSelect == 1) {
							GameRecords.recordResult(selectedRole, board.getResultCode() == 2);
						}
						setState(STATE_MAIN_MENU);
					} else if (keyMatches(keys, 65536)) {
						mainMenuConfirmOpen = false;
					}
				} else if (keyMatches(keys, 2304)) {
					gameMenuCursor++;
					if (gameMenuCursor == menuItems.length) {
						gameMenuCursor = 0;
					}
				} else if (keyMatches(keys, 1028)) {
					gameMenuCursor--;
					if (gameMenuCursor == -1) {
						gameMenuCursor = menuItems.length - 1;
					}
				} else if (keyMatches(keys, 49184)) {
					switch (gameMenuCursor) {
					case 0:
						setMenuOpen(false);
						break;
					case 1:
						confirmQuitOpen = true;
						break;
					case 2:
						settingsOpen = true;
						break;
					case 3:
						// Help opened from here leaves menuOpen true, and onKey uses that flag to
						// come straight back to play afterwards.
						setState(STATE_HELP);
						break;
					case 4:
						mainMenuConfirmOpen = true;
						break;
					default:
						break;
					}
					Util.releaseImages();
				}
				return;
			}
			// With the menu closed, 32768 opens it and any other key goes to board.handleKey.
			if (keyMatches(keys, 32768)) {
				setMenuOpen(true);
				return;
			}
			board.handleKey(keys);
			return;

		case STATE_WIN_LOSE:
			if (keyMatches(keys, 16416)) {
				// After a result, challenge mode returns to the map screen for the next opponent;
				// quick play returns to the main menu.
				if (modeSelect == 1) {
					setState(STATE_SELECT_MAP);
				} else {
					setState(STATE_MAIN_MENU);
				}
			}
			break;

		case STATE_SELECT_MAP:
			// The settle flags and needsInit are cleared before any mask is tested, so even a key
			// matching no branch hides the map name until the next updateScreen sets the flags
			// again.
			if (pieceSettled && xSettled && ySettled) {
				xSettled = false;
				ySettled = false;
				pieceSettled = false;
				needsInit = true;
				if (keyMatches(keys, 5140)) {
					// Pre-decrement and adding 9 wrap 0 round to 8; mapChoice below wraps the same
					// way.
					mapIndex = (--mapIndex + 9) % 9;
					nameWidth1 = 0;
					nameWidth2 = 0;
					nameWidth3 = 0;
					// mapChoice wraps over mapFocusPoints.length, and mapIndex wraps over the literal 9.
					// The two move in step, so mapFocusPoints and piecePositions must stay 9 rows long
					// to match the map-name strip.
					if (mapChoice > 0) {
						mapChoice--;
					} else {
						mapChoice = mapFocusPoints.length - 1;
					}
					needsRecalc = true;
				} else if (keyMatches(keys, 10560)) {
					mapIndex = ++mapIndex % 9;
					nameWidth1 = 0;
					nameWidth2 = 0;
					nameWidth3 = 0;
					if (mapChoice < mapFocusPoints.length - 1) {
						mapChoice++;
					} else {
						mapChoice = 0;
					}
					needsRecalc = true;
				} else if (keyMatches(keys, 49184)) {
					nameWidth1 = 0;
					nameWidth2 = 0;
					nameWidth3 = 0;
					setState(STATE_SELECT_CHALLENGE);
				} else if (keyMatches(keys, 65536)) {
					// Backing out to portrait choice resets the map and piece offsets and both map
					// indices, so the next visit starts at map 0.
					mapX = 0;
					mapY = 0;
					pieceX = 0;
					pieceY = 0;
					nameWidth1 = 0;
					nameWidth2 = 0;
					nameWidth3 = 0;
					mapChoice = 0;
					mapIndex = 0;
					setState(STATE_SELECTED_ROLE);
				}
			}
			break;

		case STATE_SELECT_CHALLENGE:
			if (keyMatches(keys, 3332)) {
				// challengeChoice is 0 for a new game and 1 for an endgame;
				// setState(STATE_LOADING) reads the endgameMode set from it.
				challengeChoice = challengeChoice == 1 ? 0 : 1;
			} else if (keyMatches(keys, 65536)) {
				setState(STATE_SELECT_MAP);
			} else if (keyMatches(keys, 49184)) {
				if (challengeChoice == 1) {
					endgameMode = true;
				} else {
					endgameMode = false;
				}
				setState(STATE_LOADING);
			}
			break;

		case STATE_HELP:
		case STATE_ABOUT:
			if (keyMatches(keys, 65536)) {
				// Returning from help opened in the in-game menu assigns state directly. This
				// skips STATE_PLAYING's entry work, so the timer is not restarted and the menu
				// stays open.
				if (menuOpen) {
					state = STATE_PLAYING;
					return;
				}
				setState(STATE_MAIN_MENU);
				return;
			}
			if (keyMatches(keys, 2304)) {
				textBox.scrollDown();
				return;
			}
			if (keyMatches(keys, 1028)) {
				textBox.scrollUp();
				return;
			}
			break;

		case STATE_EXTRA:
			handleExtraKey(keys);
			return;

		case STATE_INTRO_MOVIE:
			// The intro takes any key only after introPhase passes 20, once both slide-ins have
			// finished and the phase counter has run on.
			if (introPhase > 20 && keys != 0) {
				setState(STATE_MAIN_MENU);
			}
			break;

		case STATE_SELECTED_ROLE:
			if (keyMatches(keys, 4112)) {
				// portraitIndex wraps over the three portraits; zeroing slideX restarts the
				// slide-in for the new one.
				portraitIndex = portraitIndex == 0 ? 2 : portraitIndex - 1;
				slideX = 0;
			} else if (keyMatches(keys, 8256)) {
				portraitIndex = portraitIndex == 2 ? 0 : portraitIndex + 1;
				slideX = 0;
			} else if (keyMatches(keys, 49184)) {
				slideX = 0;
				setState(STATE_SLIDE_MAN);
			} else if (keyMatches(keys, 65536)) {
				slideX = 0;
				setState(STATE_MAIN_MENU);
			}
			break;

		case STATE_SLIDE_MAN:
			if (keyMatches(keys, 49184)) {
				setState(STATE_SELECT_MAP);
				return;
			}
			if (keyMatches(keys, 65536)) {
				setState(STATE_SELECTED_ROLE);
			}
			break;

		case STATE_WELCOME:
			handleWelcomeKey(keys);
			return;

		default:
			break;
		}
	}

	/**
	 * Opening or closing the menu always clears every sub-dialog flag and puts the cursor back on
	 * item 0. The music loops while the menu is open and its looping stops when the menu closes.
	 */
	private void setMenuOpen(boolean open)
	{
		this.menuOpen = open;
		settingsOpen = false;
		gameMenuCursor = 0;
		mainMenuConfirmOpen = false;
		confirmQuitOpen = false;
		if (this.menuOpen) {
			SoundPlayer.play("/bg.mid", -1);
			return;
		}
		SoundPlayer.music.stopLooping();
	}

	/**
	 * Draws the current state. Some states also advance animation counters here (intro phases, the
	 * loading frameCounter, the piece's animFrame), and the loading and intro-video states can
	 * change state during the paint.
	 */
	public final void paintScreen(Graphics graphics)
	{
		switch(state)
		{
		case STATE_INTRO_SPLASH:
			// The splash shows logo0 on white for ticks 0 to 20, then logo1 on black until
			// updateScreen leaves at tick 40.
			if (splashTicks <= 20) {
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(0);
				Util.drawImage(graphics, Util.getImage("/logo0.png"), screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
				break;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			Util.drawImage(graphics, Util.getImage("/logo1.png"), screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
			break;

		case STATE_SOUND_PROMPT:
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setFont(Util.font);
			graphics.setColor(0xffffff);
			graphics.drawString("是否开启音效？", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString("是", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawString("否", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			break;

		case STATE_MAIN_MENU:
		{
			if (exitConfirmOpen) {
				drawExitConfirm(graphics);
				break;
			}
			graphics.drawImage(Util.getImage("/bg1.png"), 0, 0, 0);
			graphics.drawImage(Util.getImage("/tm.png"), screenWidth >> 1, 20, Graphics.TOP | Graphics.HCENTER);
			int action = mainMenuActions[menuCursor];
			int centerX = screenWidth >> 1;
			Util.drawImage(graphics, Util.getImage("/an.png"), centerX, 200, Graphics.TOP | Graphics.HCENTER);
			Image img = Util.getImage("/dcd.png");
			// dcd.png holds seven equal rows, one per action code; action 6 reads the strip that
			// starts at 6 * frameHeight.
			int frameHeight = img.getHeight() / 7;
			Util.drawRegion(graphics, img, 0, frameHeight * action, img.getWidth(), frameHeight, 0, centerX, 202, Graphics.TOP | Graphics.HCENTER);
			Image arrow = Util.getImage("/jiantou.png");
			// The left half of jiantou.png is drawn left of centre and the right half right of it.
			// Their random offset is mirrored, so the two arrows shake in opposite directions.
			int offset = Util.random(-1, 1);
			int halfWidth = arrow.getWidth() >> 1;
			Util.drawRegion(graphics, arrow, 0, 0, halfWidth, arrow.getHeight(), 0, centerX - 70 + offset, 205, Graphics.TOP | Graphics.HCENTER);
			Util.drawRegion(graphics, arrow, halfWidth, 0, halfWidth, arrow.getHeight(), 0, centerX + 70 - offset, 205, Graphics.TOP | Graphics.HCENTER);
			break;
		}

		case STATE_SELECT_OPTIONS:
		{
			drawTitleBanner(graphics, state);
			drawSoundToggle(graphics, 50, 60, optionCursor==0);
			graphics.setColor(0xFFFFFF);
			graphics.setFont(texts.getFont());
			graphics.drawString("以下在残局中无效", screenWidth>>1, 100, Graphics.BOTTOM|Graphics.HCENTER);
			graphics.drawLine(30, 100, screenWidth-30, 100);

			// Each option row draws its label frame at x 50 and its value frame at frameWidth +
			// 70; the divider marks the selected row around the value.
			boolean selected = optionCursor == 1;
			Image img = Util.getImage("/xians.png");
			int frameWidth = img.getWidth();
			int frameHeight = img.getHeight()/3;
			Util.drawRegion(graphics, img, 0, 0, frameWidth, frameHeight, 0, 50, 120, 0);
			if (sideIndex==0) Util.drawRegion(graphics, img, 0, frameHeight, frameWidth, frameHeight, 0, frameWidth+50+20, 120, 0);
			else Util.drawRegion(graphics, img, 0, frameHeight+frameHeight, frameWidth, frameHeight, 0, frameWidth+50+20, 120, 0);

			if (selected) drawDivider(graphics, frameWidth+50+20, 120, frameWidth);

			selected = optionCursor==2;
			img = Util.getImage("/rangz.png");
			frameWidth = img.getWidth();
			frameHeight = img.getHeight()/5;
			Util.drawRegion(graphics, img, 0, 0, frameWidth, frameHeight, 0, 50, 140, 0);
			// The value row is 1 + handicapIndex, so index 3 reads the strip starting at 4 *
			// frameHeight, the last of rangz.png's five rows.
			Util.drawRegion(graphics, img, 0, frameHeight + frameHeight * this.handicapIndex, frameWidth, frameHeight, 0, (frameWidth+50+20), 140, 0);
			if (selected) drawDivider(graphics, frameWidth+50+20, 140, frameWidth);

			selected = optionCursor==3;
			img = Util.getImage("/nandu.png");
			frameWidth = img.getWidth();
			frameHeight = img.getHeight()/4;
			Util.drawRegion(graphics, img, 0, 0, frameWidth, frameHeight, 0, 50, 160, 0);
			Util.drawRegion(graphics, img, 0, frameHeight + frameHeight * levelIndex, frameWidth, frameHeight, 0, (frameWidth+50+20), 160, 0);
			if (selected) drawDivider(graphics, frameWidth+50+20, 160, frameWidth);
			drawSoftKeys(graphics, (byte)0, (byte)-1);
			break;
		}

		case STATE_PLAYING:
			drawGame(graphics);
			break;

		case STATE_WIN_LOSE://胜利或失败弹出框
			drawGame(graphics);
			// Result code 2 picks over1.png. The same test gives the true flag passed to
			// GameRecords.recordResult.
			if (board.getResultCode()==2) {
				Util.drawImage(graphics, Util.getImage("/over1.png"), screenWidth>>1, 100, Graphics.TOP|Graphics.HCENTER);
			}else {
				Util.drawImage(graphics, Util.getImage("/over2.png"), screenWidth>>1, 100, Graphics.TOP|Graphics.HCENTER);
			}
			break;

		case STATE_LOADING:
		{
			int progress;
			// Once the board reports 100 or more, play starts. The progress text is still painted
			// for this frame using the last value.
			if((progress=board.getLoadProgress())>=100)
				setState(STATE_PLAYING);

			graphics.setFont(Util.font);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0xff0000);
			graphics.drawString(progress+" %", screenWidth>>1, 100, Graphics.BOTTOM|Graphics.HCENTER);
			// frameCounter wraps after 100. frameCounter / 3 % 3 holds each of the three strings
			// for three frames, so 7 gives 2 / ... 7 / 3 = 2, 2 % 3 = 2, the longest string.
			frameCounter++;
			if(frameCounter > 100)
				frameCounter = 0;
			switch (frameCounter/3%3) {
			case 0:
				graphics.drawString("<<>>", screenWidth>>1, 130, Graphics.BOTTOM|Graphics.HCENTER);
				break;
			case 1:
				graphics.drawString("<<<<<<>>>>>>", screenWidth>>1, 130, Graphics.BOTTOM|Graphics.HCENTER);
				break;
			case 2:
				graphics.drawString("<<<<<<<<<<>>>>>>>>>>", screenWidth>>1, 130, Graphics.BOTTOM|Graphics.HCENTER);
				break;
			default:
				break;
			}
			break;
		}

		case STATE_SELECT_MAP:
		{
			// Base point of the piece near the screen centre; pieceX and pieceY from updateScreen
			// are added to it.
			int pieceBaseX = screenWidth/2-9;
			int pieceBaseY = screenHeight/2-37;
			graphics.drawImage(Util.getImage("/map.png"), this.mapX, this.mapY, 0);
			Image img = Util.getImage("/qi.png");
			int frameWidth = img.getWidth()/5;
			int frameHeight = img.getHeight();
			// ++animFrame % 5 cycles qi.png's five frames. updateScreen resets the byte above 120,
			// so it never reaches its overflow at 127.
			Util.drawRegion(graphics, img, ++animFrame%5*frameWidth, 0, frameWidth, frameHeight, 0, pieceBaseX+pieceX, pieceBaseY+pieceY, 0);

			img = Util.getImage("/mapname.png");
			frameWidth = img.getWidth();
			// mapname.png stacks 9 maps of 3 lines each. fh is the first line of map mapIndex, and
			// nameWidth1 to nameWidth3 reveal the three lines from the left.
			frameHeight = img.getHeight()/9/3;
			int namey=screenHeight-frameHeight*3-25;
			int namex=(screenWidth-frameWidth)/2;
			int fh=mapIndex*frameHeight*3;
			if (pieceSettled&&xSettled&&ySettled) {//地图和棋子移动到位后才逐字显示地图名称
				Util.drawRegion(graphics, img, 0, fh, nameWidth1, frameHeight, 0, namex, namey, 0);
				Util.drawRegion(graphics, img, 0, fh+frameHeight, nameWidth2, frameHeight, 0, namex, namey+=frameHeight, 0);
				Util.drawRegion(graphics, img, 0, fh+frameHeight+frameHeight, nameWidth3, frameHeight, 0, namex, namey+=frameHeight, 0);
			}
			drawSoftKeys(graphics, (byte)0, (byte)1);
			break;
		}

		case STATE_SELECT_CHALLENGE:
		{
			graphics.drawImage(Util.getImage("/qpbg.png"), 0, 0, 0);
			Image img = Util.getImage("/roles.png");
			int frameWidth = img.getWidth()/3;
			int frameHeight = img.getHeight()/3;
			int frame = selectedRole;
			// roles.png is a 3 by 3 grid read row by row; role 5 is column 5 % 3 = 2, row 5 / 3 =
			// 1.
			Util.drawRegion(graphics, img, frameWidth*(frame%3), frameHeight*(frame/3), frameWidth, frameHeight, 0, 20, 31, 0);

			Image nameImg=Util.getImage("/rolename.png");//人物姓名图
			int nameWidth = nameImg.getWidth();
			frameHeight=nameImg.getHeight()/9;
			Util.drawRegion(graphics, nameImg, 0, frameHeight*selectedRole, nameWidth, frameHeight, 0, 100, 50, 0);

			textBox.setPosition(20, 113);
			textBox.paint(graphics);

			graphics.setFont(texts.getFont());
			int y=screenHeight-80;
			int lineheight=texts.getFont().getHeight();
			graphics.setColor(0xd5de46);
			// The highlight bar sits behind the chosen line, and its text turns black while the
			// other line stays white.
			if (challengeChoice==0) {
				graphics.fillRect(30, y, screenWidth-60, lineheight);
				graphics.setColor(0x000000);
				graphics.drawString("新局挑战", screenWidth>>1, y, Graphics.TOP|Graphics.HCENTER);
				graphics.setColor(0xffffff);
				graphics.drawString("残局挑战", screenWidth>>1, y+20, Graphics.TOP|Graphics.HCENTER);
			}else{
				graphics.fillRect(30, y+20, screenWidth-60, lineheight);
				graphics.setColor(0xffffff);
				graphics.drawString("新局挑战", screenWidth>>1, y, Graphics.TOP|Graphics.HCENTER);
				graphics.setColor(0x000000);
				graphics.drawString("残局挑战", screenWidth>>1, y+20, Graphics.TOP|Graphics.HCENTER);
			}
			drawSoftKeys(graphics, (byte)0, (byte)1);
			break;
		}

		case STATE_HELP:
		case STATE_ABOUT:
			drawTitleBanner(graphics, state);
			textBox.paint(graphics);
			drawSoftKeys(graphics, (byte)-1, (byte)1);
			drawScrollArrows(graphics);
			break;

		case STATE_EXTRA:
			paintExtraScreen(graphics);
			break;

		case STATE_INTRO_MOVIE:
		{
			// Phase 0 slides the title in by 30 px per frame until introX clamps to screenWidth.
			// Phase 1 passes straight on, and phase 2 slides the bar to 225. Later phases just
			// count up each frame and stop at 100. For a 240-wide screen introX runs 1, 31, ...
			// 211, then 241 clamps to 240.
			switch (introPhase) {
			case 0:
				if(introX!=screenWidth){
					if (introX<=0) {
						introX=1;
					}
					introX+=30;
					if(introX>screenWidth){
						introX = screenWidth;
						introPhase++;
					}
				}
				break;

			case 1:
				introPhase++;
				break;

			case 2:
				if(introBarX!=225){
					if (introBarX<=0) {
						introBarX=1;
					}
					introBarX+=30;
					if(introBarX>225){
						introBarX = 225;
						introPhase++;
					}
				}
				break;

			case 100:
				break;

			default:
				introPhase++;
				break;
			}
			Image img=introPhase>20?Util.getImage("/bg1.png"):Util.getImage("/ss.png");
			Util.drawImage(graphics, img, 0, 0, 0);
			// tm.png is drawn at introX - screenWidth, so it enters from the left and rests at x 0
			// once introX equals screenWidth.
			graphics.drawImage(Util.getImage("/tm.png"), introX-screenWidth, 20, 0);

			int imgFrameWidth = 34;
			int imgFrameHeigh = 30;
			img=Util.getImage("/fmq.png");
			// fmq.png holds three 34 by 30 frames, each shown for two ticks of flickerTick.
			Util.drawRegion(graphics, img, imgFrameWidth*((flickerTick/2)%3), 0, imgFrameWidth, imgFrameHeigh, 0, 17+(introX-screenWidth), 25, 0);

			flickerTick=flickerTick==100?0:flickerTick+1;

			if(introPhase>20){
				// A fresh random choice on each frame makes the continue prompt flicker.
				if(Util.random(0, 1)==1){
					graphics.setColor(0xff0000);
					graphics.setFont(texts.getFont());
					graphics.drawString("按任意键继续", screenWidth>>1, screenHeight-50, Graphics.BOTTOM|Graphics.HCENTER);
				}
			}

			if(introPhase>20)
			{
				// Clouds move 8 px per frame and wrap at 240. Anchor 36 is BOTTOM | LEFT, so each
				// pair of copies, one screen width apart, keeps the bottom edge covered.
				cloudOffset += 8;
				if(cloudOffset >= 240)
					cloudOffset = 0;
				Image y1 = Util.getImage("/yun0.png");
				Image y2 = Util.getImage("/yun1.png");
				graphics.drawImage(y1, 0-cloudOffset, screenHeight, 36);
				graphics.drawImage(y2, 0+cloudOffset, screenHeight, 36);
				graphics.drawImage(y1, screenWidth-cloudOffset, screenHeight, 36);
				graphics.drawImage(y2, -screenWidth+cloudOffset, screenHeight, 36);
			}else{
				// Until phase 21, fmq1.png slides in from the right edge by introBarX pixels.
				graphics.drawImage(Util.getImage("/fmq1.png"), screenWidth-introBarX, 180, Graphics.LEFT|Graphics.TOP);
			}
			break;
		}

		case STATE_SELECTED_ROLE:
		{
			drawTitleBanner(graphics, state);
			graphics.drawImage(Util.getImage("/optmantop.png"), screenWidth>>1, 34, Graphics.TOP|Graphics.HCENTER);

			Image info=Util.getImage("/roles1.png");
			int x = (screenWidth - info.getWidth()) / 2;
			graphics.drawImage(info, x, 77, 0);

			info=Util.getImage("/roles0.png");
			int frameWidth = info.getWidth()/3;
			int frameHeight=info.getHeight();
			// fw is the left edge of the highlighted portrait's column in roles0.png; the marker
			// is drawn 7 px left of it.
			int fw=x+portraitIndex*frameWidth;
			Util.drawRegion(graphics, info, portraitIndex*frameWidth, 0, frameWidth, frameHeight, 0, fw, 77, 0);
			graphics.drawImage(Util.getImage("/optmanindex.png"), fw-7, 64, 0);

			int y = 77 + (info.getHeight()+25);
			// The portrait is RIGHT-anchored at slideX and comes in from the left, while the text
			// comes in from the right at screenWidth - slideX. They meet when slideIn clamps
			// slideX to half the width.
			graphics.drawImage(Util.getImage("/optman"+portraitIndex+".png"), slideX, y, Graphics.RIGHT|Graphics.TOP);
			Image img = Util.getImage("/man_txt.png");
			frameWidth = img.getWidth()/3;
			frameHeight=img.getHeight();
			Util.drawRegion(graphics, img, frameWidth*portraitIndex, 0, frameWidth, frameHeight, 0, screenWidth-slideX, y, 0);
			drawSoftKeys(graphics, (byte)0, (byte)1);
			break;
		}

		case STATE_SLIDE_MAN:
		{
			Util.drawImage(graphics, Util.getImage("/bg1.png"), 0, 0, 0);
			Image man = null;
			// introTicks 0 or -1 shows the plain image. Values 1 to 9 show the manb image on odd
			// ticks and the plain one on even ticks.
			if (introTicks==0||introTicks==-1) man=Util.getImage("/man"+portraitIndex+".png");
			else if(introTicks<10){
				if(introTicks%2==0) man=Util.getImage("/man"+portraitIndex+".png");
				else man=Util.getImage("/manb"+portraitIndex+".png");
			}
			// Portrait 2 is drawn 20 px lower than the other two.
			if (portraitIndex==2) graphics.drawImage(man, slideX, 170, Graphics.BOTTOM|Graphics.HCENTER);
			else graphics.drawImage(man, slideX, 150, Graphics.BOTTOM|Graphics.HCENTER);
			Util.drawImage(graphics, Util.getImage("/man_kuang.png"), (screenWidth-slideX), 140, Graphics.TOP|Graphics.HCENTER);
			Image img = Util.getImage("/man_txt.png");
			int frameWidth = img.getWidth()/3;
			int frameHeight=img.getHeight();
			Util.drawRegion(graphics, img, frameWidth*portraitIndex, 0, frameWidth, frameHeight, 0, screenWidth-slideX, 150, Graphics.TOP|Graphics.HCENTER);
			drawSoftKeys(graphics, (byte)0, (byte)1);
			break;
		}

		case STATE_WELCOME:
			paintWelcome(graphics);
			break;

		case STATE_INTRO_VIDEO:
			if (paintIntroVideo(graphics)) {
				setState(STATE_INTRO_MOVIE);
				SoundPlayer.play("/bg.mid", -1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * sound.png has three rows: the label, then the "on" value row, then the "off" value row.
	 */
	private void drawSoundToggle(Graphics graphics, int x, int y, boolean selected) {
		Image img = Util.getImage("/sound.png");
		int frameWidth = img.getWidth();
		int frameHeight = img.getHeight()/3;
		Util.drawRegion(graphics, img, 0, 0, frameWidth, frameHeight, 0, 50, y, 0);
		if(soundOn) Util.drawRegion(graphics, img, 0, frameHeight, frameWidth, frameHeight, 0, frameWidth + 50 + 20, y, 0);
		else Util.drawRegion(graphics, img, 0, frameHeight + frameHeight, frameWidth, frameHeight, 0, frameWidth + 50 + 20, y, 0);
		if (selected) drawDivider(graphics, frameWidth + 50 + 20, y, frameWidth);
	}

	/**
	 * Splits zy.png in half. The left half is RIGHT-anchored at x and the right half starts at x +
	 * midWidth, so together they bracket a value frame that is midWidth wide.
	 */
	private static void drawDivider(Graphics graphics, int x, int y, int midWidth) {
		Image img = Util.getImage("/zy.png");
		Util.drawRegion(graphics, img, 0, 0, img.getWidth()>>1, img.getHeight(), 0, x, y, Graphics.TOP | Graphics.RIGHT);
		Util.drawRegion(graphics, img, img.getWidth()>>1, 0, img.getWidth()>>1, img.getHeight(), 0, x + midWidth, y, 0);
	}

	/**
	 * With the menu open, only the active dialog or the menu list is drawn, not the board. With it
	 * closed, the board is drawn, with soft keys only in STATE_PLAYING so the result popup has
	 * none. Challenge mode adds the two portraits, then come the start hint and the overlay.
	 */
	private void drawGame(Graphics graphics) {
		if(menuOpen){
			if (confirmQuitOpen) {
				graphics.drawImage(Util.getImage("/qpbg.png"), 0, 0, 0);
				graphics.setColor(0xffffff);
				graphics.setFont(texts.getFont());
				graphics.drawString("确定放弃本次挑战吗？", screenWidth >> 1, 100, Graphics.TOP | Graphics.HCENTER);
				drawSoftKeys(graphics, (byte)4, (byte)5);
			}else if (settingsOpen) {
				graphics.drawImage(Util.getImage("/qpbg.png"), 0, 0, 0);
				drawSoundToggle(graphics, 50, 100, true);
				drawSoftKeys(graphics, (byte)0, (byte)-1);
			}else if(!mainMenuConfirmOpen){
				drawTitleBanner(graphics, state);
				int x = screenWidth >> 1;
				int y = 80;
				graphics.setColor(0xd5de46);
				// The highlight bar's y is 80 + cursor * 20, matching the 20 px step between the
				// menu lines drawn below it.
				graphics.fillRect(30, 80+gameMenuCursor * 20, screenWidth - 60, texts.getFont().getHeight());
				graphics.setColor(0xffffff);
				int ti = 0;
				while(ti < menuItems.length)
				{
					graphics.drawString(menuItems[ti], x, y, Graphics.TOP|Graphics.HCENTER);
					y += 20;
					ti++;
				}
			}else{
				drawConfirmDialog(graphics);
			}
		}else{
			graphics.drawImage(Util.getImage("/qpbg.png"), 0, 0, 0);
			board.paint(graphics);
			if(state==STATE_PLAYING)
				drawSoftKeys(graphics, (byte)2, (byte)-1);
			if(modeSelect==1){
				Image info=Util.getImage("/touxbg.png");
				int x = (screenWidth - info.getWidth()) / 2;
				int y = screenHeight - info.getHeight();
				Util.drawImage(graphics, info, x, y, 0);

				//复合人物头像
				info=Util.getImage("/gametx02.png");
				int frameWidth = info.getWidth()/3;
				Util.drawRegion(graphics, info, portraitIndex*frameWidth, 0, frameWidth, info.getHeight(), 0, x, y, 0);

				info=Util.getImage("/gametx.png");
				frameWidth = info.getWidth()/3;
				int frameHeight = info.getHeight()/3;
				// gametx.png is a 3 by 3 grid indexed by mapIndex. Anchor 24 is TOP | RIGHT, so
				// the opponent's face sits just left of touxbg.png's right edge.
				Util.drawRegion(graphics, info, frameWidth*(mapIndex%3), frameHeight*(mapIndex/3), frameWidth, frameHeight, 0, x+Util.getImage("/touxbg.png").getWidth(), y, 24);
			}
			if(isStartHintShown())
			{
				Image info=Util.getImage("/st.png");
				int stWidth=info.getWidth()/2;
				int stHeight=info.getHeight();
				int stAniPosX = screenWidth >> 1;
				// A random frame of st.png each paint makes the hint flicker; du.png is added only
				// with frame 0.
				int smallStartAni = Util.random(0, 1);
				Util.drawRegion(graphics, info, stWidth*smallStartAni, 0, stWidth, stHeight, 0, stAniPosX, 80, 24);
				if(smallStartAni==0) Util.drawImage(graphics, Util.getImage("/du.png"), stAniPosX, 80, Graphics.LEFT | Graphics.TOP);
			}
			drawOverlay(graphics);
		}
	}

	/**
	 * state is assigned before the switch, so entry code and anything it calls see the new state.
	 * Every call, even one for the current state, ends by releasing cached images and running
	 * System.gc.
	 */
	public final void setState(byte state)
	{
		this.state = state;

		switch (this.state)
		{
		case STATE_MAIN_MENU:
			// Back at the main menu, endgame mode is always cleared, so a later quick game loads
			// normal settings.
			endgameMode = false;
			SoundPlayer.play("/bg.mid", -1);
			break;

		// Entering play stops the music, plays du.amr once and starts the game timer.
		// setMenuOpen(false) then also clears any leftover dialog flags.
		case STATE_PLAYING:
			SoundPlayer.music.stop();
			SoundPlayer.play("/du.amr", 1);
			startGameTimer();
			setMenuOpen(false);
			break;

		case STATE_WIN_LOSE://胜利或失败弹出框
			if (modeSelect==1) {
				// In challenge mode the result is recorded as soon as the popup opens; result code
				// 2 gives the true flag.
				GameRecords.recordResult(selectedRole, board.getResultCode()==2);
			}
			break;

		case STATE_LOADING:
			// In endgame mode the board gets the selected role as its endgame, handicap and side 0.
			// Otherwise it gets the player's settings and -1 for no endgame.
			if (endgameMode) {
				board.setGameOptions(levelIndex, 0, 0, selectedRole);
			}else{
				board.setGameOptions(levelIndex, handicapIndex, sideIndex, -1);
			}
			// Options must be set before startLoading; paintScreen then polls getLoadProgress each
			// frame and enters play at 100.
			board.startLoading();
			break;

		case STATE_SELECT_MAP:
			SoundPlayer.play("/bg.mid", -1);
			break;

		case STATE_SELECT_CHALLENGE:
		{
			// The opponent is the map just chosen. The text box shows that opponent's formatted
			// record on one line and its bio below, so PlayerBios.playerBios needs an entry for
			// each of the 9 maps.
			selectedRole=mapIndex;
			StringBuffer strBuf=new StringBuffer("");
			strBuf.append(GameRecords.formatRecord(selectedRole));
			strBuf.append("\n");
			strBuf.append(PlayerBios.playerBios[selectedRole]);
			strBuf.append("\n");
			textBox.setText(strBuf.toString(), texts.getFont(), 15, 0, screenWidth-30, 130, 0);
			textBox.setTextColor(0xffffff);
			break;
		}

		case STATE_HELP:
			textBox.setText(texts.getHelpText(), texts.getFont(), 20, 55, screenWidth-40, screenHeight-80, 0);
			textBox.setTextColor(0xffffff);
			break;

		case STATE_ABOUT:
			textBox.setText(texts.getAboutText(), texts.getFont(), 20, 55, screenWidth-40, screenHeight-80, 0);
			textBox.setTextColor(0xffffff);
			break;

		case STATE_EXTRA:
			initExtraScreen();
			break;

		// Each entry to portrait choice starts from portrait 0.
		case STATE_SELECTED_ROLE:
			portraitIndex=0;
			break;

		case STATE_SLIDE_MAN:
			// Resets the tick counter and slide position so the chosen portrait slides in again
			// from the edge.
			introTicks = 0;
			slideX = 0;
			break;

		default:
			break;
		}
		Util.releaseImages();
		System.gc();
	}

	/**
	 * Advances per-frame logic that does not depend on keys: the splash timer, game-over
	 * detection, the map pan and the slide-ins.
	 */
	public final void updateScreen()
	{
		switch(state)
		{
		case STATE_INTRO_SPLASH:
			// The splash lasts 40 update ticks before the sound prompt.
			splashTicks ++;
			if(splashTicks >= 40)
			{
				setState(STATE_SOUND_PROMPT);
				return;
			}
			break;

		case STATE_PLAYING:
			// The board's GAME_OVER state ends the game and opens the result popup.
			if (board.getState()==BoardScreen.GAME_OVER) {
				setState(STATE_WIN_LOSE);
				return;
			}
			break;

		case STATE_SELECT_MAP:
		{
			Image nameImg = Util.getImage("/mapname.png");
			int frameW = nameImg.getWidth();
			// The three name lines are revealed 10 px per frame, one after another; a 95 px wide
			// strip takes 10 frames per line, the last step clamped from 100 to 95.
			if(nameWidth1 < frameW){
				nameWidth1+=10;
				if (nameWidth1>frameW) {
					nameWidth1 = frameW;
				}
			}else if(nameWidth2 < frameW){
				nameWidth2+=10;
				if (nameWidth2>frameW) {
					nameWidth2 = frameW;
				}
			}else if(nameWidth3 < frameW){
				nameWidth3+=10;
				if (nameWidth3>frameW) {
					nameWidth3 = frameW;
				}
			}

			if(animFrame>120) animFrame=0;

			// The target puts the focus point at the screen centre: with screenWidth 240 and focus
			// x 535, 240 - 535 - 120 gives -415. A positive result, such as 60 for focus x 60, is
			// clamped to 0.
			clampedMapX = screenWidth - mapFocusPoints[mapChoice][0] - screenWidth / 2;
			clampedMapY = screenHeight - mapFocusPoints[mapChoice][1] - screenHeight / 2;
			if(clampedMapX > 0)
				clampedMapX = 0;
			if(clampedMapY > 0)
				clampedMapY = 0;
			nameImg = Util.getImage("/map.png");
			// The lower clamp stops the map's right or bottom edge from coming inside the screen.
			if(clampedMapX - screenWidth <= -nameImg.getWidth())
				clampedMapX = (-nameImg.getWidth()+screenWidth);
			if(clampedMapY - screenHeight <= -nameImg.getHeight())
				clampedMapY = (-nameImg.getHeight()+screenHeight);
			// The direction is fixed once per map change. With fixed direction the map can pass
			// its target by up to 9 px; the axis counts as settled once it reaches or passes the
			// target.
			if (needsRecalc) {
				if (mapX>clampedMapX) {
					movingLeft = true;
				}else if (mapX<clampedMapX) {
					movingLeft = false;
				}
				if (mapY>clampedMapY) {
					movingUp = true;
				}else if (mapY<clampedMapY) {
					movingUp = false;
				}
				needsRecalc = false;
			}
			if (movingLeft) {
				if (mapX>clampedMapX) {
					mapX-=10;
				}else{
					xSettled = true;
				}
			}else{
				if (mapX<clampedMapX) {
					mapX+=10;
				}else{
					xSettled = true;
				}
			}

			if (movingUp) {
				if (mapY>clampedMapY) {
					mapY-=10;
				}else{
					ySettled = true;
				}
			}else{
				if (mapY<clampedMapY) {
					mapY+=10;
				}else{
					ySettled = true;
				}
			}

			// If the piece already sits on a target axis, the previous direction flag is kept; the
			// snapping branches below still hold it on the target.
			if (needsInit) {
				if (pieceX<piecePositions[mapChoice][0]) {
					targetLeft=false;
				}else if(pieceX>piecePositions[mapChoice][0]){
					targetLeft=true;
				}
				if (pieceY<piecePositions[mapChoice][1]) {
					targetUp=false;
				}else if(pieceY>piecePositions[mapChoice][1]){
					targetUp=true;
				}
				needsInit = false;
			}
			// Unlike the map, the piece is snapped exactly onto its target, so the equality test
			// below can set pieceSettled.
			if (targetLeft) {
				if (pieceX>piecePositions[mapChoice][0]) {
					pieceX-=10;
				}else{
					pieceX=piecePositions[mapChoice][0];
				}
			}else{
				if (pieceX<piecePositions[mapChoice][0]) {
					pieceX+=10;
				}else{
					pieceX=piecePositions[mapChoice][0];
				}
			}
			if (targetUp) {
				if (pieceY>piecePositions[mapChoice][1]) {
					pieceY-=10;
				}else{
					pieceY=piecePositions[mapChoice][1];
				}
			}else{
				if (pieceY<piecePositions[mapChoice][1]) {
					pieceY+=10;
				}else{
					pieceY=piecePositions[mapChoice][1];
				}
			}
			// pieceSettled depends only on the piece reaching its target. xSettled and ySettled
			// cover the map scroll.
			if (pieceX==piecePositions[mapChoice][0]&&pieceY==piecePositions[mapChoice][1]) {
				pieceSettled=true;
			}
			break;
		}

		case STATE_SELECTED_ROLE:
			// The result of slideIn is ignored here; the slide just runs until the portrait
			// reaches the centre.
			slideIn();
			return;

		case STATE_SLIDE_MAN:
			// introTicks moves from 0 to 1 only on a frame where slideIn returns false, and it
			// stays there afterwards.
			if(introTicks==0 && !slideIn())
			{
				introTicks++;
				return;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Always paints the qpbg.png background. title.png has three rows, for options, help and
	 * about, and any other state gets no title.
	 */
	private void drawTitleBanner(Graphics graphics, byte titleState) {
		graphics.drawImage(Util.getImage("/qpbg.png"), 0, 0, 0);
		int row = -1;
		switch (titleState) {
		case STATE_SELECT_OPTIONS:
			row=0;
			break;
		case STATE_HELP:
			row=1;
			break;
		case STATE_ABOUT:
			row=2;
			break;
		default:
			break;
		}
		if(row != -1){
			Image img = Util.getImage("/title.png");
			int frameHeight = img.getHeight()/3;
			Util.drawRegion(graphics, img, 0, frameHeight * row, img.getWidth(), frameHeight, 0, screenWidth >> 1, 25, Graphics.TOP | Graphics.HCENTER);
		}
	}

	//人物滑入, 刚好到达中间时返回 false
	private boolean slideIn() {
		// Moves slideX by 30 px per call. It returns false only when a step passes half the screen
		// width and is clamped: with a half width of 128, 120 steps to 150, is clamped to 128 and
		// returns false. A step that lands exactly on the middle returns true.
		int offset = screenWidth>>1;
		if (slideX!=offset) {
			slideX+=30;
			if (slideX>offset) {
				slideX = offset;
				return false;
			}
		}
		return true;
	}

	/**
	 * The down arrow is drawn left of centre and the up arrow right of it, each only while the
	 * text box can scroll that way.
	 */
	private void drawScrollArrows(Graphics graphics) {
		if (textBox.canScrollDown()) {
			Util.drawImage(graphics, Util.getImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (textBox.canScrollUp()) {
			Util.drawImage(graphics, Util.getImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	/**
	 * Builds a PayScreen from fixed parameters plus the given order id and prompt. It attaches a
	 * PayResultListener that holds this screen and then makes the PayScreen the current display.
	 */
	public final void showPayScreen(String orderId, String prompt, int price) {
		PayScreen payScreen;
		(payScreen = new PayScreen(GameMidlet.getInstance(), GameMidlet.getCanvas(), "125", "015", orderId, "000", 4,
				"足球争霸-决战象棋", prompt, "0000-00000000")).setListener(new PayResultListener(this));
		Display.getDisplay(GameMidlet.getInstance()).setCurrent(payScreen);
	}

	/**
	 * Sets scores[0] to 1, then writes all of scores as big-endian ints into record 1 of the
	 * store. Any failure is printed and swallowed, which leaves scores[0] already set in memory.
	 */
	public static void saveRecord(int i, int j)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			scores[0]=1;
			for (int i1 = 0; i1 < scores.length; i1++) {
				dos.writeInt(scores[i1]);
			}
			dos.flush();
			byte[] buf = bos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("zuqiuPayNO000", true);
			// The first save adds a record, and an empty store numbers it 1; later saves overwrite
			// record 1.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, buf, 0, buf.length);
			}else{
				rs.addRecord(buf, 0, buf.length);
			}
			bos.close();
			dos.close();
			rs.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads record 1 back into scores and returns that same static array. An empty store or a
	 * failure leaves the current values in place.
	 */
	public static int[] loadRecord()
	{
		try {
			RecordStore rs = RecordStore.openRecordStore("zuqiuPayNO000", true);
			if (rs.getNumRecords() > 0) {
				byte[] datas= rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(datas);
				DataInputStream dis = new DataInputStream(bais);
				for (int i = 0; i < scores.length; i++) {
					scores[i] = dis.readInt();
				}
				dis.close();
				bais.close();
			}
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return scores;
	}

	public final void onFocusChanged(boolean gainedFocus)
	{
	}

	/**
	 * State codes are bytes matched in onKey, paintScreen, updateScreen and setState, so each must
	 * stay distinct; the numbering has gaps.
	 */
	private static final byte STATE_INTRO_SPLASH		= 0;
	//是否开启音效
	static final byte STATE_SOUND_PROMPT		= 1;
	static final byte STATE_MAIN_MENU			= 5;
	static final byte STATE_SELECT_OPTIONS		= 6;
	static final byte STATE_PLAYING				= 7;
	static final byte STATE_WIN_LOSE			= 8;
	static final byte STATE_LOADING				= 9;
	static final byte STATE_SELECT_MAP			= 10;
	static final byte STATE_SELECT_CHALLENGE	= 11;
	static final byte STATE_HELP				= 12;
	static final byte STATE_ABOUT				= 13;
	static final byte STATE_EXTRA				= 14;
	static final byte STATE_INTRO_MOVIE			= 15;
	static final byte STATE_SELECTED_ROLE		= 16;
	static final byte STATE_SLIDE_MAN			= 17;
	private static final byte STATE_WELCOME		= 110;
	static final byte STATE_INTRO_VIDEO			= 111;
}
