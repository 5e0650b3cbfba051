/*
 * Label that, after its normal painting, draws the game's frameCount in blue with labelFont at the
 * left edge, with its baseline 15 pixels down.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

final class InfoLabel extends JLabel {

  
  private RaidN game;
  
  
  InfoLabel(RaidN n) {
    
    super();
    
    game = n;
    
  }
  
  
  @Override
  public void paintComponent(Graphics graphics) {

    super.paintComponent(graphics);

    Graphics2D g2 = (Graphics2D) graphics;
    g2.setFont(game.labelFont);
    g2.setColor(Color.blue);
    g2.drawString((game.frameCount)+"", 0, 15);
    
  }
  
}
