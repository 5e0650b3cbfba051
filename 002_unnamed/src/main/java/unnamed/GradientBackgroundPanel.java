package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class GradientBackgroundPanel extends JPanel {

	private EffectPanel owner;

	GradientBackgroundPanel(EffectPanel ep) {
		super();
		owner = ep;
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The gradient runs top to bottom over owner.sizes[3] pixels, and the fill covers
		// owner.sizes[2] by owner.sizes[3], so the colors stretch with the panel height.
		LinearGradientPaint lgp0 = new LinearGradientPaint(0, 0, 0,
				owner.sizes[3], UiConstants.gradientFractions,
				UiConstants.gradientColors, UiConstants.gradientCycles[0]);
		g2d.setPaint(lgp0);
		g2d.fillRect(0, 0, owner.sizes[2], owner.sizes[3]);
	}
}
