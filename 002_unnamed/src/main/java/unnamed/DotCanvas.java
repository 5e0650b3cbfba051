/*
 * Draws the in-use AnimatedTile dots held in buffer1 and a brush-sized cursor ring on a
 * transparent, null-layout panel sized sizeData[2] by sizeData[3]. It also offers two popup menus,
 * one for a single dot and one global. buildMenus creates both menus once, with this panel as
 * every item's listener. Before showing a menu, showMenu refreshes item text, icons, visibility
 * and enabled state from game.selectedItem, game.clipboardItem and the shared flags.
 * actionPerformed turns the clicked item's array index into a call on the RaidN game or into a
 * direct change to the selected tile or to every tile in buffer1.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class DotCanvas extends JPanel implements Theme, SizePresets,
    ActionListener {
  // Menu Variables
  private JGradientPopupMenu dotMenu;
  /**
   * Items are matched back by array position in actionPerformed and showMenu, so reordering or
   * inserting a label changes which action runs; index 12, for example, is Set Sprite Properties.
   */
  private String[] dotMenuLabels = { "Remove Dot", "Deattach Dot", "Set Dot Properties", "Show Original", "Reset As Original", "Enable",
      "Unlock Radius", "Lock Effect", "Set Effect", "Enable Sprite", "Copy Dot",
      "Load Sprite", "Set Sprite Properties" };
  private JMenuItem[] dotMenuItems = new JMenuItem[dotMenuLabels.length];
  private JGradientPopupMenu globalMenu;
  /**
   * Same positional rule as dotMenuLabels: global index 2 is Undo and 3 is Redo, and the loops
   * over 6..13 and 10..13 in showMenu and actionPerformed rely on this array holding 14 labels.
   */
  private String[] globalMenuLabels = { "Add Dot", "Group Dot", "Undo", "Redo", "Reset", "Remove All Dots", "Show All Originals",
      "Set All Dots Properties", "Sel Level Properties", "Paste Dot", "Lock All Radius", "Unlock All Radius", "Lock All Effects", "Unlock All Effects" };
  /**
   * Left package-private, unlike the dot items; setGlobalItemEnabled writes into it by index.
   */
  JMenuItem[] globalMenuItems = new JMenuItem[globalMenuLabels.length];
  private RaidN game;
  /**
   * Canvas-wide toggle flipped by global item 6; it starts false and is separate from each dot's
   * own showOriginal.
   */
  private boolean showAllOriginals;

  // Visual
  private int alpha = 80;

  // Necessities
  private static final long serialVersionUID = 42L;

  /**
   * rn is kept for every menu action and every selection read; buildMenus runs last, after the
   * panel is sized and placed.
   */
  public DotCanvas(RaidN rn) {
    this.game = rn;
    this.showAllOriginals = false;
    setLayout(null);
    setSize(sizeData[2], sizeData[3]);
    setLocation(0, 0);
    // Non-opaque, so the JPanel paint does not fill a background and whatever lies under the
    // canvas stays visible around the dots.
    setOpaque(false);
    buildMenus();
  }

  /**
   * No bounds check; index must lie in 0..13.
   */
  protected final void setGlobalItemEnabled(int index, boolean enabled) {
    globalMenuItems[index].setEnabled(enabled);
  }

  /**
   * Every item gets this panel as its listener, so actionPerformed receives all clicks from both
   * menus.
   */
  private void buildMenus() {
    dotMenu = new JGradientPopupMenu();
    for (int i = 0; i < dotMenuLabels.length; i++) {
      dotMenuItems[i] = new JMenuItem(dotMenuLabels[i]);
      dotMenuItems[i].addActionListener(this);
      dotMenu.add(dotMenuItems[i]);
    }
    // Items 3, 5, 6 and 7 get no icon here because showMenu sets theirs from the selected dot each
    // time the menu opens.
    dotMenuItems[0].setIcon(icons[26]);
    dotMenuItems[2].setIcon(icons[27]);
    dotMenuItems[4].setIcon(icons[27]);
    dotMenuItems[8].setIcon(icons[49]);
    dotMenuItems[9].setIcon(icons[64]);
    dotMenuItems[10].setIcon(icons[50]);
    dotMenuItems[11].setIcon(icons[62]);
    dotMenuItems[12].setIcon(icons[63]);

    // The sprite items 9 and 12 stay hidden until showMenu sees a selection with hasSprite; item 1 is
    // never shown here.
    dotMenuItems[9].setVisible(false);
    dotMenuItems[1].setVisible(false);
    dotMenuItems[12].setVisible(false);

    globalMenu = new JGradientPopupMenu();
    for (int i = 0; i < globalMenuLabels.length; i++) {
      globalMenuItems[i] = new JMenuItem(globalMenuLabels[i]);
      globalMenuItems[i].addActionListener(this);
      globalMenu.add(globalMenuItems[i]);
    }
    // Ctrl+Z, Ctrl+Y and Ctrl+R are bound to items 2, 3 and 4.
    globalMenuItems[2].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
    globalMenuItems[3].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
    globalMenuItems[4].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
    // Global item 1 is never made visible by this class.
    globalMenuItems[1].setVisible(false);
    globalMenuItems[0].setIcon(icons[28]);
    globalMenuItems[2].setIcon(icons[2]);
    globalMenuItems[3].setIcon(icons[3]);
    globalMenuItems[4].setIcon(icons[4]);
    globalMenuItems[5].setIcon(icons[29]);

    globalMenuItems[6].setIcon(icons[12]);
    globalMenuItems[7].setIcon(icons[30]);
    globalMenuItems[8].setIcon(icons[30]);
    globalMenuItems[9].setIcon(icons[51]);
    globalMenuItems[10].setIcon(icons[52]);
    globalMenuItems[11].setIcon(icons[53]);
    globalMenuItems[12].setIcon(icons[54]);
    globalMenuItems[13].setIcon(icons[55]);

    // Paste Dot stays hidden until showMenu finds a non-null game.clipboardItem.
    globalMenuItems[9].setVisible(false);

    // Only items 0 and 1 start enabled. showMenu later enables 6..13 when something is selected
    // and 9 when the clipboard is filled, but it never touches 2..5; those change only through
    // setGlobalItemEnabled or direct writes to globalMenuItems.
    for (int i = 2; i < globalMenuLabels.length; i++)
      globalMenuItems[i].setEnabled(false);
  }

  /**
   * A dotIndex of 0 or more opens the dot menu and then needs game.selectedItem to be non-null; a
   * negative value opens the global menu. x and y are popup coordinates in this canvas.
   */
  protected final void showMenu(int dotIndex, int x, int y) {
    // Only the sign of dotIndex matters; its value picks no dot, since every dot-menu read goes to
    // game.selectedItem.
    if (dotIndex >= 0) {
      if (game.selectedItem.hasSprite) {
        this.dotMenuItems[9].setVisible(true);
        this.dotMenuItems[12].setVisible(true);
      } else {
        this.dotMenuItems[9].setVisible(false);
        this.dotMenuItems[12].setVisible(false);
      }
      // Item 3 shows icon 11 while the original is on and 12 while it is off, the same pair used
      // for global item 6.
      if (this.game.selectedItem.showOriginal) {
        this.dotMenuItems[3].setIcon(icons[11]);
      } else {
        this.dotMenuItems[3].setIcon(icons[12]);
      }
      // Each label names the action a click would take: an active dot reads Disable and an
      // inactive one Enable. Items 6, 7 and 9 follow the same pattern.
      if (this.game.selectedItem.active) {
        this.dotMenuItems[5].setIcon(icons[12]);
        this.dotMenuItems[5].setText("Disable");
      } else {
        this.dotMenuItems[5].setIcon(icons[11]);
        this.dotMenuItems[5].setText("Enable");
      }
      if (this.game.selectedItem.radiusLocked) {
        this.dotMenuItems[6].setIcon(icons[45]);
        this.dotMenuItems[6].setText("Unlock Radius");
      } else {
        this.dotMenuItems[6].setIcon(icons[46]);
        this.dotMenuItems[6].setText("Lock Radius");
      }
      if (this.game.selectedItem.locked) {
        this.dotMenuItems[7].setIcon(icons[47]);
        this.dotMenuItems[7].setText("Unlock Effect");
      } else {
        this.dotMenuItems[7].setIcon(icons[48]);
        this.dotMenuItems[7].setText("Lock Effect");
      }
      if (this.game.selectedItem.spriteEnabled) {
        this.dotMenuItems[9].setIcon(icons[65]);
        this.dotMenuItems[9].setText("Disable Sprite");
      } else {
        this.dotMenuItems[9].setIcon(icons[64]);
        this.dotMenuItems[9].setText("Enable Sprite");
      }
      // Set Effect is offered only while flags[4] is 1.
      if (this.flags[4] == 1) {
        this.dotMenuItems[8].setVisible(true);
      } else {
        dotMenuItems[8].setVisible(false);
      }
      dotMenu.show(this, x, y);
    } else {
      // Items 6..13 except 9 follow RaidN.anySelected(); item 9 is left to the clipboard check
      // below.
      if (RaidN.anySelected()) {
        for (int i = 6; i < 14; i++)
          if (i != 9)
            globalMenuItems[i].setEnabled(true);
      } else {
        for (int i = 6; i < 14; i++)
          if (i != 9)
            globalMenuItems[i].setEnabled(false);
      }
      // An empty clipboard hides Paste Dot but leaves its enabled state unchanged; a filled one
      // both shows and enables it.
      if (game.clipboardItem == null) {
        globalMenuItems[9].setVisible(false);
      } else {
        globalMenuItems[9].setEnabled(true);
        globalMenuItems[9].setVisible(true);
      }
      globalMenu.show(this, x, y);
    }
  }

  /**
   * Phase comes from margins[4] unless flags[4] overrides it: 1 forces 2 and 2 forces
   * 3. E.g. brush 0 with flag 2 gives 3.
   */
  private static void applyBrushType(AnimatedTile tile) {
    int brushType = margins[4];
    if (flags[4] == 1)
      brushType = 2;
    if (flags[4] == 2)
      brushType = 3;
    tile.brushType = brushType;
  }

  /**
   * Both arrays are scanned against the event source, and the matching index selects the branch; a
   * source in neither array does nothing. Every dot-menu branch ends by reading game.selectedItem,
   * so a dot-menu action needs a selection.
   */
  @Override
  public final void actionPerformed(ActionEvent event) {
    for (int i = 0; i < this.dotMenuItems.length; i++) {
      if (event.getSource() == this.dotMenuItems[i]) {
        // handleAction(2) is also reached from global item 7; editMode, 0 here and 1 there, is
        // what tells the two callers apart.
        if (i == 2)
          this.game.editMode = 0;
        // Items 0..5 pass their own index to handleAction and item 12 passes 7; items 6..11 are
        // handled here. Item 2 therefore runs the editMode line above before handleAction(2).
        if (i < 6)
          this.game.handleAction(i);
        if (i == 12)
          this.game.handleAction(7);
        // Toggled through setRadiusLocked rather than the field, then repainted, because a locked
        // dot's oval takes its size from radius instead of margins[0].
        if (i == 6) {
          if (this.game.selectedItem.radiusLocked) {
            this.game.selectedItem.setRadiusLocked(false);
          } else {
            this.game.selectedItem.setRadiusLocked(true);
          }
          repaint();
        }
        // Locking computes the phase as applyBrushType does and, for phase 2, also copies
        // committed[0] into index. Unlocking recomputes only the phase.
        if (i == 7) {
          this.game.selectedItem.locked = !this.game.selectedItem.locked;
          if (game.selectedItem.locked) {
            this.game.selectedItem.brushType = AnimatedTile.margins[4];
            if (AnimatedTile.flags[4] == 1)
              this.game.selectedItem.brushType = 2;
            if (AnimatedTile.flags[4] == 2)
              this.game.selectedItem.brushType = 3;
            if (this.game.selectedItem.brushType == 2)
              this.game.selectedItem.index = AnimatedTile.committed[0];
          }
          if (!this.game.selectedItem.locked)
            applyBrushType(this.game.selectedItem);
        }
        // commitValues runs before committed[0] is read and passed to setEffect together with 1.
        if (i == 8) {
          RaidN.controlBar.commitValues();
          this.game.selectedItem.setEffect(AnimatedTile.committed[0], 1);
        }

        if (i == 9) {
          this.game.selectedItem.spriteEnabled = (!this.game.selectedItem.spriteEnabled);
          // Enabling the sprite also clears warpWithSprite.
          if (this.game.selectedItem.spriteEnabled)
            this.game.selectedItem.warpWithSprite = false;
        }

        if (i == 10)
          this.game.copyItem();
        // imageOpenMode is set to 2 before the dialog opens.
        if (i == 11) {
          this.game.imageOpenMode = 2;
          RaidN.showDialog(true, 0);
        }
        // After any dot-menu action, the icon of global item 6 is synced to the selected item's
        // showOriginal flag.
        if (this.game.selectedItem.showOriginal) {
          this.globalMenuItems[6].setIcon(icons[11]);
        } else {
          this.globalMenuItems[6].setIcon(icons[12]);
        }

      }
    }
    for (int i = 0; i < this.globalMenuItems.length; i++) {
      if (event.getSource() == this.globalMenuItems[i]) {

        if (i == 0)
          this.game.addItem();
        if (i == 5)
          this.game.deselectAll();
        if (i == 2)
          this.game.undoOrRedo(0);
        if (i == 3)
          this.game.undoOrRedo(1);
        if (i == 4)
          this.game.requestReset();
        // Flips the canvas-wide flag, passes the new value to game.setAllVisible and matches the
        // item's icon: 11 when on, 12 when off.
        if (i == 6) {
          this.showAllOriginals = (!this.showAllOriginals);
          this.game.setAllVisible(showAllOriginals);
          if (showAllOriginals) {
            this.globalMenuItems[6].setIcon(icons[11]);
          } else {
            this.globalMenuItems[6].setIcon(icons[12]);
          }
        }
        
        // Same handleAction(2) as dot item 2, but with editMode 1.
        if (i == 7){
          this.game.editMode = 1;
          this.game.handleAction(2);
        }
        if (i == 8){
          this.game.handleAction(6);
        }

        if (i == 9){
          this.game.pasteItem();
        }
        
        // Items 10..13 act on every entry of buffer1, whether or not it is inUse or picked.
        if ((i > 9) && (i < 14)) {
          for (int k = 0; k < buffer1.size(); k++) {
            AnimatedTile localAnimatedTile = (AnimatedTile) buffer1.get(k);
            if (i == 10) {
              localAnimatedTile.setRadiusLocked(true);
            }
            if (i == 11) {
              localAnimatedTile.setRadiusLocked(false);
            }
            if (i == 12) {
              localAnimatedTile.locked = true;
            }
            // Unlocking all recomputes each phase with applyBrushType, as dot item 7 does. Locking
            // all (item 12) only sets locked and leaves brushType and index unchanged, unlike dot
            // item 7.
            if (i == 13) {
              localAnimatedTile.locked = false;
              applyBrushType(localAnimatedTile);
            }
          }
        }
        
      }
    }
  }

  /**
   * Dots are painted in buffer1 order, each in layers: original line and marker, radius oval,
   * hover badges, then the dot image on top. The cursor ring comes last, over everything.
   */
  @Override
  public final void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D localGraphics2D = (Graphics2D) g;
    localGraphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    localGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    // Each in-use dot overwrites drawCursor rather than adding to it, so only the last in-use dot
    // in buffer1 decides: if that dot is picked, the ring is skipped. When flags[10] is not 1 or
    // no dot is in use, it stays true.
    boolean drawCursor = true;
    // Dots are drawn only while flags[10] is 1; the brush cursor below does not depend on
    // it.
    if (flags[10] == 1) {
      for (int i = 0; i < buffer1.size(); i++) {
        boolean drawMarks;
        AnimatedTile localAnimatedTile;
        if ((localAnimatedTile = (AnimatedTile) buffer1.get(i)).inUse) {
          // A 2 px stroke is set for each dot before the original line and the ovals are drawn.
          localGraphics2D.setStroke(new BasicStroke(2.0F));
          // A dot with showOriginal set gets a line from position to target and the dotImages[10] marker centred
          // on position.
          if (localAnimatedTile.showOriginal) {
            localGraphics2D.setColor(this.dotColors[localAnimatedTile.level]);
            localGraphics2D.drawLine((int) localAnimatedTile.position.x, (int) localAnimatedTile.position.y, (int) localAnimatedTile.target.x, (int) localAnimatedTile.target.y);
            // Subtracting half of imageSize from each coordinate centres an image of that size on
            // the point; the same offset places every dot image below.
            localGraphics2D.drawImage(dotImages[10], (int) localAnimatedTile.position.x - imageSize[0] / 2, (int) localAnimatedTile.position.y - imageSize[1] / 2, this);
          }
          drawMarks = localAnimatedTile.picked;
          drawCursor = !drawMarks;
          // Radius and markers are drawn for picked dots, or for every dot when viewOptions[4] is
          // 1.
          if (this.viewOptions[4] == 1)
            drawMarks = true;
          if (drawMarks) {
            // Control variables
            int j;
            int k;

            // Radius Draw Control Variables
            if (this.viewOptions[2] == 1) {
              // The diameter is the brush size, or the dot's radius when it is locked. The oval is
              // centred on target: j=40 at x 100 spans 80..120.
              j = this.margins[0];
              // k holds the phase that the colour choices below key on.
              k = localAnimatedTile.brushType;
              if (localAnimatedTile.radiusLocked)
                j = localAnimatedTile.radius;
              // Colour by phase: 0 blue, 1 green. Above 1, the colour follows margins[4]
              // when flags[0] is 1; otherwise 2 is red and 3 yellow. Any other value keeps
              // the previous colour.
              if (k == 1)
                localGraphics2D.setColor(Color.green);
              if (k == 0)
                localGraphics2D.setColor(Color.blue);
              if (this.flags[0] == 1) {
                if (k > 1) {
                  if (this.margins[4] == 1)
                    localGraphics2D.setColor(Color.green);
                  if (this.margins[4] == 0)
                    localGraphics2D.setColor(Color.blue);
                }
              } else {
                if (k == 2) {
                  localGraphics2D.setColor(Color.red);
                }
                if (k == 3) {
                  localGraphics2D.setColor(Color.yellow);
                }
              }
              localGraphics2D.drawOval((int) localAnimatedTile.target.x - j / 2, (int) localAnimatedTile.target.y - j / 2, j, j);
              // A locked radius also gets a filled disc in a translucent version of the outline
              // colour, using alpha. If flags[0] is 1, k is above 1 and margins[4] is neither 0
              // nor 1, no fill colour is chosen, so the disc uses the opaque outline colour.
              if (localAnimatedTile.radiusLocked) {
                if (k == 1) {
                  localGraphics2D.setColor(new Color(0, 205, 0, this.alpha));
                }
                if (k == 0) {
                  localGraphics2D.setColor(new Color(0, 0, 205, this.alpha));
                }
                if (this.flags[0] == 1) {
                  if (k > 1) {
                    if (this.margins[4] == 1)
                      localGraphics2D.setColor(new Color(0, 205, 0,
                          this.alpha));
                    if (this.margins[4] == 0)
                      localGraphics2D.setColor(new Color(0, 0, 205,
                          this.alpha));
                  }
                } else {
                  if (k == 3) {
                    localGraphics2D.setColor(new Color(205, 205, 0, this.alpha));
                  }
                  if (k == 2) {
                    localGraphics2D.setColor(new Color(255, 0, 0, this.alpha));
                  }
                }
                localGraphics2D.fillOval((int) localAnimatedTile.target.x - j
                    / 2, (int) localAnimatedTile.target.y - j / 2, j, j);
              }
            }
            // j and k are reused here as the target coordinates. drawPlainDisc stays true until some
            // marker is drawn, and the plain disc at the end is the fallback.
            if (localAnimatedTile.hovered) {
              j = (int) localAnimatedTile.target.x;
              k = (int) localAnimatedTile.target.y;
              localGraphics2D.setColor(new Color(255, 255, 255, 175));

              boolean drawPlainDisc;
              // The assignment always yields true, so only viewOptions[1] decides whether the
              // level badge is drawn.
              if ((drawPlainDisc = true) && this.viewOptions[1] == 1) {
                drawPlainDisc = false;
                // A 20 px disc up and left of the dot, with the level number drawn over it; locked
                // dots also get a ring.
                localGraphics2D.fillOval(j - this.imageSize[0] / 2 - 10, k - this.imageSize[1]
                    / 2 - 10, 20, 20);
                // The sprite icon sits at the badge's left edge and 20 px below the badge's top,
                // just under the 20 px disc.
                if (localAnimatedTile.hasSprite) {
                  localGraphics2D.drawImage(icons[61].getImage(), j - this.imageSize[0]
                      / 2 - 10, k - this.imageSize[1] / 2 + 10, this);
                }
                localGraphics2D.setColor(this.dotColors[localAnimatedTile.level]);
                if (localAnimatedTile.locked) {
                  localGraphics2D.drawOval(j - this.imageSize[0] / 2 - 10, k
                      - this.imageSize[1] / 2 - 10, 20, 20);
                }
                // The badge's centre is (j - imageSize[0]/2, k - imageSize[1]/2). The level number
                // starts 2 px left of that centre, with its baseline 2 px below it.
                localGraphics2D.drawString(localAnimatedTile.level + "", j
                    - this.imageSize[0] / 2 - 2, k - this.imageSize[1] / 2 + 2);
              }

              // Mirror previews: params[0] reflects x about thumbSizeData[0] and params[2] reflects
              // y about thumbSizeData[1]. E.g. bound 800 with x 300 gives 500 + imageSize[0]/2.
              if (this.viewOptions[3] == 1
                  && (localAnimatedTile.params[0] == 1 || localAnimatedTile.params[2] == 1)) {
                // The three cases are exclusive: x only, y only, then both axes mirrored.
                if (localAnimatedTile.params[0] == 1
                    && localAnimatedTile.params[2] == 0) {
                  localGraphics2D
                      .drawImage(this.dotImages[localAnimatedTile.level],
                          (int) (this.thumbSizeData[0] - localAnimatedTile.target.x
                              + this.imageSize[0] / 2), (int) localAnimatedTile.target.y
                              - this.imageSize[1] / 2, this);
                }
                if (localAnimatedTile.params[2] == 1
                    && localAnimatedTile.params[0] == 0) {
                  localGraphics2D
                      .drawImage(this.dotImages[localAnimatedTile.level],
                          (int) localAnimatedTile.target.x - this.imageSize[0] / 2,
                          (int) (this.thumbSizeData[1] - localAnimatedTile.target.y
                              + this.imageSize[1] / 2), this);
                }
                if (localAnimatedTile.params[0] == 1
                    && localAnimatedTile.params[2] == 1) {
                  localGraphics2D
                      .drawImage(this.dotImages[localAnimatedTile.level],
                          (int) (this.thumbSizeData[0] - localAnimatedTile.target.x
                              + this.imageSize[0] / 2), (int) (this.thumbSizeData[1]
                              - localAnimatedTile.target.y + this.imageSize[1] / 2),
                          this);
                }
                // A white badge to the right of the target gets marks for each mirrored axis: two
                // horizontal lines for params[0] and two vertical ones for params[2]. The first
                // line is always red; the second turns blue when params[1] (horizontal) or
                // params[3] (vertical) is 1.
                drawPlainDisc = false;
                localGraphics2D.setColor(new Color(255, 255, 255, 255));
                localGraphics2D
                    .fillOval(j, k - this.imageSize[1] / 2 - 10, 20, 20);
                if (localAnimatedTile.params[0] == 1) {
                  localGraphics2D.setColor(Color.red);
                  localGraphics2D.drawLine(j + 5, k - this.imageSize[1] / 2 - 5, j
                      + 15, k - this.imageSize[1] / 2 - 5);
                  if (localAnimatedTile.params[1] == 1)
                    localGraphics2D.setColor(Color.blue);
                  localGraphics2D.drawLine(j + 5, k - this.imageSize[1] / 2 - 3, j
                      + 15, k - this.imageSize[1] / 2 - 3);
                }
                if (localAnimatedTile.params[2] == 1) {
                  localGraphics2D.setColor(Color.red);
                  localGraphics2D.drawLine(j + 8, k - this.imageSize[1] / 2, j + 8, k
                      - this.imageSize[1] / 2 + 8);
                  if (localAnimatedTile.params[3] == 1)
                    localGraphics2D.setColor(Color.blue);
                  localGraphics2D.drawLine(j + 10, k - this.imageSize[1] / 2, j + 10,
                      k - this.imageSize[1] / 2 + 8);

                }
              }

              // Reached only when neither the badge nor the mirror marks were drawn; it still uses
              // the translucent white set above, since nothing else changed the colour.
              if (drawPlainDisc) {
                localGraphics2D.fillOval((int) localAnimatedTile.target.x
                    - this.imageSize[0] / 2 - 5, (int) localAnimatedTile.target.y
                    - this.imageSize[1] / 2 - 5, 20, 20);
              }

            }
          }
          // Drawn last so the dot sits over its radius and markers. level must be a valid index
          // into dotImages and dotColors.
          if (localAnimatedTile.active) {
            // Active dots use the image for their level; inactive ones all use dotImages[11],
            // whatever their level.
            localGraphics2D.drawImage(this.dotImages[localAnimatedTile.level],
                (int) localAnimatedTile.target.x - this.imageSize[0] / 2, (int) localAnimatedTile.target.y - this.imageSize[1] / 2, this);
          } else {
            localGraphics2D.drawImage(this.dotImages[11], (int) localAnimatedTile.target.x
                - this.imageSize[0] / 2, (int) localAnimatedTile.target.y
                - this.imageSize[1] / 2, this);
          }
        }
      }
    }
    // Mouse Cursor
    if ((this.viewOptions[5] == 1) && pointerPos[0] >= 0 && pointerPos[1] >= 0 && drawCursor) {
      // Only reached when viewOptions[5] is 1, both mouse coordinates are non-negative and drawCursor
      // holds. It is also skipped while watermarkHidden is set.
      if (!RaidN.watermarkHidden) {
        // The ring's diameter is margins[0], the same size as an unlocked dot's radius oval, so it
        // previews the brush under the pointer.
        int i = this.margins[0];
        localGraphics2D.setColor(new Color(255, 255, 255, 50));
        localGraphics2D.fillOval(pointerPos[0] - i / 2, pointerPos[1] - i / 2, i, i);
        // The colour follows margins[4], and flags[4] overrides it unless flags[0] is 1, matching
        // the phase mapping in applyBrushType. For example, margins[4] 0 with flags[0] 0 and
        // flags[4] 2 gives yellow, as phase 3 does above.
        if (this.margins[4] == 1)
          localGraphics2D.setColor(Color.green);
        if (this.margins[4] == 0)
          localGraphics2D.setColor(Color.blue);
        if (this.flags[0] != 1) {
          if (this.flags[4] == 1)
            localGraphics2D.setColor(Color.red);
          if (this.flags[4] == 2)
            localGraphics2D.setColor(Color.yellow);
        }
        localGraphics2D.drawOval(pointerPos[0] - i / 2, pointerPos[1] - i / 2, i, i);
      }
    }
  }
}
