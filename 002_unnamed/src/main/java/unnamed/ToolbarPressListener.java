package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse-press handler for the toolbar: dispatches the options, load-sound and record-sound buttons.
 */
final class ToolbarPressListener extends MouseAdapter {

    private RaidToolPanel owner;

    /**
     * Binds this listener to its owning tool panel.
     */
    ToolbarPressListener(RaidToolPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        int hit = RaidToolPanel.indexAt(this.owner.fpsBar[0], x, y);
        // Two hit indices map to each button, e.g. hits 4 and 5 both mean button 2.
        int button = hit / 2;
        // Highlight and options popup are cleared before the hit check, so even a press outside
        // every button dismisses them.
        this.owner.activeIndex = -1;
        this.owner.popupMenus[0].setVisible(false);
        // A press outside every button must not fall through to button 0
        if (hit < 0) {
            return;
        }
        if (button == 0) {
            this.owner.raid.handleMenu(6);
        }

        if (button == 1) {
            this.owner.raid.handleMode(2);
        }

        if (button == 2) {
            this.owner.raid.handleMode(3);
        }

    }

    @Override
    public final void mouseReleased(MouseEvent event) {
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        this.owner.activeIndex = -1;
        this.owner.repaint();
    }
}
