/*
 * MIDlet entry point that fills the shared Provider settings in its constructor (240×320 screen,
 * sound and vibration off, frame and splash delays, help and about text) and, on first start,
 * builds the GameCanvas, installs a GameScreen and runs the canvas on its own thread. The static
 * canvas and instance let other classes reach them through getCanvas and getInstance and end the
 * application with quitGame.
 */
package com.valroto.chess;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Util;
import unnamed.GameCanvas;
import unnamed.Provider;
import unnamed.Log;

public class GameMidlet extends MIDlet {

	private static GameCanvas canvas; //主面板
	private static GameMidlet m_main; 
	private Provider settings = null;

  public GameMidlet() {
	  Log.setLevel(1);
	   m_main = this;

	    settings = Provider.getInstance();

	    settings.setScreenWidth(240);  //屏幕宽度
	    settings.setScreenHeight(320);  //屏幕高度

	    settings.setFullScreen(false);
	    settings.setSoundEnabled(false);
	    settings.setFrameDelay(100);
	    settings.setVibrationEnabled(false);
	    settings.setSplashDelay(200);
	    settings.setHelpText("游戏操作\n" +"2键或向上键：上\n" +"8键或向下键：下\n"+ "6键或向右键：右\n"+ "4键或向左键：左\n"+  "5键或中键：下子/选择\n"+ "左软键：确定/菜单\n"+ "右软键：返回\n");
	    settings.setAboutText("客服邮箱：support@studio.example\n版本：V1.0\n开发商：星河工作室");
	    
	    
	    settings.setNotationStyle(0);
	    settings.setBackgroundColor(Util.backgroundColor);
	    
	  }
	  //暂停小程序
    protected void pauseApp() {
		  Display.getDisplay(this).getCurrent();
		  // Pausing is forwarded only once the canvas exists, since pauseApp may come before
		  // startApp.
		  if (canvas != null) canvas.setPaused(true);
	  }
	  //启动小程序
   public void startApp() {
	   // The null check keeps a resume from creating a second canvas or thread; setCurrent still
	   // runs on every start.
	   if (canvas == null) {
		   canvas = new GameCanvas(this);

		   GameScreen gs = new GameScreen();
		   GameCanvas.setScreen(gs);

		   //启动控制线程
		   new Thread(canvas).start();
		  }
	    
	   try {
		   Display.getDisplay(this).setCurrent(canvas);
	   }catch (Exception localException)
	   {
		   System.out.println("Exception "+localException);
	   }
	  }

    public static void quitGame(){
    	 // Uses the instance stored by the constructor, so it needs the MIDlet to have been
    	 // created.
    	 m_main.destroyApp(true);
    	 m_main.notifyDestroyed();
    }
	  
   public void destroyApp(boolean unconditional) { }
   public static GameCanvas getCanvas(){
	   return canvas;
	 }

	 public static GameMidlet getInstance(){
			return m_main;
	}
}
