package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JComponent;
import javax.swing.plaf.PopupMenuUI;

/**
 * Customized GradientPopupMenuUI.
 */
 class GradientPopupMenuUI extends PopupMenuUI {

    /**
     * @param menu Menu the UI is created for
     */
    GradientPopupMenuUI(JGradientPopupMenu menu) {
    }

    /**
     * @param g Graphics
     * @param c Menu component
     */
    @Override
    public void paint(
        Graphics g,
        JComponent c
    ) {
        // The horizontal gradient is filled before super.paint so the menu contents draw over it.
        // LinearGradientPaint rejects a zero width and needs gradientFractions and
        // gradientColors of equal length, with rising fractions.
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(new LinearGradientPaint(0.0f, 0.0f, c.getWidth(),
                0.0f, UiConstants.gradientFractions, UiConstants.gradientColors,
                UiConstants.gradientCycles[0]));
        g2.fillRect(0, 0, c.getWidth(), c.getHeight());

        super.paint(g, c);
    }

}
