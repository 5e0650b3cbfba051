package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class ThumbnailPressListener extends MouseAdapter {

	private ThumbnailPanel owner;

	ThumbnailPressListener(ThumbnailPanel thumbnailPanel) {
		super();
		owner = thumbnailPanel;
	}

	@Override
	public final void mousePressed(MouseEvent me) {
		int index;
		if ((index = SoundPlayer.componentAt(owner.thumbStrip, 
				me.getX(), me.getY())) >= 0) {
			owner.selection[0] = index;
			owner.thumbStrip.repaint();
		}
	}

	@Override
	public final void mouseExited(MouseEvent me) {
		owner.selection[1] = -1;
		owner.thumbStrip.repaint();
	}
}
