/*
 * Tab pane look that keeps the basic layout and tab contents but paints no tab backgrounds and no
 * content border, since both painters are overridden with empty bodies.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

class OptionsTabbedPaneUI extends BasicTabbedPaneUI {

  
  OptionsTabbedPaneUI(OptionsPanel panel) {
    
    super();
    
  }
  

  @Override
  protected void paintTabBackground(
      Graphics g, int tabPlacement, 
      int tabIndex, 
      int x, int y, int w, int h, 
      boolean isSelected) { 
  }

  
  @Override
  protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
  }
  

}
