/*
 * Mouse motion handler for the same bounded editing area. A left-button drag, while dragIndexes[0]
 * holds a pick, feeds the tool panel and moves the selection. A plain move resets dragIndexes[1]
 * and runs a hover pick with RaidN.pickItem mode 1, but only when SizePresets.buffer1 has items.
 * Both store the pointer in Theme.pointerPos, set it to -1,-1 outside the bounds, and repaint the
 * draw panel.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

final class GameMouseMotionListener extends MouseMotionAdapter {


  private RaidN game;


  GameMouseMotionListener(RaidN raid) {

    super();

    game = raid;

  }


  @Override
  public void mouseDragged(MouseEvent event) {

    int x = Theme.pointerPos[0] = event.getX();
    int y = Theme.pointerPos[1] = event.getY();

    if (x>=SizePresets.bounds[0] && y>=SizePresets.bounds[1] && x<=SizePresets.bounds[2] && y<=SizePresets.bounds[3]) {

      if (SwingUtilities.isRightMouseButton(event))
        return;

      if (RaidN.watermarkHidden)
        return;

      if (!game.drawPanel.isVisible())
        return;

      // A Ctrl or Shift drag drops the held pick, so the selection stops moving until the next
      // press.
      if (game.toolEnabled[0] || game.toolEnabled[1])
        game.dragIndexes[0] = -1;

      else {

        if (game.dragIndexes[0]>=0) {

          // The stroke follows the drag only for an active selection, but the item moves either
          // way.
          if (game.selectedItem.active)
            game.toolPanel.updateDrag(x, y);

          game.moveSelected(x, y);
        }

        game.drawPanel.repaint();

      }

    } else {
      // outside a clickable region
      Theme.pointerPos[0] = Theme.pointerPos[1] = -1;
      game.drawPanel.repaint();
    }

  }


  @Override
  public void mouseMoved(MouseEvent event) {

    if (RaidN.watermarkHidden)
      return;

    // The hover slot is cleared before the visibility check, so a hidden draw panel keeps no old
    // hover index.
    game.dragIndexes[1] = -1;

    if (!game.drawPanel.isVisible())
      return;

    int x = event.getX();
    int y = event.getY();
    Theme.pointerPos[0] = x;
    Theme.pointerPos[1] = y;

    if (x>=SizePresets.bounds[0] && y>=SizePresets.bounds[1] && x<=SizePresets.bounds[2] && y<=SizePresets.bounds[3]) {

      if (SizePresets.buffer1.size()>0)
        RaidN.pickItem(game, 1, x, y);

      game.drawPanel.repaint();

    } else {
      // outside a clickable region
      Theme.pointerPos[0] = Theme.pointerPos[1] = -1;
      game.drawPanel.repaint();
    }

  }

}
