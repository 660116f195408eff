/*
 * Provides the common base for game screens: screen size, full-screen confirmation overlays, an
 * exit page with a text panel, a timed logo splash, a sound on/off prompt, soft-key button strips
 * and music helpers. Subclasses implement onAction, onKeyPressed, paint and update, and call these
 * helpers from them. The splash, the sound prompt and the sound choice share logoStage and
 * frameCounter. drawLogoSplash advances them once per paint call, drawSoundPrompt sets
 * frameCounter to 10 to unlock input, and handleSoundChoice resets both to zero before passing
 * action 111 to onAction. Music starts only while the engine's shared AudioPlayer is enabled.
 */
package com.valroto.chess;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Engine;
import unnamed.ExitHelper;
import unnamed.ImageUtil;
import unnamed.TextPanel;

/**
 * Shared screen behavior and UI helpers for startup, prompts, and overlays.
 */
public abstract class BaseScreen {

  /**
   * Screen size is read from the Engine singleton once, when the screen object is built.
   */
  protected int screenWidth = Engine.getInstance().getScreenWidth();
  protected int screenHeight = Engine.getInstance().getScreenHeight();
  protected Engine engine = Engine.getInstance();
  /**
   * Created eagerly; showPromo configures it and drawExitScreen paints it.
   */
  public TextPanel textPanel = new TextPanel();
  protected byte mode = 0;
  /**
   * When set, drawMenuConfirm and drawExitConfirm cover the whole screen; otherwise they draw
   * nothing.
   */
  public boolean showMenuConfirm = false;
  public boolean showExitConfirm = false;
  private static boolean loaded = false;

  /**
   * Splash phase shared with handleSoundChoice: 0, 1 and 2 while running, left at 3 once
   * drawLogoSplash finishes.
   */
  private int logoStage = 0;

  /**
   * Frames spent in the current splash phase; drawSoundPrompt sets it to 10, the value
   * handleSoundChoice requires before it reads keys.
   */
  private int frameCounter = 0;

  /**
   * Narrow screens use only slot 0; wider ones use all three side by side.
   */
  private Image[] logoImages = new Image[3];

  /**
   * True when any bit of flag is set in the action mask, e.g. action 32768|4 with flag 32768 gives
   * true, with flag 65536 false.
   */
  protected static boolean isKey(int action, int flag) {
    return (action & flag) != 0;
  }

  /**
   * @param path    resource path of the audio file.
   * @param loopCnt 1---play one time;-1---loop play forever.
   */
  public static void playMusic(String path, int loopCnt) {
    // Skipping while disabled keeps play from opening a Player; any exception from play, including
    // its NullPointerException for an unsupported extension, is printed and swallowed.
    if (Engine.getAudioPlayer().isEnabled()) {
      try {
        Engine.getAudioPlayer().play(path, loopCnt);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public final void drawMenuConfirm(Graphics g) {
    if (showMenuConfirm) {
      // The black full-screen fill hides anything painted earlier in the frame.
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);

      g.setColor(0xFFFFFF);
      g.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f", screenWidth >> 1, screenHeight >> 1,
        Graphics.HCENTER | Graphics.TOP);
      // Soft-key labels sit in the bottom-left and bottom-right corners, 8 pixels above the edge.
      g.drawString("\u786e\u5b9a", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString("\u8fd4\u56de", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  public final void drawExitConfirm(Graphics g) {
    if (showExitConfirm) {
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);

      g.setColor(0xFFFFFF);
      g.drawString("\u786e\u5b9a\u9000\u51fa\uff1f", screenWidth >> 1, screenHeight >> 1,
        Graphics.HCENTER | Graphics.TOP);
      g.drawString("\u786e\u5b9a", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString("\u8fd4\u56de", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  public static void openGameWebsite() {
    try {
      GameMidlet.getInstance().platformRequest("http://games.portal.example/more");
    } catch (ConnectionNotFoundException e) {
      e.printStackTrace();
    } finally {
      // The finally block runs whether or not platformRequest threw, so audio stops and the
      // application exits in both cases.
      Engine.getAudioPlayer().stop();
      GameMidlet.quit();
      ExitHelper.exit();
    }
  }

  public final void drawExitScreen(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    // The image is loaded on every paint and centred; textPanel is painted over it in the engine
    // font.
    ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/last.png"),
      screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
    g.setFont(Engine.getInstance().getFont());
    g.setColor(0xFFFFFF);
    // showPromo must run first for the panel to hold its text, colour and style.
    textPanel.paint(g);

    g.drawString("\u786e\u5b9a", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
    g.drawString("\u9000\u51fa", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
  }

  public final void showPromo() {
    // Recreates the panel if a caller cleared the public field.
    if (textPanel == null) {
      textPanel = new TextPanel();
    }

    // The text box starts 10 px from the left at one third of the height and spans the width minus
    // 20 px and half the height; on a 176x208 screen that is x 10, y 69, width 156, height 104.
    textPanel.setText(
      "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f\n\u5c3d\u5728\u6e38\u620f\u9891\u9053\nwap.gamechannel.example",
      Font.getDefaultFont(),
      10, screenHeight / 3, screenWidth - 20,
      screenHeight / 2, 0);
    textPanel.setTextColor(0xFFFFFF);
    textPanel.setStyle(2);
  }


  /**
   * Confirm is tested first, so a mask carrying both bits opens the website; exit stops audio
   * before leaving through ExitHelper.
   */
  public final void handleCommand(int action) {
    // 32768: confirm soft key, 65536: exit soft key.
    if (isKey(action, 32768)) {
      openGameWebsite();
    } else if (isKey(action, 65536)) {
      Engine.getAudioPlayer().stop();
      ExitHelper.exit();
    }
  }

  /**
   * Called once per frame; returns true only on the frame that ends phase 2, after freeing the
   * splash images. Screens under 129 px wide show one image over white for 10, 25 and 10 frames;
   * wider ones show three images 71 px apart over a background for the same counts, 45 calls in
   * all.
   */
  protected final boolean drawLogoSplash(Graphics g) {
    if (screenWidth < 129) {
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, screenWidth, screenHeight);
      switch (logoStage) {
        case 0:
          logoImages[0] = ImageUtil.loadImage("/bbx/logo2.png");
          // The pre-increment makes the tenth call of this phase move on, so the phase covers
          // calls 1 to 10.
          if (++frameCounter == 10) {
            logoStage++;
            frameCounter = 0;
          }
          break;

        case 1:
          logoImages[0] = ImageUtil.loadImage("/bbx/logo4.png");
          if (++frameCounter == 25) {
            logoStage++;
            frameCounter = 0;
          }
          break;

        case 2:
          logoImages[0] = ImageUtil.loadImage("/bbx/logo3.png");
          if (++frameCounter == 10) {
            logoStage++;
            frameCounter = 0;
            // The last image is drawn here because the method returns before the shared draw
            // below.
            g.drawImage(logoImages[0],
              screenWidth >> 1, (screenHeight >> 1) - 8,
              Graphics.VCENTER | Graphics.HCENTER);
            // The splash is over, so the cache and image slots are emptied before returning true;
            // logoStage stays at 3, so no case matches on later calls.
            ImageUtil.clearCache();
            logoImages[0] = null;
            logoImages[1] = null;
            logoImages[2] = null;
            System.gc();
            return true;
          }
          break;
      }

      g.drawImage(logoImages[0],
        screenWidth >> 1, (screenHeight >> 1) - 8,
        Graphics.VCENTER | Graphics.HCENTER);
    } else {
      ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/bg.png"), 0, 0, 0);

      switch (logoStage) {
        case 0:
          logoImages[0] = ImageUtil.loadImage("/bbx/logo2.png");
          logoImages[1] = ImageUtil.loadImage("/bbx/logo0.png");
          logoImages[2] = ImageUtil.loadImage("/bbx/logo1.png");

          // On the tenth frame all three slots switch to logo50, and those are what get drawn this
          // frame.
          if (++frameCounter == 10) {
            logoStage++;
            frameCounter = 0;
            logoImages[0] = ImageUtil.loadImage("/bbx/logo50.png");
            logoImages[1] = ImageUtil.loadImage("/bbx/logo50.png");
            logoImages[2] = ImageUtil.loadImage("/bbx/logo50.png");
          }
          break;

        case 1:
          // frameCounter runs 0 to 24 here. Slot 0 alternates logo51/logo52 and from frame 16
          // holds logo4; slot 1 alternates in the opposite phase and from frame 21 holds logo2;
          // slot 2 alternates throughout. At frame 4, slots 0 and 2 show logo51 and slot 1 shows
          // logo52.
          if (frameCounter > 15) logoImages[0] = ImageUtil.loadImage("/bbx/logo4.png");
          else logoImages[0] = ImageUtil.loadImage("/bbx/logo5" + (frameCounter % 2 + 1) + ".png");
          if (frameCounter > 20) logoImages[1] = ImageUtil.loadImage("/bbx/logo2.png");
          else logoImages[1] = ImageUtil.loadImage("/bbx/logo5" + ((frameCounter + 1) % 2 + 1) + ".png");
          logoImages[2] = ImageUtil.loadImage("/bbx/logo5" + (frameCounter % 2 + 1) + ".png");


          if (++frameCounter == 25) {
            logoStage++;
            frameCounter = 0;
          }
          break;

        case 2:
          logoImages[0] = ImageUtil.loadImage("/bbx/logo4.png");
          logoImages[1] = ImageUtil.loadImage("/bbx/logo2.png");
          logoImages[2] = ImageUtil.loadImage("/bbx/logo3.png");
          if (++frameCounter == 10) {
            // As in the narrow branch, the final frame is drawn here because the method returns
            // before the shared draw.
            ImageUtil.drawImage(g, logoImages[0],
              (screenWidth >> 1) - 71, screenHeight >> 1,
              Graphics.VCENTER | Graphics.HCENTER);

            ImageUtil.drawImage(g, logoImages[1],
              (screenWidth >> 1), screenHeight >> 1,
              Graphics.VCENTER | Graphics.HCENTER);
            ImageUtil.drawImage(g, logoImages[2],
              (screenWidth >> 1) + 71, screenHeight >> 1,
              Graphics.VCENTER | Graphics.HCENTER);
            ImageUtil.clearCache();
            logoImages[0] = null;
            logoImages[1] = null;
            logoImages[2] = null;
            System.gc();
            return true;
          }
          break;
      }

      // Left, centre and right images are 71 px apart, centred on the middle of the screen.
      ImageUtil.drawImage(g, logoImages[0],
        (screenWidth >> 1) - 71, screenHeight >> 1,
        Graphics.VCENTER | Graphics.HCENTER);

      ImageUtil.drawImage(g, logoImages[1],
        (screenWidth >> 1), screenHeight >> 1,
        Graphics.VCENTER | Graphics.HCENTER);
      ImageUtil.drawImage(g, logoImages[2],
        (screenWidth >> 1) + 71, screenHeight >> 1,
        Graphics.VCENTER | Graphics.HCENTER);
    }

    return false;
  }

  protected final void drawSoundPrompt(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/gamelogo.png"),
      screenWidth >> 1, 80,
      Graphics.HCENTER | Graphics.TOP);

    // Setting frameCounter to 10 lets handleSoundChoice accept keys once this screen has been
    // painted.
    frameCounter = 10;
    if (frameCounter < 10) {
      frameCounter++;
      return;
    }

    ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/soundask.png"),
      0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
  }

  protected final void handleSoundChoice(int actionMasks) {
    // Input is ignored until frameCounter reaches 10, which drawSoundPrompt sets.
    if (frameCounter >= 10) {
      if (isKey(actionMasks, 32768)) {
        // Audio is enabled first because playMusic does nothing while the player is disabled. The
        // jingle plays once, and only above 129 px width, so at exactly 129 px the wide splash
        // layout runs without it.
        Engine.getAudioPlayer().setEnabled(true);
        if (screenWidth > 129) playMusic("/bbx/sound1.mid", 1);

        // Both choices zero the splash counters, so drawLogoSplash starts at phase 0, and then
        // pass action 111 to the subclass.
        logoStage = 0;
        frameCounter = 0;
        onAction((byte) 111);
      } else if (isKey(actionMasks, 65536)) {
        // Disabling also stops any track that loops forever, through AudioPlayer.setEnabled.
        Engine.getAudioPlayer().setEnabled(false);

        logoStage = 0;
        frameCounter = 0;
        onAction((byte) 111);
      }
    }
  }

  public final void drawButtons(Graphics g, byte leftBtnCommand, byte rightBtnCommand) {
    // /bu.png holds six equal-height button frames stacked vertically. A command value picks the
    // row, and -1 hides that side. With a 60x120 image, each frame is 20 px tall and command 2
    // reads rows 40 to 59.
    Image buttonImage = ImageUtil.loadImage("/bu.png");
    int btnW = buttonImage.getWidth(), btnH = buttonImage.getHeight() / 6;
    if (leftBtnCommand != -1)
      ImageUtil.drawRegion(g, buttonImage, 0, btnH * leftBtnCommand, btnW, btnH, 0, 5, screenHeight - 1 - btnH, Graphics.TOP | Graphics.LEFT);
    if (rightBtnCommand != -1)
      ImageUtil.drawRegion(g, buttonImage, 0, btnH * rightBtnCommand, btnW, btnH, 0, screenWidth - btnW - 5, screenHeight - 1 - btnH, Graphics.TOP | Graphics.LEFT);

  }


  public final void setMusicEnabled(boolean enabled) {
    if (enabled) {
      if (Engine.getAudioPlayer().isEnabled()) {
        // Loops /bg.mid forever; if it is already playing, AudioPlayer.play returns without
        // restarting it.
        playMusic("/bg.mid", -1);
      }
    } else {
      // stopLooping stops only a track started with loop count -1, so a one-shot sound keeps
      // playing.
      Engine.getAudioPlayer().stopLooping();
    }
  }

  /**
   * Receives action codes; handleSoundChoice sends 111 after the sound choice.
   */
  public abstract void onAction(byte action);

  public abstract void onKeyPressed(int keys);

  /**
   * Carry out rendering.
   *
   * @param g Graphics instance reference.
   */
  public abstract void paint(Graphics g);

  public abstract void update();
}
