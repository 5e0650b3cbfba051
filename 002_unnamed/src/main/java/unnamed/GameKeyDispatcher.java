/*
 * Global key handler that turns keys into editor actions on the shared RaidN game. Modifier keys
 * set the three toolEnabled flags, which the mouse listeners read. Up and Down step the size.
 * Minus and plus step the hovered item's level within 0 to 9. Alt and Ctrl chords run smear,
 * thumbnail and menu actions. Each pressed key is checked against every rule in turn, so one chord
 * can fire more than one action. Key releases clear the flags, except during a preview, when the
 * release is consumed first.
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

final class GameKeyDispatcher implements KeyEventDispatcher {

  private RaidN game;
  
  
  GameKeyDispatcher(RaidN raid) {
    
    game = raid;
    
  }
  
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {

    // Stays false on every path except the preview release, so the focus manager still passes the
    // event on to the focused component.
    boolean consumed = false;
    
    // Every key event first sets the three tool flags from the modifier keys held with it, so a
    // flag lasts while its key is held, whatever other keys are pressed.
    game.toolEnabled[2] = event.isAltDown();
    
    game.toolEnabled[1] = event.isShiftDown();
    
    game.toolEnabled[0] = event.isControlDown();

    if (event.getID()==KeyEvent.KEY_PRESSED) {
      
      if (event.getKeyCode()==KeyEvent.VK_ESCAPE) {
        RaidN.stopPreview(game, false);
      }

      if (event.getKeyCode()==KeyEvent.VK_SPACE
          && SizePresets.flags[0]==1) {
        game.toolPanel.restoreBuffer();
      }
      
      // Setting the flag here keeps it on for the modifier's own press event, whatever modifier
      // state that event reports.
      if (event.getKeyCode()==KeyEvent.VK_CONTROL) {
        game.toolEnabled[0] = true;
      }
      
      if (event.getKeyCode()==KeyEvent.VK_SHIFT) {
        game.toolEnabled[1] = true;
      }
      
      if (event.getKeyCode()==KeyEvent.VK_ALT) {
        game.toolEnabled[2] = true;
      }

      // Minus lowers the level of the hovered item down to a floor of 0. The item
      // is then written back at dragIndexes[1].
      if (event.getKeyCode()==KeyEvent.VK_MINUS 
          && game.dragItem!=null 
          && game.dragItem.hovered) {
        game.dragItem.level--;
        if (game.dragItem.level<0)
          game.dragItem.level = 0;
        // dragIndexes[1] is the slot mouseMoved resets to -1 before each pickItem call with mode
        // 1, unlike dragIndexes[0], which is used on press.
        SizePresets.buffer1.set(game.dragIndexes[1], game.dragItem);
        game.drawPanel.repaint();
      }

      if (event.getKeyCode()==KeyEvent.VK_UP) {
        // While the watermark is hidden, Up and Down return false at once, so no later rule runs
        // for this event.
        if (RaidN.watermarkHidden)
          return false;
        game.adjustSize(1);
      }
      
      if (event.getKeyCode()==KeyEvent.VK_DOWN) {
        if (RaidN.watermarkHidden)
          return false;
        game.adjustSize(-1);
      }

      // Plus is accepted either as VK_PLUS or as equals with Shift held. For example, a level of 9
      // plus one gives 10, which is clamped back to 9.
      if ( (event.getKeyCode()==KeyEvent.VK_EQUALS 
          && (event.getModifiers() & KeyEvent.SHIFT_MASK)!=0) 
          || event.getKeyCode()==KeyEvent.VK_PLUS) {
        
        if (game.dragItem!=null && game.dragItem.hovered) {
          game.dragItem.level++;
          if (game.dragItem.level>9)
            game.dragItem.level = 9;
          SizePresets.buffer1.set(game.dragIndexes[1], game.dragItem);
          game.drawPanel.repaint();
        }
        
      }
      
      // Alt+Z toggles smear on the control panel, then repaints the tool panel so the change
      // shows.
      if (event.getKeyCode()==KeyEvent.VK_Z && (event.getModifiers() & KeyEvent.ALT_MASK)!=0) {
        RaidN.controlPanel.toggleSmear();
        game.toolPanel.repaint();
      }
      
      // Alt+A and Alt+D change the thumbnail with arguments 1 and 0, but only while
      // SizePresets.flags[4] is 2.
      if (event.getKeyCode()==KeyEvent.VK_A && (event.getModifiers() & KeyEvent.ALT_MASK)!=0) {
        if (SizePresets.flags[4]==2) {
          game.changeThumbnail(1);
        }
      }
      
      if (event.getKeyCode()==KeyEvent.VK_D && (event.getModifiers() & KeyEvent.ALT_MASK)!=0) {
        if (SizePresets.flags[4]==2) {
          game.changeThumbnail(0);
        }
      }
      
      // Ctrl+Z, Ctrl+Y and Ctrl+R run menu actions 2, 3 and 4 only when the matching global menu
      // item is enabled, so a shortcut obeys the same state as the menu.
      if (event.getKeyCode()==KeyEvent.VK_Z && (event.getModifiers() & KeyEvent.CTRL_MASK)!=0) {
        if (game.drawPanel.globalMenuItems[2].isEnabled())
          game.handleMenu(2);
      }

      if (event.getKeyCode()==KeyEvent.VK_Y && (event.getModifiers() & KeyEvent.CTRL_MASK)!=0) {
        if (game.drawPanel.globalMenuItems[3].isEnabled())
          game.handleMenu(3);
      }

      if (event.getKeyCode()==KeyEvent.VK_R && (event.getModifiers() & KeyEvent.CTRL_MASK)!=0) {
        if (game.drawPanel.globalMenuItems[4].isEnabled())
          game.handleMenu(4);
      }

    }

    if (event.getID()==KeyEvent.KEY_RELEASED) {
      
      // Releasing Up or Down always hides the preview, even during a preview, because this runs
      // before the inPreview check.
      if (event.getKeyCode()==KeyEvent.VK_DOWN 
          || event.getKeyCode()==KeyEvent.VK_UP) {
        RaidN.controlPanel.setPreviewVisible(false);
      }
      
      // The release is consumed before the per-key flag clears below, although the flags were
      // already reset from the modifier state at the top of the method.
      if (game.inPreview) {
        consumed = true;
        return consumed;
      }
      
      if (event.getKeyCode()==KeyEvent.VK_CONTROL) {
        game.toolEnabled[0] = false;
      }
      
      if (event.getKeyCode()==KeyEvent.VK_SHIFT) {
        game.toolEnabled[1] = false;
      }
      
      if (event.getKeyCode()==KeyEvent.VK_ALT) {
        game.toolEnabled[2] = false;
      }
      
    }
    
    return consumed;
    
  }


}
