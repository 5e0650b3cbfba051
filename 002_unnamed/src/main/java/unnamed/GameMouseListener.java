/*
 * Mouse button handler for the editing area given by SizePresets.bounds, with all four edges
 * inclusive. A press records the cursor and picks an item through RaidN.pickItem with mode 0. It
 * then opens the context menu for the right button, starts a tool stroke when neither the Ctrl nor
 * the Shift flag is set, or otherwise adds or deselects an item. A release ends the stroke and
 * clears dragIndexes[0] along with the selection's picked and hovered state. Outside the bounds,
 * Theme.pointerPos is set to -1,-1.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class GameMouseListener extends MouseAdapter {

  private RaidN game;

  GameMouseListener(RaidN raid) {

    super();

    game = raid;

  }


  @Override
  public void mousePressed(MouseEvent event) {

    // Both slots start each press at -1. The stroke below starts only if pickItem has since set
    // dragIndexes[0] to 0 or more.
    game.dragIndexes[0] = game.dragIndexes[1] = -1;
    game.cursorX = event.getX();
    game.cursorY = event.getY();

    int x = game.cursorX;
    int y = game.cursorY;

    if (x>=SizePresets.bounds[0] && y>=SizePresets.bounds[1] && x<=SizePresets.bounds[2] && y<=SizePresets.bounds[3]) {

      if (RaidN.watermarkHidden)
        return;
      
      if (!game.drawPanel.isVisible())
        return;

      RaidN.pickItem(game, 0, x, y);
      game.drawPanel.repaint();

      if (SwingUtilities.isRightMouseButton(event)) {

        // During a preview, a right press still picks and repaints but opens no menu.
        if (game.inPreview)
          return;

        game.drawPanel.showMenu(game.dragIndexes[0], x, y);
        return;

      }

      if (!game.toolEnabled[0] && !game.toolEnabled[1]) {

        if (game.dragIndexes[0]>=0)
          game.toolPanel.startStroke(x, y);

        return;
      }

      // With Ctrl held, addItem runs; with only Shift held, deselectItem runs.
      if (game.toolEnabled[0])
        game.addItem();

      else
        game.deselectItem();

    }

    else {
      // outside a clickable region
      Theme.pointerPos[0] = Theme.pointerPos[1] = -1;
      game.drawPanel.repaint();
    }

  }


  @Override
  public void mouseReleased(MouseEvent event) {

    int x = event.getX();
    int y = event.getY();
    Theme.pointerPos[0] = x;
    Theme.pointerPos[1] = y;

    // check bounds
    if (x>=SizePresets.bounds[0] && y>=SizePresets.bounds[1] && x<=SizePresets.bounds[2] && y<=SizePresets.bounds[3]) {

      if (RaidN.watermarkHidden)
        return;

      // Under Ctrl or Shift the release returns without clearing dragIndexes[0]; the next press
      // resets it at the top of mousePressed.
      if (game.toolEnabled[0] || game.toolEnabled[1]) {

        return;

      }

      if (SwingUtilities.isRightMouseButton(event)) {

        game.dragIndexes[0] = -1;
        return;

      }

      if (!game.drawPanel.isVisible()) {

        game.dragIndexes[0] = -1;
        return;

      }

      if (!game.toolEnabled[0] && !game.toolEnabled[1]) {

        // endStroke runs only for a held pick whose selected item is active, matching the
        // startStroke made on press.
        if (game.dragIndexes[0]>=0 && game.selectedItem.active)
          game.toolPanel.endStroke(x, y);

        game.dragIndexes[0] = -1;

        if (game.selectedItem!=null)
          game.selectedItem.picked = game.selectedItem.hovered = false;

        // A repaint on release happens only when Theme.viewOptions[2] is 1.
        if (Theme.viewOptions[2]==1)
          game.drawPanel.repaint();

        return;
      }

    } else {
      // outside a clickable region
      Theme.pointerPos[0] = Theme.pointerPos[1] = -1;
      game.drawPanel.repaint();
    }

    // Reached only from the out-of-bounds branch, since every in-bounds path returns earlier.
    game.dragIndexes[0] = -1;

  }


  @Override
  public void mouseEntered(MouseEvent event) {

    int x = Theme.pointerPos[0] = event.getX();
    int y = Theme.pointerPos[1] = event.getY();
    // Entering the component hands keyboard focus to the tool panel before the pointer is checked
    // against the bounds.
    game.toolPanel.requestFocus();

    // out of bounds?
    if (x<SizePresets.bounds[0] || y<SizePresets.bounds[1] || x>SizePresets.bounds[2] || y>SizePresets.bounds[3])
      Theme.pointerPos[0] = Theme.pointerPos[1] = -1;

  }


  @Override
  public void mouseExited(MouseEvent event) {

    game.toolPanel.ignoreNextMove = true;
    Theme.pointerPos[0] = Theme.pointerPos[1] = -1;

  }

}
