/*
 * Paints a darker theme-colour rounded square, 20 pixels on each side, behind whichever of the
 * owner's three indicator labels activeIndex selects, starting 3 pixels left of that label.
 * Nothing is drawn while activeIndex is negative. RaidToolPanel creates this strip as fpsBar[0]
 * and fills it with those labels.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class IndicatorStrip extends JPanel {

	private RaidToolPanel owner;

	IndicatorStrip(RaidToolPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public final void paintComponent(final Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		if (owner.activeIndex >= 0) {
			int x = owner.indicatorLabels[owner.activeIndex].getX() - 3;
			int y = owner.indicatorLabels[owner.activeIndex].getY();
			g2.setColor(UiConstants.themeColors[0].darker());
			g2.fillRoundRect(x, y, 20, 20, 5, 5);
		}

	}

}
