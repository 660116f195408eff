/*
 * Runs the menu side of a chess game as a state machine keyed by the inherited byte `state`.
 * handleInput reacts to key bitmasks for the current state, render draws that state's screen, and
 * setState runs each state's entry actions such as music, starting and loading the board, and
 * filling the help panel. From the title state 5 the player reaches settings (6), help (12), about
 * (13), or opponent selection (10) and the new-or-endgame choice (11). Each game path goes through
 * loading (9), which render switches to play (7) once board progress reaches 100. checkGameEnd
 * moves play to the result state 8 when the board reports state 3, and the fields selectedRole,
 * startMode and endgame carry the player's choices between these states.
 */
package com.valroto.chess;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.Gfx;

/**
 * Screen controller for the title menu, settings, opponent selection, loading,
 * in-game pause menu, help and about screens. Inherits the shared screen state
 * from BaseScreen.
 */
public final class GameMenuScreen extends BaseScreen {
	/**
	 * Pause menu labels; the array index is the menuIndex that the pause switch in handleInput
	 * acts on, and renderMenu draws one label per 20-pixel row.
	 */
	private static final String[] menuItems = {
			"继续游戏", "认输", "设置", "帮助", "主菜单"
	};

	/**
	 * Title entries in display order; each value picks both a row of the seven-row title.png strip
	 * and a case in the title-screen switch.
	 */
	private int[] optionIndices = {
			0, 1, 2, 3, 4, 5, 6
	};
	/**
	 * Position within optionIndices; it wraps in both directions.
	 */
	private int optionCursor = 0;
	private GameBoard board = null;
	private int animFrame = 0;
	/**
	 * Chosen opponent, 0..8, laid out as a 3x3 grid of portraits in roles.png and as nine rows in
	 * rolename.png.
	 */
	private int selectedRole = 0;
	/**
	 * Set from selectedChoice on the choice screen and read when loading starts; the title state
	 * clears it.
	 */
	private boolean endgame = false;
	private int selectedChoice = 0;
	private boolean pauseMenuOpen = false;
	private int menuIndex = 0;
	private boolean settingsOpen = false;
	private boolean confirmAbandon = false;
	private int sideIndex = 0;
	private int difficultyIndex = 0;
	private int ruleIndex = 0;
	/**
	 * 0 for a game started straight from the title, 1 for an opponent challenge; it decides
	 * whether results are recorded and where the result screen leads.
	 */
	private int startMode = 0;
	/**
	 * Focused settings row: 0 sound, 1 side, 2 rule, 3 difficulty.
	 */
	private int settingFocus = 0;

	public GameMenuScreen() {
		if (board == null) {
			board = new GameBoard();
		}
		// The first state is 110, which render draws with drawIntro and which handleIntroInput
		// handles.
		setState((byte) 110);
	}

	public final void handleInput(int keys) {
		int k = keys;
		switch (state) {
			case 5: {
				if (showExitConfirm) {
					if (keyPressed(k, 32768)) {
						showExitConfirm = false;
						setState((byte) 14);
					} else if (keyPressed(k, 65536)) {
						showExitConfirm = false;
					}
					break;
				}

				if (keyPressed(k, 5140)) {
					// Adding length - 1 instead of subtracting 1 keeps the modulo from going
					// negative: from 0 with seven entries, (0 + 6) % 7 = 6, the last entry.
					optionCursor = (optionCursor + optionIndices.length - 1) % optionIndices.length;
				} else if (keyPressed(k, 10560)) {
					optionCursor = (optionCursor + 1) % optionIndices.length;
				} else if (keyPressed(k, 16416)) {
					switch (optionIndices[optionCursor]) {
						// A quick game goes straight to loading with startMode 0, while entry 1
						// goes through opponent selection first.
						case 0: {
							startMode = 0;
							setState((byte) 9);
							break;
						}
						case 1: {
							startMode = 1;
							setState((byte) 10);
							break;
						}
						case 2: {
							openGameWebsite();
							break;
						}
						case 3: {
							setState((byte) 6);
							break;
						}
						case 4: {
							setState((byte) 12);
							break;
						}
						case 5: {
							setState((byte) 13);
							break;
						}
						case 6: {
							// The exit confirm is an overlay inside state 5; the next input is
							// consumed by the showExitConfirm branch above until it closes.
							showExitConfirm = true;
							break;
						}
					}
					break;
				}
				break;
			}
			case 6: {
				if (keyPressed(k, 32768)) {
					// Playback follows the sound toggle only when the settings screen is left;
					// flipping soundOn on this screen changes just the flag.
					if (soundOn) {
						playMusic("/bg.mid", -1);
					} else {
						audio.stop();
					}

					setState((byte) 5);
				} else if (keyPressed(k, 2304)) {
					settingFocus++;
					if (settingFocus == 4) {
						settingFocus = 0;
					}
				} else if (keyPressed(k, 1028)) {
					settingFocus--;
					if (settingFocus == -1) {
						settingFocus = 3;
					}
				} else if (keyPressed(k, 4112)) {
					// These two keys step the focused setting in opposite directions; sound and
					// side have only two values, so both keys flip them. Rule wraps within 0..3
					// and difficulty within 0..2, so difficulty 0 stepped down becomes 2.
					switch (settingFocus) {
						case 0: {
							soundOn = !soundOn;
							break;
						}
						case 1: {
							sideIndex = sideIndex == 0 ? 1 : 0;
							break;
						}
						case 2: {
							ruleIndex--;
							if (ruleIndex == -1) {
								ruleIndex = 3;
							}
							break;
						}
						case 3: {
							difficultyIndex--;
							if (difficultyIndex == -1) {
								difficultyIndex = 2;
							}
							break;
						}
					}
				} else if (keyPressed(k, 8256)) {
					switch (settingFocus) {
						case 0: {
							soundOn = !soundOn;
							break;
						}
						case 1: {
							sideIndex = sideIndex == 0 ? 1 : 0;
							break;
						}
						case 2: {
							ruleIndex++;
							if (ruleIndex == 4) {
								ruleIndex = 0;
							}
							break;
						}
						case 3: {
							difficultyIndex++;
							if (difficultyIndex == 3) {
								difficultyIndex = 0;
							}
							break;
						}
					}
				}
				break;
			}
			case 7: {
				// While the pause menu is closed, keys go to the board and
				// the key tested below opens the pause menu.
				if (pauseMenuOpen) {
					// The pause overlays are checked in priority order: abandon confirm, sound
					// settings, main-menu confirm, and only then list navigation.
					if (confirmAbandon) {
						if (keyPressed(k, 65536)) {
							confirmAbandon = false;
						} else if (keyPressed(k, 32768)) {
							// Abandoning closes the pause menu and enters the result state, whose
							// setState records the outcome when startMode is 1.
							setPauseMenuOpen(false);
							setState((byte) 8);
						}
					} else if (settingsOpen) {
						// The pause settings hold only the sound toggle, applied to playback when
						// the confirm key closes them.
						if (keyPressed(k, 12368)) {
							soundOn = !soundOn;
						} else if (keyPressed(k, 32768)) {
							if (soundOn) {
								playMusic("/bg.mid", -1);
							} else {
								audio.stopLooping();
							}

							settingsOpen = false;
						}
					} else if (showMenuConfirm) {
						// With the main-menu confirm up, the confirm key leaves to the title and, in a
						// challenge, records the result for the selected opponent.
						if (keyPressed(k, 32768)) {
							setPauseMenuOpen(false);
							if (startMode == 1) {
								ChallengeStats.recordResult(selectedRole, board.getWinner() == 2);
							}
							setState((byte) 5);
						} else if (keyPressed(k, 65536)) {
							showMenuConfirm = false;
						}
					} else if (keyPressed(k, 2304)) {
						// menuIndex wraps within the length of menuItems in both directions.
						menuIndex++;
						if (menuIndex == menuItems.length) {
							menuIndex = 0;
						}
					} else if (keyPressed(k, 1028)) {
						menuIndex--;
						if (menuIndex == -1) {
							menuIndex = menuItems.length - 1;
						}
					} else if (keyPressed(k, 49184)) {
						switch (menuIndex) {
							case 0: {
								setPauseMenuOpen(false);
								break;
							}
							case 1: {
								confirmAbandon = true;
								break;
							}
							case 2: {
								settingsOpen = true;
								break;
							}
							case 3: {
								// pauseMenuOpen stays true here, which is what lets the help
								// screen's back key return to the paused game.
								setState((byte) 12);
								break;
							}
							case 4: {
								showMenuConfirm = true;
								break;
							}
						}

						Gfx.flush();
					}
				} else if (keyPressed(k, 32768)) {
					setPauseMenuOpen(true);
				} else {
					// With the pause menu closed, every other key goes to the board.
					board.handleInput(k);
				}
				break;
			}
			case 8: {
				if (keyPressed(k, 16416)) {
					// After a result, a challenge returns to opponent selection and a quick game
					// returns to the title.
					if (startMode == 1) {
						setState((byte) 10);
					} else {
						setState((byte) 5);
					}
				}
				break;
			}
			case 10: {
				if (keyPressed(k, 4112)) {
					selectedRole--;
					// The first two keys step through the nine opponents one at a time, wrapping
					// across rows. The next two move a whole row of three, because adding 6 equals
					// subtracting 3 modulo 9; for example (1 + 6) % 9 = 7, the bottom row of the
					// same column.
					selectedRole = (selectedRole + 9) % 9;
				} else if (keyPressed(k, 8256)) {
					selectedRole++;
					selectedRole %= 9;
				} else if (keyPressed(k, 2304)) {
					selectedRole = (selectedRole + 3) % 9;
				} else if (keyPressed(k, 1028)) {
					selectedRole = (selectedRole + 6) % 9;
				} else if (keyPressed(k, 49184)) {
					setState((byte) 11);
				} else if (keyPressed(k, 65536)) {
					setState((byte) 5);
				}
				break;
			}
			case 11: {
				if (keyPressed(k, 3332)) {
					selectedChoice = selectedChoice == 1 ? 0 : 1;
				} else if (keyPressed(k, 65536)) {
					setState((byte) 10);
				} else if (keyPressed(k, 49184)) {
					// Choice 1 makes the challenge an endgame, and choice 0 a new game.
					if (selectedChoice == 1) {
						endgame = true;
					} else {
						endgame = false;
					}

					setState((byte) 9);
				}
				break;
			}
			case 12:
			case 13: {
				if (keyPressed(k, 65536)) {
					if (pauseMenuOpen) {
						// Assigning state directly skips setState(7), which would call resetGame
						// and discard the paused game.
						state = 7;
					} else {
						setState((byte) 5);
					}
				} else if (keyPressed(k, 2304)) {
					// Help and about share helpPanel, and the back key goes to play or to the
					// title depending on where they were opened from.
					helpPanel.scrollDown();
				} else if (keyPressed(k, 1028)) {
					helpPanel.scrollUp();
				}
				break;
			}
			case 14: {
				handleExitScreenInput(k);
				break;
			}
			case 110: {
				handleIntroInput(k);
			}
		}
	}

	/**
	 * Clears every pause overlay and returns the cursor to the first entry, so each open or close
	 * starts fresh. Music plays while paused, and looping stops when play resumes.
	 */
	private void setPauseMenuOpen(boolean open) {
		pauseMenuOpen = open;
		settingsOpen = false;
		menuIndex = 0;
		showMenuConfirm = false;
		confirmAbandon = false;
		if (pauseMenuOpen) {
			playMusic("/bg.mid", -1);
		} else {
			audio.stopLooping();
		}
	}

	public final void render(Graphics g) {
		Graphics g2 = g;
		switch (state) {
			case 5: {
				if (showExitConfirm) {
					drawExitConfirm(g2);
					break;
				}

				g2.drawImage(Gfx.loadImage("/titlebg.png"), 0, 0, 0);
				g2.setColor(0xffffff);
				g2.setFont(Gfx.menuFont);
				// Entries are drawn 20 pixels apart from y 140, and the kk.png cursor is centred
				// above the entry at optionCursor.
				int y = 140;
				int imgW;
				int singleH;
				Image opt = Gfx.loadImage("/title.png");
				imgW = opt.getWidth();
				// The strip is cut into seven equal rows, one per title entry.
				singleH = opt.getHeight() / 7;
				for (int i = 0; i < optionIndices.length; i++) {
					Gfx.drawRegion(g2, opt, 0, optionIndices[i] * singleH, imgW, singleH, 0, 150, y, 0);
					if (i == optionCursor) {
						Gfx.drawImage(g2, Gfx.loadImage("/kk.png"), 150 + imgW / 2, y - 5, 17);
					}

					y += 20;
				}

				break;
			}
			case 6: {
				drawTitle(g2, state);
				drawSoundOption(g2, 50, 60, settingFocus == 0);
				g2.setColor(0xffffff);
				g2.setFont(strings.getFont());
				g2.drawString("以下在残局中无效", screenWidth >> 1, 100, 33);
				g2.drawLine(30, 100, screenWidth - 30, 100);
				boolean isSelected = settingFocus == 1;
				int y = 120;
				Image xiansImg = Gfx.loadImage("/xians.png");
				int w = xiansImg.getWidth();
				// xians.png has three rows: the label, then the value for side 0 and the value for
				// side 1.
				int selectY = xiansImg.getHeight() / 3;
				Gfx.drawRegion(g2, xiansImg, 0, 0, w, selectY, 0, 50, y, 0);
				if (sideIndex == 0) {
					Gfx.drawRegion(g2, xiansImg, 0, selectY, w, selectY, 0, w + 50 + 20, y, 0);
				} else {
					Gfx.drawRegion(g2, xiansImg, 0, selectY + selectY, w, selectY, 0, w + 50 + 20, y, 0);
				}

				if (isSelected) {
					drawHighlight(g2, w + 50 + 20, y, w);
				}

				isSelected = settingFocus == 2;
				y = 140;
				Image rulez = Gfx.loadImage("/rangz.png");
				w = rulez.getWidth();
				// rangz.png holds a label row plus one row per rule, so ruleIndex 2 selects row 3
				// via selectY + selectY * 2.
				selectY = rulez.getHeight() / 5;
				Gfx.drawRegion(g2, rulez, 0, 0, w, selectY, 0, 50, y, 0);
				Gfx.drawRegion(g2, rulez, 0, selectY + selectY * ruleIndex, w, selectY, 0, w + 50 + 20, y, 0);
				if (isSelected) {
					drawHighlight(g2, w + 50 + 20, y, w);
				}

				isSelected = settingFocus == 3;
				y = 160;
				Image nandu = Gfx.loadImage("/nandu.png");
				w = nandu.getWidth();
				// nandu.png holds a label row plus one row for each of the three difficulties.
				selectY = nandu.getHeight() / 4;
				Gfx.drawRegion(g2, nandu, 0, 0, w, selectY, 0, 50, y, 0);
				Gfx.drawRegion(g2, nandu, 0, selectY + selectY * difficultyIndex, w, selectY, 0, w + 50 + 20, y, 0);
				if (isSelected) {
					drawHighlight(g2, w + 50 + 20, y, w);
				}

				drawSoftKeys(g2, (byte) 1, (byte) -1);
				break;
			}
			case 7: {
				renderMenu(g);
				break;
			}
			case 8: {
				renderMenu(g);
				if (board.getWinner() == 2) {
					Gfx.drawImage(g2, Gfx.loadImage("/over1.png"), screenWidth >> 1, 100, 17);
				} else {
					Gfx.drawImage(g2, Gfx.loadImage("/over2.png"), screenWidth >> 1, 100, 17);
				}

				break;
			}
			case 9: {
				int progress;
				// The loading screen moves itself to play once board progress reaches 100; the
				// frame still draws the progress read here.
				if ((progress = board.getLoadProgress()) >= 100) {
					setState((byte) 7);
				}

				g2.setFont(Gfx.percentFont);
				g2.setColor(0);
				g2.fillRect(0, 0, screenWidth, screenHeight);
				g2.setColor(0xff0000);
				g2.drawString(progress + " %", screenWidth >> 1, 100, 33);
				// animFrame cycles 0..100, and dividing by 3 changes the bar every three frames:
				// frames 0-2 draw the short bar, 3-5 the medium and 6-8 the long.
				if (++animFrame > 100) {
					animFrame = 0;
				}

				switch ((animFrame / 3) % 3) {
					case 0: {
						g2.drawString("<<>>", screenWidth >> 1, 130, 33);
						break;
					}
					case 1: {
						g2.drawString("<<<<<<>>>>>>", screenWidth >> 1, 130, 33);
						break;
					}
					case 2: {
						g2.drawString("<<<<<<<<<<>>>>>>>>>>", screenWidth >> 1, 130, 33);
						break;
					}
				}
				break;
			}
			case 10: {
				Gfx.drawImage(g2, Gfx.loadImage("/xunren.png"), 0, 0, 0);
				int roleImgW;
				int roleImgH;
				int iw;
				Image roles = Gfx.loadImage("/roles.png");
				roleImgW = roles.getWidth() / 3;
				roleImgH = roles.getHeight() / 3;
				// Column is selectedRole % 3 and row is selectedRole / 3, placed 80 pixels apart
				// across and 85 down; role 5 is column 2, row 1, drawn at (161, 115).
				iw = selectedRole % 3;
				Gfx.drawRegion(g2, roles, roleImgW * iw, roleImgH * (selectedRole / 3),
						roleImgW, roleImgH, 0, 1 + 80 * iw, 30 + 85 * (selectedRole / 3), 0);
				int nameW;
				int nameH;
				Image rolename = Gfx.loadImage("/rolename.png");
				nameW = rolename.getWidth();
				nameH = rolename.getHeight() / 9;
				Gfx.drawRegion(g2, rolename, 0, nameH * selectedRole, nameW, nameH, 0, screenWidth >> 1, 284, 17);
				drawSoftKeys(g2, (byte) 1, (byte) 2);
				break;
			}
			case 11: {
				g2.drawImage(Gfx.loadImage("/qpbg.png"), 0, 0, 0);
				int portraitW;
				int portraitH;
				Image portraits = Gfx.loadImage("/roles.png");
				portraitW = portraits.getWidth() / 3;
				portraitH = portraits.getHeight() / 3;
				Gfx.drawRegion(g2, portraits, portraitW * (selectedRole % 3), portraitH * (selectedRole / 3),
						portraitW, portraitH, 0, 20, 31, 0);
				int nameW;
				int nameH;
				Image nameImg = Gfx.loadImage("/rolename.png");
				nameW = nameImg.getWidth();
				nameH = nameImg.getHeight() / 9;
				Gfx.drawRegion(g2, nameImg, 0, nameH * selectedRole, nameW, nameH, 0, 100, 50, 0);
				helpPanel.setPosition(20, 113);
				helpPanel.paint(g2);
				g2.setFont(strings.getFont());
				int y = screenHeight - 80;
				int rowHeight = strings.getFont().getHeight();
				g2.setColor(0xd5de46);
				// The chosen row gets the yellow bar and black text; the rows sit 20 pixels apart
				// starting 80 pixels above the bottom.
				if (selectedChoice == 0) {
					g2.fillRect(30, y, screenWidth - 60, rowHeight);
					g2.setColor(0);
					g2.drawString("新局挑战", screenWidth >> 1, y, 17);
					g2.setColor(0xffffff);
					g2.drawString("残局挑战", screenWidth >> 1, y + 20, 17);
				} else {
					g2.fillRect(30, y + 20, screenWidth - 60, rowHeight);
					g2.setColor(0xffffff);
					g2.drawString("新局挑战", screenWidth >> 1, y, 17);
					g2.setColor(0);
					g2.drawString("残局挑战", screenWidth >> 1, y + 20, 17);
				}

				drawSoftKeys(g2, (byte) 1, (byte) 2);
				break;
			}
			case 12: {
				drawTitle(g2, state);
				helpPanel.paint(g2);
				drawSoftKeys(g2, (byte) -1, (byte) 2);
				drawArrows(g2);
				break;
			}
			case 13: {
				drawTitle(g2, state);
				helpPanel.paint(g2);
				drawSoftKeys(g2, (byte) -1, (byte) 2);
				drawArrows(g2);
				break;
			}
			case 14: {
				drawExitScreen(g2);
				break;
			}
			case 110: {
				drawIntro(g2);
				break;
			}
			case 111: {
				// The splash repeats each frame until drawSplash returns true, then the title
				// opens.
				if (drawSplash(g2)) {
					setState((byte) 5);
				}
			}
		}
	}

	private void drawSoundOption(Graphics g, int x, int y, boolean focus) {
		Image soundImg = Gfx.loadImage("/sound.png");
		int imgWidth = soundImg.getWidth();
		int imgHeight = soundImg.getHeight();
		int singleH = imgHeight / 3;
		Gfx.drawRegion(g, soundImg, 0, 0, imgWidth, singleH, 0, 50, y, 0);
		if (soundOn) {
			Gfx.drawRegion(g, soundImg, 0, singleH, imgWidth, singleH, 0, imgWidth + 50 + 20, y, 0);
		} else {
			Gfx.drawRegion(g, soundImg, 0, singleH + singleH, imgWidth, singleH, 0, imgWidth + 50 + 20, y, 0);
		}

		if (focus) {
			drawHighlight(g, imgWidth + 50 + 20, y, imgWidth);
		}
	}

	private static void drawHighlight(Graphics g, int x, int y, int w) {
		Image zy = Gfx.loadImage("/zy.png");
		// zy.png is split into halves that bracket a value w pixels wide: the left half is
		// anchored by its right edge at x, and the right half starts at x + w.
		Gfx.drawRegion(g, zy, 0, 0, zy.getWidth() >> 1, zy.getHeight(), 0, x, y, 24);
		Gfx.drawRegion(g, zy, zy.getWidth() >> 1, 0, zy.getWidth() >> 1, zy.getHeight(), 0, x + w, y, 0);
	}

	private void renderMenu(Graphics g) {
		Graphics g2;
		if (pauseMenuOpen) {
			g2 = g;
			if (confirmAbandon) {
				g2.drawImage(Gfx.loadImage("/qpbg.png"), 0, 0, 0);
				g2.setColor(0xffffff);
				g2.setFont(strings.getFont());
				g2.drawString("确定放弃本次挑战吗？", screenWidth >> 1, 100, 17);
				drawSoftKeys(g2, (byte) 3, (byte) 4);
			} else if (settingsOpen) {
				g2.drawImage(Gfx.loadImage("/qpbg.png"), 0, 0, 0);
				drawSoundOption(g2, 50, 100, true);
				drawSoftKeys(g2, (byte) 1, (byte) -1);
			} else {
				if (!showMenuConfirm) {
					drawTitle(g2, state);
					int y = 80;
					g2.setColor(0xd5de46);
					// The highlight bar follows menuIndex in 20-pixel steps from y 80, matching
					// the label rows drawn below.
					g2.fillRect(30, 80 + menuIndex * 20, screenWidth - 60, strings.getFont().getHeight());
					g2.setColor(0xffffff);
					for (int i = 0; i < menuItems.length; i++) {
						g2.drawString(menuItems[i], screenWidth >> 1, y, 17);
						y += 20;
					}
				} else {
					drawMenuConfirm(g2);
				}
			}
		} else {
			g2 = g;
			g2.drawImage(Gfx.loadImage("/qpbg.png"), 0, 0, 0);
			board.render(g2);
			// The result state reuses this drawing, so the play soft keys appear only in state 7.
			if (state == 7) {
				drawSoftKeys(g2, (byte) 0, (byte) -1);
			}

			if (isStartIconVisible()) {
				Gfx.drawImage(g2, Gfx.loadImage("/st.png"), screenWidth >> 1, 80, 17);
			}

			drawWidgets(g2);
		}
	}

	/**
	 * Stores the new state and runs its entry actions; every transition ends by flushing Gfx and
	 * requesting garbage collection.
	 */
	public final void setState(byte b) {
		state = b;
		switch (state) {
			case 5: {
				// Clearing endgame on the title keeps a later quick game from starting an endgame.
				endgame = false;
				playMusic("/bg.mid", -1);
				break;
			}
			case 7: {
				audio.stop();
				// Entering play resets the game and closes any pause overlay; audio is stopped
				// first, and setPauseMenuOpen(false) also pauses it.
				resetGame();
				setPauseMenuOpen(false);
				break;
			}
			case 8: {
				if (startMode == 1) {
					// The flag passed is whether the winner is 2, the same test render uses to
					// choose over1.png.
					ChallengeStats.recordResult(selectedRole, board.getWinner() == 2);
				}
				break;
			}
			case 9: {
				// An endgame challenge uses rule 0, side 0 and the opponent's endgame; otherwise
				// the settings apply and -1 picks no endgame.
				if (endgame) {
					board.startGame(difficultyIndex, 0, 0, selectedRole);
				} else {
					board.startGame(difficultyIndex, ruleIndex, sideIndex, -1);
				}
				// After startLoading, render in state 9 polls getLoadProgress until it reaches
				// 100.
				board.startLoading();
				break;
			}
			case 10: {
				playMusic("/bg.mid", -1);
				break;
			}
			case 11: {
				StringBuffer sb = new StringBuffer("");
				// The opponent screen shows this opponent's recorded challenge summary above its
				// description.
				sb.append(ChallengeStats.getSummary(selectedRole));
				sb.append("\n");
				// Opponents.DESCRIPTIONS must have an entry for every selectedRole 0..8.
				sb.append(Opponents.DESCRIPTIONS[selectedRole]);
				sb.append("\n");
				helpPanel.setText(sb.toString(), strings.getFont(), 15, 0, screenWidth - 30, 130, 0);
				helpPanel.setTextColor(0xffffff);
				break;
			}
			case 12: {
				helpPanel.setText(strings.getHelpText(),
						strings.getFont(), 20, 55, screenWidth - 40, screenHeight - 80, 0);
				helpPanel.setTextColor(0xffffff);
				break;
			}
			case 13: {
				helpPanel.setText(strings.getAboutText(),
						strings.getFont(), 20, 55, screenWidth - 40, screenHeight - 80, 0);
				helpPanel.setTextColor(0xffffff);
				break;
			}
			case 14: {
				showPromo();
				break;
			}
		}

		Gfx.flush();
		System.gc();
	}

	/**
	 * Expected to be polled; it acts only during play and returns at once on the title and
	 * settings screens.
	 */
	public final void checkGameEnd() {
		switch (state) {
			case 5:
			case 6: {
				return;
			}
			case 7: {
				// State 3 ends play and shows the result screen.
				if (board.getState() == 3) {
					setState((byte) 8);
				}
				break;
			}
		}
	}

	private void drawTitle(Graphics g, byte screen) {
		g.drawImage(Gfx.loadImage("/qpbg.png"), 0, 0, 0);
		// Every titled screen shares this background and centres its heading at y 25.
		g.drawImage(Gfx.loadImage("/bgqita.png"), screenWidth >> 1, screenHeight >> 1, 3);
		String title = null;
		g.setColor(0xffffff);
		g.setFont(strings.getFont());
		switch (screen) {
			case 6: {
				title = "设 置";
				break;
			}
			case 7: {
				title = "暂停";
				break;
			}
			case 12: {
				title = "帮 助";
				break;
			}
			case 13: {
				title = "关 于";
				break;
			}
		}

		g.drawString(title, screenWidth >> 1, 25, 17);
	}

	private void drawArrows(Graphics g) {
		// Each arrow appears only when the help panel can scroll in that direction.
		if (helpPanel.canScrollDown()) {
			Gfx.drawImage(g, Gfx.loadImage("/xx.png"),
					(screenWidth >> 1) - 10, screenHeight - 2, 33);
		}

		if (helpPanel.canScrollUp()) {
			Gfx.drawImage(g, Gfx.loadImage("/ss.png"),
					(screenWidth >> 1) + 10, screenHeight - 2, 33);
		}
	}
}
