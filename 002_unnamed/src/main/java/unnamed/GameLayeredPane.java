/*
 * Layered pane that fills its whole area with Theme.themeColors[1] in place of the default
 * background painting.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLayeredPane;

final class GameLayeredPane extends JLayeredPane {

  
  GameLayeredPane(RaidN raid) {
    
  }
  
  
  @Override
  public void paintComponent(Graphics graphics) {
      
    Graphics2D g2d = (Graphics2D) graphics;
    g2d.setColor(Theme.themeColors[1]);
    g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
    
  }
  

}
