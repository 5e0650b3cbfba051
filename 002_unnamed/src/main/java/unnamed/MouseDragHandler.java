/*
 * Moves the label's parent panel during a drag. The new position is the parent's location plus the
 * pointer's offset from the press point: parent x 100, event x 40 and pressX 10 give 130. It is
 * then clamped to x 5..sizeData[2]-30 and y 0..sizeData[3]-30, and the upper bound wins if both
 * apply.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseDragHandler extends MouseMotionAdapter {

  private DraggableLabel owner;

  MouseDragHandler(DraggableLabel owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseDragged(MouseEvent event) {
    int i = owner.parent.getX() + event.getX() - this.owner.pressX;
    int j = owner.parent.getY() + event.getY() - this.owner.pressY;

    this.owner.position[0] = i;
    this.owner.position[1] = j;

    if (i < 5)
      this.owner.position[0] = 5;
    if (j < 0)
      this.owner.position[1] = 0;
    if (i > SizePresets.sizeData[2] - 30)
      this.owner.position[0] = (SizePresets.sizeData[2] - 30);
    if (j > SizePresets.sizeData[3] - 30)
      this.owner.position[1] = (SizePresets.sizeData[3] - 30);
    this.owner.parent.setLocation(this.owner.position[0],
        this.owner.position[1]);
  }

}
