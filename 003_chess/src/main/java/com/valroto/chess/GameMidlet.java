package com.valroto.chess;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.Config;
import unnamed.Gfx;

/**
 * Single MIDlet class; the constructor stores itself in a static so exitGame and getInstance can
 * reach it from anywhere.
 */
public class GameMidlet extends MIDlet {

	/** Instance of this MIDlet. */
	private static GameMidlet instance;
	
	private static GameCanvas gameCanvas;
 
	private Config config = null;
	
	/** Constructs the MIDlet. */
	public GameMidlet() {
		// Set before anything else so static callers never see null once the MIDlet is
		// constructed.
		instance = this;
  
        // 初始化程序配置对象
        config = Config.get();
        // 屏幕大小
        config.setWidth(240);
        // Fixed 240x320 logical screen; GameBoard's offsets and cell sizes are laid out for this
        // size.
        config.setHeight(320);
        // 是否显示FPS
        config.setShowFps(false);
        // 设置是否全屏
        config.setFullScreen(false);
        // 每帧延时
        config.setFrameDelay(100);
        // 设置是否重复解析命令
        config.setLoop(false);
        // 设置音量
        config.setVolume(200);
        // 帮助文字
        String helpText =   "游戏操作\n" +
                "2键或向上键：上\n" +
                "8键或向下键：下\n" +
                "6键或向右键：右\n" +
                "4键或向左键：左\n" +
                "5键或中键：下子/选择\n" +
                "左软键：确定/菜单\n" +
                "右软键：返回\n";
        config.setHelpText(helpText);
        // 关于文字
        String aboutText =  "游戏名称：中国象棋之群雄逐鹿\n" +
                "运营公司：示例工作室\n" +
                "客服电话：000-00000000\n" +
                "客服邮箱：support@publisher.example";
        config.setAboutText(aboutText);
        // 设置使用语言
        config.setLanguage(0);
        // 设置使用字库
        config.setFont(Gfx.font);
	}
	
	/**
	 * Notifies the MIDlet that it should pause the application (e.g. stop the game).
	 */
	protected void pauseApp() {
        Display.getDisplay(this).getCurrent();

		if (gameCanvas != null) {
			gameCanvas.setPaused(true);
		}
	}

	/**
	 * Notifies the MIDlet that it should start (or resume) the application.
	 */
	public void startApp() {
		// startApp runs again after every resume, so the canvas, first screen and game thread are
		// created only once.
		if (gameCanvas == null) {
			gameCanvas = new GameCanvas(this);
            GameCanvas.setScreen(new GameMenuScreen());
			// The canvas is run on its own thread so startApp returns without blocking the
			// platform.
			new Thread(gameCanvas).start();
		}

		try {
			// Re-shown on every start or resume, since the platform may have switched displays
			// while paused.
			Display.getDisplay(this).setCurrent(gameCanvas);
		} catch (Exception e) {
			System.out.println("Exception " + e);
		}
	}
	
	/**
	 * Notifies the MIDlet that it should quit (i.e. stop and destroy the application).
	 * 
	 * @param unconditional
	 *            whether the MIDlet must quit immediately or not.
	 */
	public void destroyApp(boolean unconditional) {
	}
	
	/** Terminates the GAME. */
	public static void exitGame() {
		// destroyApp is empty here, so the exit amounts to notifyDestroyed.
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	/**
	 * Returns the instance of this MIDlet.
	 * 
	 * @return an instance of <code>GameMidlet</code>.
	 */
	public static GameMidlet getInstance() {
		return instance;
	}
}
