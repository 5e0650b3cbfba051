/*
 * Paints the hover highlight for the recorder's control row. RecorderMotionListener sets the
 * owner's hoverIndex, and each repaint draws a rounded square behind that control label.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class HighlightPanel extends JPanel {
	
	private RecorderPanel owner;
	
	HighlightPanel(RecorderPanel ownerBackReference) {
		super();
		owner = ownerBackReference;
	}
	
	@Override
	public final void paintComponent(Graphics graphics) {
		
		Graphics2D g2 = (Graphics2D) graphics;
		
		// pretty it up
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    


        // Only indexes 0 to 2 name a control label; -1 and larger values from other components of
        // the row draw nothing.
        if ((owner.hoverIndex >= 0) && (owner.hoverIndex < 3)) {
        	
        	// The 20 by 20 square starts 3 pixels above and to the left of the label's corner.
        	int x = owner.controlLabels[owner.hoverIndex].getX() - 3;
            int y = owner.controlLabels[owner.hoverIndex].getY() - 3;
            
            // An enabled control gets the darker theme colour, a disabled one a translucent white.
            if (owner.controlLabels[owner.hoverIndex].isEnabled()) g2.setColor(Theme.themeColors[0].darker());
            else g2.setColor(new Color(255, 255, 255, 125));
            
            g2.fillRoundRect(x, y, 20, 20, 5, 5 );
            
            }    
		}
}
