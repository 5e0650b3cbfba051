/*
 * Records where the label was pressed, in its own coordinates, so MouseDragHandler can subtract it
 * and keep the grab point under the pointer; release and exit do nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressHandler extends MouseAdapter {

  private DraggableLabel owner;

  MousePressHandler(DraggableLabel owner) {
    this.owner = owner;
  }

  @Override
  public final void mousePressed(MouseEvent event) {
    this.owner.pressX = event.getX();
    this.owner.pressY = event.getY();
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    return;
  }

  @Override
  public final void mouseExited(MouseEvent event) {
    return;
  }

}
