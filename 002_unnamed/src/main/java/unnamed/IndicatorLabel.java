package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * Status-light label that paints a translucent green radial gradient circle.
 */
final class IndicatorLabel extends JLabel {

    /**
     * The owner argument is not kept.
     */
    IndicatorLabel(RaidToolPanel owner) {
    }

    @Override
    public final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2;
        (g2 = (Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Sized from Constants.margins[0] on each paint; with 16 the circle is 16 by 16, with points
        // at 8,8 and 4,4.
        RadialGradientPaint paint = new RadialGradientPaint(Constants.margins[0] / 2, Constants.margins[0] / 2, Color.white, new Point(Constants.margins[0] / 4, Constants.margins[0] / 4), Color.green);
        // Rule 3 is SRC_OVER, so the circle blends over the label at 60% opacity.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6F));
        g2.setPaint(paint);
        g2.fillOval(0, 0, Constants.margins[0], Constants.margins[0]);
    }
}
