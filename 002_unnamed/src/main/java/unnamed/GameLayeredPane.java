package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLayeredPane;

final class GameLayeredPane extends JLayeredPane {

  
  GameLayeredPane(RaidN n) {
    
  }
  
  
  @Override
  public void paintComponent(Graphics graphics) {
      
    // Fills the whole pane with themeColors[1] without calling super. The constructor argument is
    // not kept.
    Graphics2D draw2 = (Graphics2D) graphics;
    draw2.setColor(Theme.themeColors[1]);
    draw2.fillRect(0, 0, this.getWidth(), this.getHeight());
    
  }
  

}
