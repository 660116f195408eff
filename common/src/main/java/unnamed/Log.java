package unnamed;

/**
 * Console log of the games: level 0 prints nothing, 1 errors, 2 errors and info.
 */
public final class Log {
  /**
   * Starts at 1: errors print and info does not, until setLevel.
   */
  private static int level = 1;

  private Log() {
  }

  public static void setLevel(int lvl) {
    level = lvl;
  }

  public static void info(String msg) {
    if (level >= 2) {
      System.out.println(msg);
    }
  }

  public static void error(String msg, Throwable ex) {
    if (level >= 1) {
      System.out.println(msg + (ex != null ? ": " + ex : ""));
    }
  }
}
