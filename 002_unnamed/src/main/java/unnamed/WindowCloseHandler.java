package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {

  
  /**
   * Closing the window hands all shutdown work to RaidN.requestExit.
   */
  @Override
  public void windowClosing(WindowEvent event) {
    
    RaidN.requestExit();
    
  }


}
