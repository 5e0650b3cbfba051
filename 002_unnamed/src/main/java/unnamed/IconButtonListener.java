/*
 * Keeps an IconButton's hover and press flags in step with the mouse, repainting after every
 * change so paintComponent draws the matching cover.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class IconButtonListener extends MouseAdapter {
	
	private IconButton button;
	
	IconButtonListener(IconButton backRef) {
		super();
		
		this.button = backRef;
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
		button.states[0] = false;
		button.states[1] = true;
		button.repaint();

	}
	
	@Override
	public final void mouseReleased(MouseEvent e) {
		// With clearsOnRelease false, states[1] stays true after release, so the button keeps its
		// pressed look.
		if (button.clearsOnRelease) { 
			button.states[1] = false;
		}
		else {
			button.states[1] = true;
		}
		button.repaint();
	}
		
	@Override
	public final void mouseExited(MouseEvent e) {
		button.states[0] = false;
        button.repaint();
	}
		
	@Override
    public final void mouseEntered(MouseEvent e) {
		button.states[0] = true;
		button.repaint();
	}
}
