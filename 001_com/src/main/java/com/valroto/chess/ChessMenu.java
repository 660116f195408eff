/*
 * Drives the chess game's screens as a state machine keyed by mode numbers. The constructor enters
 * the sound prompt. onKeyPressed reacts to keys for the current mode, paint draws that mode, and
 * update watches the running game for its end. Every transition goes through onAction, which
 * stores the new mode, prepares text or the board for it, then clears the image cache and requests
 * garbage collection. Choices from the settings, map and opponent screens are kept in fields and
 * passed to ChessBoard.setGame when loading begins, while boolean flags layer a taunt dialog and a
 * pause menu over the board in a fixed order of priority.
 */
package com.valroto.chess;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Engine;
import unnamed.ImageUtil;

public final class ChessMenu extends BaseScreen
{
    /**
     * First or second player choice, 0 or 1; either left or right key flips it, and it is drawn
     * from row sideOption + 1 of /xians.png.
     */
    private int sideOption;
    /**
     * Difficulty index 0..2, wrapping in both directions, drawn from row levelIndex + 1 of
     * /nandu.png.
     */
    private int levelIndex;
    private int handicapIndex;
    /**
     * 0 for a game started straight from the title menu, 1 for a challenge started from the map;
     * it decides whether a taunt dialog opens, whether ChallengeStats records the result, and
     * where the game-over screen returns.
     */
    private int battleMode;

    // pause menu (Ingame)
    private static final String[] pauseItems = {"继续游戏", "认输", "设置", "帮助", "主菜单"};
    /**
     * While true, keys and painting in mode 7 go to the pause menu instead of the board; setPaused
     * resets it together with every pause sub-state.
     */
    private boolean inPauseMenu;
    /**
     * Highlighted pause menu row, 0..pauseItems.length - 1, wrapping at both ends.
     */
    private int pauseIndex;
    private boolean inSettings;
    /**
     * Set when the resign item is chosen; the next confirm key ends the game through mode 8, so
     * the result is handled like a normal finish.
     */
    private boolean confirmingQuit;

    // title 
    private int[] menuItems;
    /**
     * Index into menuItems, wrapped modulo its length, so with 7 items moving back from 0 gives (0
     * + 7 - 1) % 7 = 6.
     */
    private int selectedIndex;
    /**
     * Settings row with focus: 0 sound, 1 side, 2 handicap, 3 level.
     */
    private int optionCursor;
    private ChessBoard game;
    /**
     * Selected opponent 0..8; the same index picks the map marker position, the portrait cell, the
     * name, intro, taunt and stats record.
     */
    private int mapCursor;
    /**
     * 0 highlights a new game and 1 a set-position challenge on the opponent screen.
     */
    private int modeIndex;
    /**
     * Frames left to show /st.png over the board; set to 10 when a game starts and counted down
     * only in frames where the board itself is painted.
     */
    private int flashTimer;
    /**
     * When true, loading passes the opponent index to setGame instead of the handicap and side
     * options; cleared every time the title menu is entered.
     */
    private boolean endgameChallenge;
    /**
     * Shown only for challenge games, and while shown it swallows every key except confirm.
     */
    private boolean showDialog;   // 挑战关卡对话框

    public ChessMenu() 
    {
        // Identity mapping, so each item value is both the action chosen on confirm and the row of
        // /title.png drawn for it.
        menuItems = new int[]{0, 1, 2, 3, 4, 5, 6};
        selectedIndex = 0;
        game = null;
        mapCursor = 0;
        endgameChallenge = false;
        modeIndex = 0;
        showDialog = false;
        inPauseMenu = false;
        pauseIndex = 0;
        inSettings = false;
        confirmingQuit = false;
        sideOption = 0;
        levelIndex = 0;
        handicapIndex = 0;
        battleMode = 0;
        optionCursor = 0;
        flashTimer = 0;
        // game was set to null just above, so a board is always created here.
        if (game == null) 
        {
            game = new ChessBoard();
        }
        // Starts at the sound prompt, mode 110, whose keys go to handleSoundChoice.
        onAction((byte) 110);
    }

    public final void onKeyPressed(int key) 
    {
        switch (mode) 
        {
            case 5:
                // While the exit prompt is open only the confirm and cancel keys act; confirm
                // moves to the exit screen, mode 14.
                if (showExitConfirm) {
                    if (isKey(key, 32768)) {
                        showExitConfirm = false;
                        onAction((byte) 14);
                    } else if (isKey(key, 65536)) {
                        showExitConfirm = false;
                    }
                } else if (isKey(key, 5140)) {
                    selectedIndex = (selectedIndex + menuItems.length - 1) % menuItems.length;
                } else if (isKey(key, 10560)) {
                    selectedIndex = (selectedIndex + 1) % menuItems.length;
                } else if (isKey(key, 16416)) {
                    // Items 0 and 1 set battleMode before switching, because the loading, game and
                    // game-over screens read it later. Entering mode 5 cleared endgameChallenge,
                    // so a quick game from item 0 always loads a normal start.
                    switch (menuItems[selectedIndex]) {
                        case 0:
                            battleMode = 0;
                            onAction((byte) 9);
                            break;
                        case 1:
                            battleMode = 1;
                            onAction((byte) 10);
                            break;
                        case 2:
                            BaseScreen.openGameWebsite();
                            break;
                        case 3:
                            onAction((byte) 6);
                            break;
                        case 4:
                            onAction((byte) 12);
                            break;
                        case 5:
                            onAction((byte) 13);
                            break;
                        case 6:
                            showExitConfirm = true;
                            break;
                    }
                }
                break;
            case 6:
                // Leaving the settings applies the sound flag: music restarts when enabled and
                // stops otherwise, then the title menu returns.
                if (isKey(key, 32768)) {
                    if (Engine.getAudioPlayer().isEnabled()) {
                        playMusic("/bg.mid", -1);
                    } else {
                        Engine.getAudioPlayer().stop();
                    }
                    onAction((byte) 5);
                } else if (isKey(key, 2304)) {
                    optionCursor++;
                    // Four option rows: 0 sound, 1 side, 2 handicap, 3 level; the wrap bounds here and
                    // in paint must agree with the row counts of the option images.
                    if (optionCursor == 4) optionCursor = 0;
                } else if (isKey(key, 1028)) {
                    optionCursor--;
                    if (optionCursor == -1) optionCursor = 3;
                } else if (isKey(key, 4112)) {
                    switch (optionCursor) {
                        case 0:
                            Engine.getAudioPlayer().setEnabled(!Engine.getAudioPlayer().isEnabled());
                            break;
                        case 1:
                            // Only two values, so the left and right keys both just flip it.
                            sideOption = (sideOption == 0) ? 1 : 0;
                            break;
                        case 2:
                            // handicapIndex runs 0..3 and is drawn from row handicapIndex + 1 of
                            // /rangz.png (row 0 is the label), which is why that image is sliced
                            // into 5 rows.
                            if (--handicapIndex == -1) handicapIndex = 3;
                            break;
                        case 3:
                            // Level wraps over three values: moving left from 0 gives 2, and
                            // moving right from 2 gives 0.
                            if (--levelIndex == -1) levelIndex = 2;
                            break;
                    }
                } else if (isKey(key, 8256)) {
                    switch (optionCursor) {
                        case 0:
                            Engine.getAudioPlayer().setEnabled(!Engine.getAudioPlayer().isEnabled());
                            break;
                        case 1:
                            sideOption = (sideOption == 0) ? 1 : 0;
                            break;
                        case 2:
                            if (++handicapIndex == 4) handicapIndex = 0;
                            break;
                        case 3:
                            if (++levelIndex == 3) levelIndex = 0;
                            break;
                    }
                }
                break;
            case 10:
                if (isKey(key, 5140)) {
                    // Wraps over the nine opponents: from 0 the pre-decrement gives -1 and (-1 +
                    // 9) % 9 = 8; moving forward from 8 gives 9 % 9 = 0.
                    mapCursor = (--mapCursor + 9) % 9;
                } else if (isKey(key, 10560)) {
                    mapCursor = (++mapCursor) % 9;
                } else if (isKey(key, 49184)) {
                    // mapCursor is kept, so the intro screen and the game that follows use the
                    // chosen opponent.
                    onAction((byte) 11);
                } else if (isKey(key, 65536)) {
                    onAction((byte) 5);
                }
                break;
            case 11:
                if (isKey(key, 3332)) {
                    // Toggle mode
                    modeIndex = (modeIndex == 1) ? 0 : 1;
                } else if (isKey(key, 65536)) {
                    // Going back keeps mapCursor, so the map cursor stays on the same opponent.
                    onAction((byte) 10);
                } else if (isKey(key, 49184)) {
                    // The choice is stored before onAction(9), which reads endgameChallenge to
                    // build the game.
                    if (modeIndex == 1) {
                        endgameChallenge = true;
                    } else {
                        endgameChallenge = false;
                    }
                    onAction((byte) 9);
                }
                break;
            case 8:
                // Challenge games return to the map for the next opponent; quick games return to
                // the title.
                if (isKey(key, 16416)) {
                    if (battleMode == 1) {
                        onAction((byte) 10);
                    } else {
                        onAction((byte) 5);
                    }
                }
                break;
            case 7:
                // Checks run in order: taunt dialog, then the pause menu and its layers (resign
                // confirm, sound settings, main-menu confirm, plain navigation), then the pause
                // key, and only otherwise does the board get the key.
                if (showDialog) {
                    if (isKey(key, 49184)) {
                        showDialog = false;
                    }
                } else if (inPauseMenu) {
                    if (confirmingQuit) {
                        if (isKey(key, 65536)) {
                            confirmingQuit = false;
                        } else if (isKey(key, 32768)) {
                            // Pause state is cleared first because mode 8 paints through
                            // drawGameScreen, which would otherwise still draw the pause layers
                            // instead of the board under the result image.
                            setPaused(false);
                            onAction((byte) 8);
                        }
                    } else if (inSettings) {
                        if (isKey(key, 12368)) {
                            Engine.getAudioPlayer().setEnabled(!Engine.getAudioPlayer().isEnabled());
                        } else if (isKey(key, 32768)) {
                            if (Engine.getAudioPlayer().isEnabled()) {
                                playMusic("/bg.mid", -1);
                            } else {
                                Engine.getAudioPlayer().stop();
                            }
                            inSettings = false;
                        }
                    } else if (showMenuConfirm) {
                        // This path goes straight to mode 5 and skips mode 8, so a challenge
                        // result is recorded here from the board's current result.
                        if (isKey(key, 32768)) {
                            setPaused(false);
                            if (battleMode == 1) {
                                ChallengeStats.recordResult(mapCursor, game.getResult() == 2);
                            }
                            onAction((byte) 5);
                        } else if (isKey(key, 65536)) {
                            showMenuConfirm = false;
                        }
                    } else if (isKey(key, 2304)) {
                        pauseIndex++;
                        if (pauseIndex == pauseItems.length) pauseIndex = 0;
                    } else if (isKey(key, 1028)) {
                        pauseIndex--;
                        if (pauseIndex == -1) pauseIndex = pauseItems.length - 1;
                    } else if (isKey(key, 49184)) {
                        // Help (3) keeps inPauseMenu true, which lets the help screen's back key
                        // return straight to mode 7 without onAction, leaving the game, flash
                        // timer and pause state untouched.
                        switch (pauseIndex) {
                            case 0:
                                setPaused(false);
                                break;
                            case 1:
                                confirmingQuit = true;
                                break;
                            case 2:
                                inSettings = true;
                                break;
                            case 3:
                                onAction((byte) 12);
                                break;
                            case 4:
                                showMenuConfirm = true;
                                break;
                        }
                        ImageUtil.clearCache();
                    }
                } else if (isKey(key, 32768)) {
                    // Opens the pause menu at its first row with all sub-states cleared.
                    setPaused(true);
                } else {
                    // Any other key is board input handled by ChessBoard.
                    game.handleKey(key);
                }
                break;
            case 12:
            case 13:
                if (isKey(key, 65536)) {
                    // Help reached from the pause menu returns by setting mode directly, because
                    // onAction(7) would reopen the taunt dialog and reset the pause menu. This
                    // check relies on inPauseMenu being false whenever help or about is opened
                    // from the title.
                    if (inPauseMenu) {
                        mode = 7;
                    } else {
                        onAction((byte) 5);
                    }
                } else if (isKey(key, 2304)) {
                    textPanel.scrollDown();
                } else if (isKey(key, 1028)) {
                    textPanel.scrollUp();
                }
                break;
            case 14:
                handleCommand(key);
                break;
            case 15:
                if (isKey(key, 12368)) {
                    Engine.getAudioPlayer().setEnabled(!Engine.getAudioPlayer().isEnabled());
                } else if (isKey(key, 32768)) {
                    onAction((byte) 5);
                }
                break;
            case 110:
                handleSoundChoice(key);
                break;
        }
    }

    /**
     * Resets the pause menu and all its layers together, so reopening the menu always starts at
     * the first item with no confirmation or settings layer open.
     */
    private void setPaused(boolean paused)
    {
        inPauseMenu = paused;
        inSettings = false;
        pauseIndex = 0;
        showMenuConfirm = false;
        confirmingQuit = false;
    }

    /**
     * Draws the current mode; modes 111 and 9 also trigger transitions from inside paint.
     */
    public final void paint(Graphics g)
    {
        switch (mode) 
        {
            case 111:
                // drawLogoSplash returns true once the splash is done; music then starts and the
                // title menu opens.
                if (drawLogoSplash(g)) {
                    playMusic("/bg.mid", -1);
                    onAction((byte) 5);
                }
                break;
            case 110:
                drawSoundPrompt(g);
                break;
            case 5:
                if (showExitConfirm) {
                    drawExitConfirm(g);
                } else {
                    g.drawImage(ImageUtil.loadImage("/titlebg.png"), 0, 0, 0);
                    g.setColor(0xFFFFFF);
                    g.setFont(ImageUtil.titleFont);
                    Image icon = ImageUtil.loadImage("/tibg.png");
                    // cx is the shared centre x for the title box, the selected item and both
                    // arrows.
                    int cx = screenWidth - (icon.getWidth() >> 1);
                    ImageUtil.drawImage(g, icon, cx, 240, Graphics.HCENTER | Graphics.TOP);
                    
                    // Only the selected item is drawn, and its value selects the row of
                    // /title.png.
                    drawTitleItem(g, cx, 248, menuItems[selectedIndex]);
                    Image arrow = ImageUtil.loadImage("/option.png");
                    // /option.png holds the left and right arrows side by side. The offset is
                    // added on the left and subtracted on the right, so a positive value moves
                    // both arrows toward cx by the same amount.
                    int arrowOffset = ImageUtil.getOffset(-1, 1);
                    int halfW = arrow.getWidth() >> 1;
                    ImageUtil.drawRegion(g, arrow, 0, 0, halfW, arrow.getHeight(), 0, cx - 60 + arrowOffset, 248, Graphics.HCENTER | Graphics.TOP);
                    ImageUtil.drawRegion(g, arrow, halfW, 0, halfW, arrow.getHeight(), 0, cx + 60 - arrowOffset, 248, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 7:
                drawGameScreen(g);
                break;
            case 8:
                drawGameScreen(g);
                // Result code 2 shows /over1.png and any other result /over2.png; the same test
                // gives the flag passed to ChallengeStats.
                if (game.getResult() == 2) {
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/over1.png"), screenWidth >> 1, 100, Graphics.HCENTER | Graphics.TOP);
                } else {
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/over2.png"), screenWidth >> 1, 100, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 9:
                // getProgress reads what GameLoop advances on its thread; at 100 play starts,
                // this frame still draws the bar.
                int progress = game.getProgress();
                if (progress >= 100) {
                    onAction((byte) 7);
                }
                Image loadBg = ImageUtil.loadImage("/load1.png");
                int loadBgW = loadBg.getWidth();
                ImageUtil.drawImage(g, loadBg, (screenWidth - loadBgW) / 2, 100, 0);
                Image loadBar = ImageUtil.loadImage("/load2.png");
                int loadBarW = loadBar.getWidth();
                int loadBarX = (screenWidth - loadBarW) / 2;
                // The filled width scales progress over loadBarW - 2 pixels: with loadBarW 102 and
                // progress 50 it is 50 * 100 / 100 = 50 pixels.
                ImageUtil.drawRegion(g, loadBar, 0, 0, progress * (loadBarW - 2) / 100, loadBar.getHeight(), 0, loadBarX, 116, 0);
                g.setColor(0xFF0000);
                g.setFont(Engine.getInstance().getFont());
                g.drawString(progress + "% 载入中。。。", screenWidth >> 1, 90, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            case 6:
                // Row 3 of /title.png is the heading for this screen.
                drawTitleBar(g, mode);
                drawSoundToggle(g, 50, 80, optionCursor == 0);
                g.setColor(0xFFFFFF);
                g.setFont(engine.getFont());
                g.drawString("以下在残局中无效", screenWidth >> 1, 120, Graphics.HCENTER | Graphics.BOTTOM);
                g.drawLine(30, 120, screenWidth - 30, 120);
                boolean focusSide = optionCursor == 1;
                Image sides = ImageUtil.loadImage("/xians.png");
                int sideW = sides.getWidth();
                // /xians.png holds three equal rows: the label, then side 0 and side 1, so the
                // value drawn is row 1 or row 2.
                int sideH = sides.getHeight() / 3;
                int sideDrawX = 50;
                int sideDrawY = 140;
                ImageUtil.drawRegion(g, sides, 0, 0, sideW, sideH, 0, sideDrawX, sideDrawY, 0);
                if (sideOption == 0) {
                    ImageUtil.drawRegion(g, sides, 0, sideH, sideW, sideH, 0, sideDrawX + sideW + 20, sideDrawY, 0);
                } else {
                    ImageUtil.drawRegion(g, sides, 0, sideH + sideH, sideW, sideH, 0, sideDrawX + sideW + 20, sideDrawY, 0);
                }
                if (focusSide) {
                    drawDecoration(g, sideDrawX + sideW + 20, sideDrawY, sideW);
                }
                boolean handicapFocus = optionCursor == 2;
                Image handicaps = ImageUtil.loadImage("/rangz.png");
                int handicapW = handicaps.getWidth();
                int handicapH = handicaps.getHeight() / 5;
                int handicapDrawX = 50;
                int handicapDrawY = 160;
                ImageUtil.drawRegion(g, handicaps, 0, 0, handicapW, handicapH, 0, handicapDrawX, handicapDrawY, 0);
                // Row 0 is the "handicap" label and the selected value is at row handicapIndex + 1.
                ImageUtil.drawRegion(g, handicaps, 0, handicapH + handicapH * handicapIndex, handicapW, handicapH, 0, handicapDrawX + handicapW + 20, handicapDrawY, 0);
                if (handicapFocus) {
                    drawDecoration(g, handicapDrawX + handicapW + 20, handicapDrawY, handicapW);
                }
                boolean levelFocus = optionCursor == 3;
                Image levels = ImageUtil.loadImage("/nandu.png");
                int levelW = levels.getWidth();
                // /nandu.png has four rows, the label plus three levels, matching levelIndex 0..2;
                // level 2 is read from y = levelH + 2 * levelH.
                int levelH = levels.getHeight() / 4;
                int levelDrawX = 50;
                int levelDrawY = 180;
                ImageUtil.drawRegion(g, levels, 0, 0, levelW, levelH, 0, levelDrawX, levelDrawY, 0);
                ImageUtil.drawRegion(g, levels, 0, levelH + levelH * levelIndex, levelW, levelH, 0, levelDrawX + levelW + 20, levelDrawY, 0);
                if (levelFocus) {
                    drawDecoration(g, levelDrawX + levelW + 20, levelDrawY, levelW);
                }
                drawButtons(g, (byte) 1, (byte) -1);
                break;
            case 10:
                ImageUtil.drawImage(g, ImageUtil.loadImage("/map.png"), 0, 0, 0);
                // GameData.positions[mapCursor] gives the marker centre, and the portrait is
                // centred on the same point.
                ImageUtil.drawImage(g, ImageUtil.loadImage("/mapfouce.png"), GameData.positions[mapCursor][0], GameData.positions[mapCursor][1], Graphics.HCENTER | Graphics.VCENTER);
                Image opponent = ImageUtil.loadImage("/role.png");
                int oppW = opponent.getWidth() / 3;
                int oppH = opponent.getHeight() / 3;
                // Portraits form a 3-by-3 grid in /role.png at column mapCursor % 3 and row
                // mapCursor / 3, so opponent 5 uses column 2, row 1.
                ImageUtil.drawRegion(g, opponent, oppW * (mapCursor % 3), oppH * (mapCursor / 3), oppW, oppH, 0, GameData.positions[mapCursor][0], GameData.positions[mapCursor][1], Graphics.HCENTER | Graphics.VCENTER);
                drawButtons(g, (byte) 1, (byte) 2);
                break;
            case 11:
                g.drawImage(ImageUtil.loadImage("/qpbg.png"), 0, 0, 0);
                Image opp = ImageUtil.loadImage("/role.png");
                int ow = opp.getWidth() / 3;
                int oh = opp.getHeight() / 3;
                ImageUtil.drawRegion(g, opp, ow * (mapCursor % 3), oh * (mapCursor / 3), ow, oh, 0, 20, 31, 0);
                g.setColor(0xFF0000);
                g.setFont(ImageUtil.boldFont);
                g.drawString(GameData.opponentNames[mapCursor], 100, 50, 0);
                // Text set in onAction(11) is placed below the portrait and name.
                textPanel.setPosition(20, 113);
                textPanel.paint(g);
                
                g.setFont(engine.getFont());
                int naviY = screenHeight - 80;
                int lineH = engine.getFont().getHeight();
                g.setColor(0xD5DE46);
                // The highlight bar is filled before the labels, so the selected label is drawn in
                // black on it while the other is white; the two rows sit 20 pixels apart, starting
                // 80 pixels above the bottom.
                if (modeIndex == 0) {
                    g.fillRect(30, naviY, screenWidth - 60, lineH);
                    g.setColor(0);
                    g.drawString("新局挑战", screenWidth >> 1, naviY, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(0xFFFFFF);
                    g.drawString("残局挑战", screenWidth >> 1, naviY + 20, Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.fillRect(30, naviY + 20, screenWidth - 60, lineH);
                    g.setColor(0xFFFFFF);
                    g.drawString("新局挑战", screenWidth >> 1, naviY, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(0);
                    g.drawString("残局挑战", screenWidth >> 1, naviY + 20, Graphics.HCENTER | Graphics.TOP);
                }
                
                drawButtons(g, (byte) 1, (byte) 2);
                break;
            case 12:
                drawTitleBar(g, mode);
                textPanel.paint(g);
                drawButtons(g, (byte) -1, (byte) 2);
                drawScrollArrows(g);
                break;
            case 13:
                drawTitleBar(g, mode);
                textPanel.paint(g);
                drawButtons(g, (byte) -1, (byte) 2);
                drawScrollArrows(g);
                break;
            case 14:
                drawExitScreen(g);
                break;
            case 15:
                drawSoundSettings(g);
                break;
        }
    }

    /**
     * /sound.png rows are label, enabled and disabled; the label sits at x 50 and the value 20
     * pixels to its right.
     */
    private void drawSoundToggle(Graphics g, int x, int y, boolean highlighted)
    {
        Image img = ImageUtil.loadImage("/sound.png");
        int iw = img.getWidth();
        int ih = img.getHeight() / 3;
        ImageUtil.drawRegion(g, img, 0, 0, iw, ih, 0, 50, y, 0);
        if (Engine.getAudioPlayer().isEnabled()) {
            ImageUtil.drawRegion(g, img, 0, ih, iw, ih, 0, 50 + iw + 20, y, 0);
        } else {
            ImageUtil.drawRegion(g, img, 0, ih + ih, iw, ih, 0, 50 + iw + 20, y, 0);
        }
        if (highlighted) {
            drawDecoration(g, 50 + iw + 20, y, iw);
        }
    }

    /**
     * Splits /zy.png into halves: the left half is anchored to end at x and the right half starts
     * at x + totalW, framing a value of width totalW.
     */
    private static void drawDecoration(Graphics g, int x, int y, int totalW)
    {
        Image flag = ImageUtil.loadImage("/zy.png");
        int fw = flag.getWidth() >> 1;
        int fh = flag.getHeight();
        ImageUtil.drawRegion(g, flag, 0, 0, fw, fh, 0, x, y, Graphics.RIGHT | Graphics.TOP);
        ImageUtil.drawRegion(g, flag, flag.getWidth() >> 1, 0, flag.getWidth() >> 1, fh, 0, x + totalW, y, 0);
    }

    /**
     * Layers follow the key handling of mode 7: dialog first, then the pause layers, otherwise the
     * board. Mode 8 reuses this as the background under its result image.
     */
    private void drawGameScreen(Graphics g)
    {
        if (showDialog) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            Image bg = ImageUtil.loadImage("/dialogbg.png");
            int px = (screenWidth - bg.getWidth()) >> 1;
            ImageUtil.drawImage(g, bg, px, 100, 0);
            
            Image role = ImageUtil.loadImage("/role.png");
            int rh = role.getHeight() / 3;
            int rw = role.getWidth() / 3;
            // The portrait's bottom is anchored at y 100, the top of the dialog box, so it stands
            // above the box.
            ImageUtil.drawRegion(g, role, rw * (mapCursor % 3), rh * (mapCursor / 3), rw, rh, 0, px + 10, 100, Graphics.LEFT | Graphics.BOTTOM);
            
            textPanel.setPosition(px + 5, 110);
            textPanel.paint(g);
            
            g.setColor(0xFFFFFF);
            g.setFont(engine.getFont());
            g.drawString("按确定继续", screenWidth >> 1, screenHeight - 30, Graphics.HCENTER | Graphics.BOTTOM);
            return;
        }
        if (inPauseMenu) {
            if (confirmingQuit) {
                g.drawImage(ImageUtil.loadImage("/qpbg.png"), 0, 0, 0);
                g.setColor(0xFFFFFF);
                g.setFont(engine.getFont());
                g.drawString("确定放弃本次挑战吗？", screenWidth >> 1, 100, Graphics.HCENTER | Graphics.TOP);
                drawButtons(g, (byte) 3, (byte) 4);
            } else if (inSettings) {
                drawSoundSettings(g);
            } else if (showMenuConfirm) {
                drawMenuConfirm(g);
            } else {
                ImageUtil.drawImage(g, ImageUtil.loadImage("/pausebg.png"), 0, 0, 0);
                int centerX = screenWidth >> 1;
                int startY = 80;
                g.setColor(0xD5DE46);
                // Highlight y uses the same start of 80 and step of 20 as the label loop below, so
                // row pauseIndex lines up with its label.
                g.fillRect(30, 80 + pauseIndex * 20, screenWidth - 60, engine.getFont().getHeight());
                g.setColor(0);
                for (int i = 0; i < pauseItems.length; i++) {
                    g.drawString(pauseItems[i], centerX, startY, Graphics.HCENTER | Graphics.TOP);
                    startY += 20;
                }
            }
        } else {
            g.drawImage(ImageUtil.loadImage("/qpbg.png"), 0, 0, 0);
            game.paint(g);
            // The soft-key bar is left out in mode 8, which draws its own overlay on this screen.
            if (mode == 7) {
                drawButtons(g, (byte) 0, (byte) -1);
            }
            // The timer counts down only here, so it measures painted board frames, not frames
            // spent in the dialog or pause menu.
            if (flashTimer > 0) {
                flashTimer--;
                ImageUtil.drawImage(g, ImageUtil.loadImage("/st.png"), screenWidth >> 1, 80, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Shared by the pause menu and mode 15; the toggle is always highlighted because it is the
     * only row.
     */
    private void drawSoundSettings(Graphics g)
    {
        g.drawImage(ImageUtil.loadImage("/qpbg.png"), 0, 0, 0);
        drawSoundToggle(g, 50, 100, true);
        drawButtons(g, (byte) 1, (byte) -1);
    }

    /**
     * /title.png is sliced into seven equal rows, so itemIdx must be 0..6.
     */
    private static void drawTitleItem(Graphics g, int x, int y, int itemIdx)
    {
        Image title = ImageUtil.loadImage("/title.png");
        int iw = title.getWidth();
        int ih = title.getHeight() / 7;
        ImageUtil.drawRegion(g, title, 0, ih * itemIdx, iw, ih, 0, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Entering a mode runs its setup once; code that must not repeat that setup, such as returning
     * from help to a running game, sets mode directly instead.
     */
    public final void onAction(byte action)
    {
        mode = action;
        switch (mode) {
            case 5:
                endgameChallenge = false;
                break;
            case 7:
                if (battleMode == 1) {
                    showDialog = true;
                    // Loads the current opponent's taunt into the text panel with style 1 and
                    // black text, shown before play.
                    textPanel.setText(GameData.taunts[mapCursor], engine.getFont(), 20, 0, screenWidth - 40, 100, 0);
                    textPanel.setStyle(1);
                    textPanel.setTextColor(0);
                }
                // Every game start also clears any pause state left from an earlier game.
                flashTimer = 10;
                setPaused(false);
                break;
            case 8:
                if (battleMode == 1) {
                    // The result is recorded as the game reaches mode 8, whether it ended on the
                    // board or by resigning.
                    ChallengeStats.recordResult(mapCursor, game.getResult() == 2);
                }
                break;
            case 9:
                // For a set position the handicap and side options are passed as 0 and the opponent
                // index selects the position; a normal game passes -1 instead of an opponent.
                if (endgameChallenge) {
                    game.setGame(levelIndex, 0, 0, mapCursor);
                } else {
                    game.setGame(levelIndex, handicapIndex, sideOption, -1);
                }
                // Loading then runs while mode 9 polls its percentage from paint and advances to
                // mode 7 at 100.
                game.startLoading();
                break;
            case 11:
                StringBuffer sb;
                (sb = new StringBuffer("")).append(ChallengeStats.getRecordText(mapCursor));
                sb.append("\n");
                sb.append(GameData.introTexts[mapCursor]);
                sb.append("\n");
                textPanel.setText(sb.toString(), engine.getFont(), 15, 0, screenWidth - 30, 130, 0);
                textPanel.setTextColor(0xFFFFFF);
                break;
            case 12: 
                // Help and about text fill the area below the heading row, 75 pixels down and 80
                // pixels short of the bottom.
                textPanel.setText(engine.getHelpText(), engine.getFont(), 20, 75, screenWidth - 40, screenHeight - 80, 0);
                textPanel.setTextColor(0xFFFFFF);
                break;
            case 13: 
                textPanel.setText(engine.getAboutText(), engine.getFont(), 20, 75, screenWidth - 40, screenHeight - 80, 0);
                textPanel.setTextColor(0xFFFFFF);
                break;
            case 14:
                showPromo();
                break;
        }
        // Runs after every transition, including modes with no setup, and is followed by a garbage
        // collection request.
        ImageUtil.clearCache();
        System.gc();
    }

    /**
     * Only mode 7 has work here: board status 3 moves to the game-over screen.
     */
    public final void update()
    {
        switch (mode) {
            case 7:
                if (game.getStatus() == 3) {
                    onAction((byte) 8);
                }
                break;
        }
    }

    /**
     * Draws the background and heading of a text screen; modes 6, 12 and 13 map to title rows 3, 4
     * and 5, the same rows as their title menu items, and any other mode gets no heading.
     */
    private void drawTitleBar(Graphics g, byte screen)
    {
        g.drawImage(ImageUtil.loadImage("/qpbg.png"), 0, 0, 0);
        g.setColor(0xFFFFFF);
        g.setFont(engine.getFont());
        int index = -1;
        switch (screen) {
            case 6: index = 3; break;
            case 12: index = 4; break;
            case 13: index = 5; break;
        }
        if (index != -1) {
            drawTitleItem(g, screenWidth >> 1, 35, index);
        }
    }

    /**
     * Each arrow appears only when the panel can scroll that way; the down arrow sits 10 pixels
     * left of centre and the up arrow 10 pixels right.
     */
    private void drawScrollArrows(Graphics g)
    {
        if (textPanel.canScrollDown()) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (textPanel.canScrollUp()) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
