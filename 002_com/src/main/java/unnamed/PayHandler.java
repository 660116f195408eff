package unnamed;

/**
 * What the pay flow calls on the game screen.
 */
public interface PayHandler {
  /**
   * Called by the pay flow with the order, its prompt and the price.
   */
  void showPayScreen(String orderId, String prompt, int price);
}
