/*
 * Shows an icon that acts as a drag handle for parentPanel. MousePressHandler stores the grab
 * point in pressX and pressY, and MouseDragHandler moves the parent by that offset, recording the
 * clamped location in position.
 */
package unnamed;

import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class DraggableLabel extends JLabel implements Theme, SizePresets {
  JPanel parent;
  int pressX;
  int pressY;
  private static final long serialVersionUID = 42L;
  int[] position = new int[] { 0, 0 };

  public DraggableLabel(JPanel parentPanel, ImageIcon icon) {
    this.parent = parentPanel;
    setIcon(icon);
    addMouseListener(new MousePressHandler(this));
    addMouseMotionListener(new MouseDragHandler(this));
    setToolTipText("Move");
    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
  }
}
