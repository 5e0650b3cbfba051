package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Mouse-motion handler for the control strip, tracking the hovered button and its tooltip.
 */
final class ControlMotionListener extends MouseMotionAdapter {

    private RaidToolPanel owner;

    /**
     * Binds this listener to its owning tool panel.
     */
    ControlMotionListener(RaidToolPanel owner) {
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
        if ((hit = RaidToolPanel.indexAt(this.owner.panels[0], x, y)) >= 0) {
            this.owner.hoverIndex = hit / 2;
            // buttonNames needs an entry for every button index the hit test can yield, or this
            // line throws.
            this.owner.panels[0].setToolTipText(RaidToolPanel.buttonNames[this.owner.hoverIndex]);
        } else {
            // Off the buttons, the tooltip keeps its last text.
            this.owner.hoverIndex = -1;
        }

        this.owner.repaint();
    }
}
