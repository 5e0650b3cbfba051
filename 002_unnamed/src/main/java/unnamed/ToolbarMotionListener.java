/*
 * Tracks which toolbar button the cursor is over and stores it in the owner's activeIndex, or -1
 * when it is over none. The owner is repainted on every move.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Mouse-motion handler for the toolbar strip, flagging the button under the cursor.
 */
final class ToolbarMotionListener extends MouseMotionAdapter {

    private RaidToolPanel owner;

    /**
     * Binds this listener to its owning tool panel.
     */
    ToolbarMotionListener(RaidToolPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseDragged(MouseEvent event) {
    }

    @Override
    public final void mouseMoved(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        int hit;
        if ((hit = RaidToolPanel.indexAt(this.owner.fpsBar[0], x, y)) >= 0) {
            // Hit indices come in pairs per button, so hit 3 gives button 1.
            this.owner.activeIndex = hit / 2;
            // Only buttons 0 to 2 set a tooltip; any other button keeps the previous text.
            if (this.owner.activeIndex == 0) {
                this.owner.fpsBar[0].setToolTipText("Options");
            }

            if (this.owner.activeIndex == 1) {
                this.owner.fpsBar[0].setToolTipText("Load External Sound");
            }

            if (this.owner.activeIndex == 2) {
                this.owner.fpsBar[0].setToolTipText("Record Sound");
            }
        } else {
            this.owner.activeIndex = -1;
        }

        this.owner.repaint();
    }

}
