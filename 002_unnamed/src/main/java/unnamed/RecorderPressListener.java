/*
 * Turns clicks on the recorder's control row into actions. The hit component becomes a control
 * index, and an enabled record, stop or play label calls into RecorderPanel or the main window.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RecorderPressListener extends MouseAdapter {
	
	private RecorderPanel owner;
	
	RecorderPressListener(RecorderPanel ownerReference) {
		super();
		
		this.owner = ownerReference;
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		int hit = RecorderPanel.componentIndexAt(owner.rows[2], x, y);
		int index;
				
		// each control label is followed by a spacer, so two components per control
		if (hit >= 0 && (index = hit / 2) >= 0) {
			
			if (index < 3) {
				if ((index == 0) && (owner.controlLabels[0].isEnabled())) {
					owner.startRecording();
				}
				
				if ((index == 1) && (owner.controlLabels[1].isEnabled())) {
					owner.stopRecording();
				}
				
				// Play sets the same enabled flags as recording and marks pendingActions[1], so a
				// later stop or setMode(1) calls stopSound.
				if ((index == 2) && (owner.controlLabels[2].isEnabled())) {
					owner.controlLabels[1].setEnabled(true);
					owner.controlLabels[0].setEnabled(false);
					owner.controlLabels[2].setEnabled(false);
					owner.mainWindow.playTrack(0);
					owner.pendingActions[1] = true;
					owner.startTimer();
				}
			}
		} 
		
		// reset highlight
		owner.hoverIndex = -1;
	
		// repaint main container
		owner.container.repaint();
	}
	
	@Override
	public final void mouseReleased(MouseEvent e) {}
	
	@Override
	public final void mouseExited(MouseEvent e) {
		// Leaving the row clears the highlight so no control stays marked.
		owner.hoverIndex = -1;
		owner.rows[2].repaint();
    }

}
