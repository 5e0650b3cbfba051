package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressHandler extends MouseAdapter {

  private DraggableLabel owner;

  MousePressHandler(DraggableLabel owner) {
    this.owner = owner;
  }

  @Override
  public final void mousePressed(MouseEvent paramMouseEvent) {
    this.owner.pressX = paramMouseEvent.getX();
    this.owner.pressY = paramMouseEvent.getY();
  }

  @Override
  public final void mouseReleased(MouseEvent paramMouseEvent) {
    return;
  }

  @Override
  public final void mouseExited(MouseEvent paramMouseEvent) {
    return;
  }

}
