package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the pay screen of the billing SDK, which can't be had: it shows the offer and both
 * soft keys answer "unpaid". No network, no threads; the listener switches the display.
 */
public final class PayScreen extends Form implements CommandListener {
  private PayCallback listener;

  public PayScreen(MIDlet midlet, Displayable back, String id1, String id2, String orderId, String id3,
      int price, String title, String prompt, String hotline) {
    super(title);
    append(prompt + "\n");
    append("价格：" + price + "元\n");
    append("客服电话：" + hotline);
    addCommand(new Command("购买", Command.OK, 1));
    addCommand(new Command("返回", Command.BACK, 1));
    setCommandListener(this);
  }

  public void setListener(PayCallback callback) {
    listener = callback;
  }

  public void commandAction(Command c, Displayable d) {
    answer(false);
  }

  public void answer(boolean paid) {
    listener.payResult(paid);
  }
}
