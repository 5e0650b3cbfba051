/*
 * Turns a press on the control strip into an action on the owner's raid object: the hit index is
 * halved to a button number, presses on disabled labels are ignored, and the number picks a mode
 * change, a menu action, a countdown or a popup menu. Leaving the strip clears the hover and
 * preview state.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse-press handler for the control strip, dispatching tool actions and popup-menu opening.
 */
final class ControlPressListener extends MouseAdapter {

    private RaidToolPanel owner;

    /**
     * Binds this listener to its owning tool panel.
     */
    ControlPressListener(RaidToolPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        int hit;
        if ((hit = RaidToolPanel.indexAt(this.owner.panels[0], x, y)) < 0) {
            return;
        }
        // Each button covers two hit indices, so hits 4 and 5 both give button 2.
        int button = hit / 2;
        if (!this.owner.toolLabels[button].isEnabled()) {
            return;
        }
        if (button < 2 && button >= 0) {
            // Button 0 resets imageOpenMode before handleMode runs, so the handler sees mode 0.
            if (button == 0) {
                this.owner.raid.imageOpenMode = 0;
            }

            this.owner.raid.handleMode(button);
            this.owner.setVisible(false);
        }

        if (button == 7 && this.owner.toolLabels[7].isEnabled()) {
            this.owner.popupMenus[1].show(this.owner.toolLabels[7], 0, 0);
            return;
        }

        if (button == 8) {
            this.owner.raid.startCountdown();
        }

        if (button > 1 && button < 6) {
            // Button 5 turns the first button into a Stop control before its menu action runs.
            if (button == 5) {
                this.owner.buttons[0].replaceIcon(UiConstants.icons[10]);
                this.owner.buttons[0].setToolTipText("Stop");
            }

            this.owner.raid.handleMenu(button);
        }

        if (button == 6) {
            // The menu opens below the label, 40 pixels left of its right edge.
            this.owner.popupMenus[0].show(this.owner.toolLabels[6], this.owner.toolLabels[6].getWidth() - 40, this.owner.toolLabels[6].getHeight());
        }

    }

    @Override
    public final void mouseReleased(MouseEvent event) {
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        this.owner.hoverIndex = -1;
        this.owner.setPreviewVisible(false);
        this.owner.repaint();
    }
}
