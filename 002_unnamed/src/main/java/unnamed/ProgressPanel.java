/*
 * Floating rounded panel holding a drag handle, a cancel button and an indeterminate progress bar,
 * laid out left to right. The constructor sizes it from size[0] and size[1] and places it at (40,
 * 100). The paint method fills that same rectangle with the theme gradient and traces a dark
 * outline. Pressing cancel hides the panel and calls game.cancelUpdateCheck.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ProgressPanel extends JPanel 
implements Theme,SizePresets,ActionListener {


  private static final long serialVersionUID = 42;
  
  private RaidN game;
  
  private DraggableLabel dragHandle;
  private IconButton cancelButton;
  /**
   * Indexes 0 and 1 are the width and height used both by setSize and by the painted shape.
   */
  private int[] size = {210, 60, 60, 280};
  
  
  public ProgressPanel(RaidN n) {

    game = n;
    
    // This must run before setSize at the end of the constructor, because the panel size and the
    // painted shape both read size[0].
    if (osFlags[0] > 0) {
      size[0] = 250;
    }
    
    ProgressPanel panel = this;
    
    panel.dragHandle = new DraggableLabel(panel, icons[17]);
    panel.setOpaque(false);
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(panel.dragHandle);
    panel.add(Box.createRigidArea(new Dimension(5, 0)));

    panel.cancelButton = new IconButton(icons[12]);
    panel.cancelButton.addActionListener(panel);
    panel.cancelButton.setToolTipText("Cancel");
    panel.add(panel.cancelButton);
    panel.add(Box.createRigidArea(new Dimension(5, 0)));

    // The range of 0 to 140 and the value 0 matter only if indeterminate mode is later switched
    // off; while indeterminate, the bar shows motion rather than progress.
    JProgressBar bar = new JProgressBar(0, 140);
    bar.setPreferredSize(new Dimension(150, 20));
    bar.setMaximumSize(new Dimension(150, 20));
    bar.setValue(0);
    bar.setIndeterminate(true);
    panel.add(bar);
    panel.setSize(panel.size[0], panel.size[1]);
    panel.setLocation(40, 100);

  }
  

  @Override
  public void actionPerformed(ActionEvent event) {
    
    if (event.getSource()==cancelButton) {
      setVisible(false);
      game.cancelUpdateCheck();
    }

  }
  
  
  @Override
  public void paintComponent(Graphics graphics) {
    
    super.paintComponent(graphics);

    Graphics2D g2 = (Graphics2D) graphics;
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setPaint(new LinearGradientPaint(0, 0, 0, this.size[1], gradientFractions, gradientColors, gradientCycles[0]));
    g2.fillRoundRect(0, 0, this.size[0], this.size[1], 25, 25);

    g2.setColor(themeColors[0].darker().darker());
    // Five rounded outlines, each one pixel smaller, start at -6 so that their top and left sides
    // fall outside the panel. Only the right and bottom sides show, as a band a few pixels wide.
    // For a width of 210, the right edges fall at x 210 down to 206.
    for (int c = 0; c<5; c++)
      g2.drawRoundRect(-6, -6, this.size[0] + 6 - c, this.size[1] + 6 - c, 35, 35);
    
  }

}
