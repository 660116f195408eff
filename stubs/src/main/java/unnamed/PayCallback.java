package unnamed;

/**
 * Stand-in for the callback of the billing SDK, which can't be had.
 */
public interface PayCallback {
  void payResult(boolean paid);
}
