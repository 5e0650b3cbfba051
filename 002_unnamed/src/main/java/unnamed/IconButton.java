package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Fully custom-painted button. states[0] is hover and states[1] is pressed; IconButtonListener
 * keeps them in step with the mouse.
 */
public final class IconButton extends JButton implements Theme {

	private Image image;

	
	// hover, press
	boolean[] states = new boolean[] {false, false};
	/**
	 * When true, releasing the mouse clears the pressed look. When false, the pressed fill stays
	 * after release.
	 */
	boolean clearsOnRelease = true;
	
	
	/**
	 * Constructor.
	 * @param icon the pre-loaded icon to use
	 */
	public IconButton(ImageIcon icon) {
		super();
		super.setIcon(icon);
		image = icon.getImage();
		
		super.setMargin(new Insets(0, 0, 0, 0));
		super.setMargin(null);
		super.setOpaque(false);
		super.setIconTextGap(0);
		
		// no border
		super.setBorderPainted(false);
		super.setBorder(null);
		super.setText(null);
		super.setContentAreaFilled(false);
		super.setFocusPainted(false);
		
		// The button is 5 pixels larger than the image each way, so the rounded fills show as a
		// rim around the centred image.
		super.setSize(icon.getImage().getWidth(null) + 5, icon.getImage().getHeight(null) + 5);
		super.addMouseListener(new IconButtonListener(this));
	}

	
	/**
	 * Set the image for the button.
	 * @param icon the icon to use
	 */
	public final void replaceIcon(ImageIcon icon) {
		super.setIcon(icon);
		image = icon.getImage();
		repaint();
	} 

	
    /** Draw the button.  Also will draw a cover when it's moused . */
	@Override
    public final void paintComponent(Graphics graphics) {
		
		Graphics2D g2 = (Graphics2D) graphics;
		
		// pretty it up
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
		// respond to press
		if (states[1]) {
        	// The pressed fill is painted before the hover fill, so when both flags are set the
        	// hover colour covers it.
        	g2.setColor(themeColors[0].brighter().brighter());
            g2.fillRoundRect(0, 0, getWidth() , getHeight(), 5, 5);
        }
        
        // respond to mouse over
        if (states[0]) {
        	g2.setColor(themeColors[0].darker());
            g2.fillRoundRect(0, 0, getWidth() , getHeight(), 5, 5);
        }
		
		// paint image centered
		graphics.drawImage(image, (getWidth() - image.getWidth(null)) / 2,
								 (getHeight() - image.getHeight(null)) / 2 , null);
		
		// if not enabled, gray it out
        if (!isEnabled()) {
        	// Translucent white (alpha 200 of 255) is painted last, so it washes out both the
        	// image and any highlight.
        	g2.setColor(new Color(255, 255, 255, 200));
        	g2.fillRoundRect(0 , 0, getWidth(), getHeight(), 5, 5);
        }
	}
}
