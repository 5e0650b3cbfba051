package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ThumbnailMotionListener extends MouseMotionAdapter {

	private ThumbnailPanel owner;

	ThumbnailMotionListener(ThumbnailPanel thumbnailPanel) {
		super();
		owner = thumbnailPanel;
	}

	@Override
	public final void mouseMoved(MouseEvent me) {
		// Stores whatever componentAt returns. A negative value hides the hover highlight, because
		// the strip draws it only for indexes of 0 or more.
		owner.selection[1] = SoundPlayer.componentAt(owner.thumbStrip, 
				me.getX(), me.getY());
		owner.thumbStrip.repaint();
	}
}
