/*
 * Window listener that keeps its frame out of the fully maximized state: when a state change
 * reports exactly MAXIMIZED_BOTH, it resets the frame to NORMAL and beeps.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class MaximizeGuard extends WindowAdapter {

  private JFrame frame;

  MaximizeGuard(JFrame frame) {

    super();

    this.frame = frame;

  }

  @Override
  public void windowStateChanged(WindowEvent e) {
    if (e.getNewState() == Frame.MAXIMIZED_BOTH) {
      // undo the maximize and signal it with a beep
      frame.setExtendedState(Frame.NORMAL);
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
