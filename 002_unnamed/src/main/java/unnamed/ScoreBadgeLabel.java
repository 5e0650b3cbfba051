/*
 * Label that paints only while game.countdownSeconds is above 0. It draws a circle buttonSizes[0]
 * wide, filled with a RadialGradientPaint built from the centre, a quarter point and two magenta
 * shades, with the remaining seconds drawn in blue. At zero or below it skips even the default
 * label painting.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.JLabel;

final class ScoreBadgeLabel extends JLabel {

  
  private RaidN game;
  
  
  ScoreBadgeLabel(RaidN n) {
    
    super();
    
    game = n;
    
  }
  
  
  @Override
  public void paintComponent(Graphics graphics) {
    
    if (game.countdownSeconds<=0)
      return;
    
    super.paintComponent(graphics);
    
    Graphics2D g2 = (Graphics2D) graphics;
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    g2.setPaint(new RadialGradientPaint(
        game.buttonSizes[0] / 2, game.buttonSizes[0] / 2, new Color(220, 160, 208), 
        new Point(game.buttonSizes[0] / 4, game.buttonSizes[0] / 4), new Color(138, 22, 112)));
    
    g2.fillOval(0, 0, game.buttonSizes[0], game.buttonSizes[0]);
    g2.setFont(game.titleFont);
    g2.setColor(Color.blue);
    // The text starts 10 pixels left of and 10 pixels below the centre; for a buttonSizes[0] of
    // 40, it is drawn at (10, 30).
    g2.drawString(game.countdownSeconds+"", game.buttonSizes[0] / 2 - 10, game.buttonSizes[0] / 2 + 10);
    
  }

  
}
