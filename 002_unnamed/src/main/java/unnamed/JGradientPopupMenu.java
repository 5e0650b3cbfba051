package unnamed;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * <p>A customized JPopupMenu that overrides painting to enable gradient
 * painting.</p>
 *
 */
public final class JGradientPopupMenu
extends JPopupMenu
implements UiConstants {

    /**
     * Creates a new JGradientPopupMenu.
     */
    public JGradientPopupMenu() {

        // The gradient UI is installed only when osFlags[0] is 0; otherwise the default popup UI
        // stays.
        if (osFlags[0] == 0) {
            setUI(new GradientPopupMenuUI(this));
        }
    }


    /**
     * @param item Menu item
     * @return Menu item
     */
    @Override
    public final JMenuItem add(JMenuItem item) {
        // In the gradient style, items are made non-opaque so the painted gradient shows through
        // them.
        if (osFlags[0] == 0) {
            item.setOpaque(false);
        }

        return super.add(item);
    }
}
