/*
 * Tracks which recorder control the pointer is over. It stores that in the panel's hoverIndex,
 * sets the row's tooltip, then repaints the row so HighlightPanel draws the highlight.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class RecorderMotionListener extends MouseMotionAdapter {
	private RecorderPanel owner;
	
	RecorderMotionListener(RecorderPanel ownerReference) {
		super();
		
		this.owner = ownerReference;
	}
	
	@Override
	public final void mouseDragged(MouseEvent e) { 
	}
	
	@Override
	public final void mouseMoved(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		int index;
		
		if ((index = RecorderPanel.componentIndexAt(owner.rows[2], x, y)) >= 0) {
			
			// Row component i maps to control i/2: the leading spacer (0) and the record label (1)
			// both give 0, and the play label (5) gives 2.
			owner.hoverIndex = index/2;
			
			if (owner.hoverIndex == 2) owner.rows[2].setToolTipText("Play");
			if (owner.hoverIndex == 0) owner.rows[2].setToolTipText("Record");
			if (owner.hoverIndex == 1) owner.rows[2].setToolTipText("Stop"); 
	  	}
		else owner.hoverIndex = -1;
		
		owner.rows[2].repaint();
	} 
}
