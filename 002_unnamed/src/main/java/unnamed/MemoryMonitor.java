/*
 * Keeps MemoryWarningHandler objects in listeners and, on construction, subscribes a
 * MemoryNotificationListener to the platform memory MXBean, which calls each handler when a usage
 * threshold is exceeded. setThreshold sets tenuredPool's threshold to 80 percent of its maximum;
 * for example, a max of 1000 MB gives 800 MB.
 */
package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.management.NotificationEmitter;

public final class MemoryMonitor {
  final Collection listeners = new ArrayList();

  public MemoryMonitor() {
    NotificationEmitter emitter = (NotificationEmitter) ManagementFactory.getMemoryMXBean();
    emitter.addNotificationListener(
        new MemoryNotificationListener(this), null, null);
  }

  public final boolean addListener(MemoryWarningHandler handler) {
    return this.listeners.add(handler);
  }

  /**
   * Class initialization runs this search, so if no heap pool supports usage thresholds, the
   * AssertionError is thrown on first use of MemoryMonitor.
   */
  static final MemoryPoolMXBean tenuredPool = findTenuredPool();

  private static MemoryPoolMXBean findTenuredPool() {
    Iterator pools = ManagementFactory.getMemoryPoolMXBeans()
        .iterator();
    while (pools.hasNext()) {
      MemoryPoolMXBean pool;
      if (((pool = (MemoryPoolMXBean) pools.next())
          .getType() == MemoryType.HEAP)
          && (pool.isUsageThresholdSupported())) {
        return pool;
      }
    }
    throw new AssertionError("Could not find tenured space");
  }

  public static void setThreshold(double fraction) {
    long threshold = (long) (tenuredPool.getUsage().getMax() * 0.8D);
    tenuredPool.setUsageThreshold(threshold);
  }
}
