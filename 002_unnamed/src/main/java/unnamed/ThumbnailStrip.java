package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Highlights are painted in paintComponent, which Swing runs before the children paint, so they
 * sit behind the thumbnail labels.
 */
final class ThumbnailStrip extends JPanel {
	private static final long serialVersionUID = 42L;
	private ThumbnailPanel owner;

	ThumbnailStrip(ThumbnailPanel thumbnailPanel) {
		super();
		owner = thumbnailPanel;
	}

	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		super.paintComponent(g2d);
		JLabel aLabel;
		int x, y;
		// selection[1] is the hovered index. It gets a translucent badge showing the index to the
		// left. Both indexes must stay below the component count.
		if (owner.selection[1] >= 0) {
			aLabel = (JLabel) owner.thumbStrip
					.getComponent(owner.selection[1]);
			g2d.setColor(UiConstants.themeColors[0].darker());
			x = aLabel.getX();
			y = aLabel.getY();
			g2d.fillRoundRect(x, y, 50, 50, 5, 5);
			g2d.setColor(new Color(255,255,255,175));
			g2d.fillOval(x-15, y+15, 20, 20);
			g2d.setColor(UiConstants.themeColors[0].darker());
			g2d.drawString(""+owner.selection[1], x-8, y+30);
		}
		// The current selection is drawn last, so it wins when hover and selection are the same
		// thumbnail.
		if (owner.selection[0] >= 0) {
			aLabel = (JLabel) owner.thumbStrip
					.getComponent(owner.selection[0]);
			g2d.setColor(UiConstants.themeColors[0].brighter());
			x = aLabel.getX();
			y = aLabel.getY();
			g2d.fillRoundRect(x, y, 50, 50, 5, 5);
		}
	}
}
