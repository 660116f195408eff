/*
 * Entry point of the MIDlet. The constructor records the instance and sets up the shared Engine: a
 * 240 by 320 screen, sound, vibration and music off, frame and logo delays, and help and about
 * text. startApp builds the ExitHelper view once, with ChessMenu as its screen, runs it on its own
 * thread and shows it. pauseApp pauses that view, and quit ends the app through the stored
 * instance.
 */
package com.valroto.chess;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Engine;
import unnamed.ExitHelper;
import unnamed.ImageUtil;
import unnamed.Log;

public class GameMidlet extends MIDlet {
    private static GameMidlet instance;
    private Engine config = null;
    private static ExitHelper gameView;

    public GameMidlet() {
        Log.setLevel(1);

        // getInstance and quit depend on this, so they work only after the platform has built the
        // MIDlet.
        instance = this;
        config = Engine.getInstance();
        config.setScreenWidth(240);
        config.setScreenHeight(320);
        config.setSoundEnabled(false);
        config.setVibrate(false);
        config.setFrameDelay(100);
        config.setMusic(false);
        config.setLogoDelay(200);
        config.setHelpText("游戏操作\n2键或向上键：上\n8键或向下键：下\n6键或向右键：右\n4键或向左键：左\n5键或中键：下子/选择\n左软键：确定/菜单\n右软键：返回\n");
        config.setAboutText("游戏名称：中国象棋-街头争霸\n运营公司：示例运营商\n客服电话：000-0000000\n客服邮箱：service@mail.example ");
        config.setStartupMode(0);
        config.setDefaultStyle(ImageUtil.defaultStyle);
    }

    protected void pauseApp() {
        Display.getDisplay(this).getCurrent();
        if (gameView != null) {
            gameView.setPaused(true);
        }
    }

    public void startApp() {
        // gameView is static and created only once, so a resume after pauseApp reuses it instead
        // of starting another thread.
        if (gameView == null) {
            gameView = new ExitHelper(this);
            ExitHelper.setScreen(new ChessMenu());
            new Thread(gameView).start();
        }
        try {
            Display d = Display.getDisplay(this);
            d.setCurrent(gameView);
        } catch (Exception e) {
            System.out.println("Exception " + e);
        }
    }

    public static void quit() {
        GameMidlet.getInstance().destroyApp(true);
        GameMidlet.getInstance().notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
    }

    public static GameMidlet getInstance() {
        return instance;
    }
}
