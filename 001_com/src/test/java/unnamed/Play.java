package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;

import com.valroto.chess.BaseScreen;
import com.valroto.chess.ChessMenu;
import com.valroto.chess.GameMidlet;

/** Runs the real MIDlet headless; tests press real key codes and read the screen. */
public abstract class Play {
  /**
   * Host key codes: soft keys, arrows and fire are negative; digits are their characters, so '5'
   * is 53.
   */
  static final int LSK = -6, RSK = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
  static final int K2 = 50, K4 = 52, K5 = 53, K6 = 54, K8 = 56;
  /**
   * Plain 0xRRGGBB, as px returns them.
   */
  static final int LOGO = 0xA03020, TITLE = 0x304050, QP = 0x203020, MAP = 0x507030, BOARD = 0xD0A060,
      RED = 0xE03030, BLACK = 0x202020, PAUSE = 0xE0E0C0, DIALOG = 0xF0E0B0, WIN = 0xE0C000, LOSS = 0x6060A0;

  interface Cond {
    boolean ok() throws Exception;
  }

  @BeforeClass
  public static void start() throws Exception {
    // One MIDlet per test class in this JVM, at 240 by 320, the size every pixel check assumes.
    Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
        "com.valroto.chess.GameMidlet"});
    until(() -> px(120, 100) == LOGO);
  }

  /** Waits for c; the reading that passed is the one checked (the next frame may differ). */
  static void until(Cond c) throws Exception {
    // Checks now, then up to 100 more times 100 ms apart, about 10 s, before failing.
    boolean ok = c.ok();
    for (int i = 0; i < 100 && !ok; i++) {
      Thread.sleep(100);
      ok = c.ok();
    }
    assertTrue(ok);
  }

  static void key(int... codes) throws Exception {
    for (int c : codes) {
      ((ExitHelper) Display.getDisplay(GameMidlet.getInstance()).getCurrent()).keyPressed(c);
      // keyPressed only queues and the loop thread applies keys later, so presses are spaced 150
      // ms apart.
      Thread.sleep(150);
    }
  }

  /** Colour shown at x, y. */
  static int px(int x, int y) {
    MutableImage img = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
    // Stays -1 while no frame exists, so px reads 0xFFFFFF.
    int[] c = {-1};
    if (img != null) {
      img.getRGB(c, 0, 1, x, y, 1, 1);
    }
    // Alpha is masked off so the result compares with the constants above.
    return c[0] & 0xFFFFFF;
  }

  static Object get(Object o, Class<?> c, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  static int mode() throws Exception {
    // mode is a byte field of BaseScreen, read by reflection.
    return (Byte) get(ExitHelper.screen, BaseScreen.class, "mode");
  }

  static void mode(int m) throws Exception {
    until(() -> mode() == m);
  }

  /** Past the sound prompt (soft key) and the splash, on the title. */
  static void title(int soft) throws Exception {
    key(soft);
    mode(5);
    until(() -> px(5, 5) == TITLE);
  }

  static ChessMenu menu() {
    // Valid only while a ChessMenu is the screen; otherwise the cast throws.
    return (ChessMenu) ExitHelper.screen;
  }
}
