package unnamed;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/* Uses composite alpha 
 */

final class PreviewLabel extends JLabel {
	private EffectPanel owner;

	PreviewLabel(EffectPanel effectPanel) {
		this.owner = effectPanel;
	}

	/**
	 * Fades the preview by Filter.alphas[0] when it is below 1. The original composite is restored
	 * afterwards so later painting on this Graphics is not faded.
	 */
	public final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Composite composite = g2d.getComposite();
		if (Filter.alphas[0] < 1.0f) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				Filter.alphas[0]));
		}
		
		g2d.drawImage(owner.image, 0, 0, null);
		g2d.setComposite(composite);
	}
}
