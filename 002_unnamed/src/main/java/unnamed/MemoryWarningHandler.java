/*
 * Reacts to a low-memory report by showing a blocking warning dialog and printing the used-to-max
 * ratio (850 of 1000 bytes prints 0.85). It then sets the pool threshold again through
 * MemoryMonitor.setThreshold.
 */
package unnamed;

import javax.swing.JOptionPane;

public class MemoryWarningHandler {
  /**
   * 
   * @param used
   *          Bytes used
   * @param max
   *          Max bytes
   */
  public void onMemoryLow(long used, long max) {
    JOptionPane.showMessageDialog(null, "Please Save Your Work and Restart Raid", "Memory Usage Low !!!",
        JOptionPane.WARNING_MESSAGE);
    System.out.println("Memory usage low!!!");
    System.out.println("percentageUsed = " + (double) used / max);
    MemoryMonitor.setThreshold(0.80);
  }

  MemoryWarningHandler(RaidN raid) {
  }

}
