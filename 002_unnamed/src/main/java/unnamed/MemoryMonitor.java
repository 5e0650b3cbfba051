package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.management.NotificationEmitter;

/**
 * Listens for JVM memory notifications and forwards threshold-exceeded events to the registered
 * handlers.
 */
public final class MemoryMonitor {
  final Collection listeners = new ArrayList();

  public MemoryMonitor() {
    MemoryMXBean localMemoryMXBean;
    // The platform MemoryMXBean is also a NotificationEmitter, which is why this cast holds.
    NotificationEmitter localNotificationEmitter = (NotificationEmitter) (localMemoryMXBean = ManagementFactory.getMemoryMXBean());
    localNotificationEmitter.addNotificationListener(
        new MemoryNotificationListener(this), null, null);
  }

  public final boolean addListener(MemoryWarningHandler paramMemoryWarningHandler) {
    return this.listeners.add(paramMemoryWarningHandler);
  }

  /**
   * Set at class load; if no heap pool supports thresholds, the AssertionError surfaces as
   * ExceptionInInitializerError.
   */
  static final MemoryPoolMXBean tenuredPool = findTenuredPool();

  private static MemoryPoolMXBean findTenuredPool() {
    Iterator localIterator = ManagementFactory.getMemoryPoolMXBeans()
        .iterator();
    while (localIterator.hasNext()) {
      MemoryPoolMXBean localMemoryPoolMXBean;
      if (((localMemoryPoolMXBean = (MemoryPoolMXBean) localIterator.next())
          .getType() == MemoryType.HEAP)
          && (localMemoryPoolMXBean.isUsageThresholdSupported())) {
        return localMemoryPoolMXBean;
      }
    }
    throw new AssertionError("Could not find tenured space");
  }

  public static void setThreshold(double paramDouble) {
    long l1;
    // The threshold is always 80% of the pool max; e.g. a max of 1,000,000 bytes gives 800,000.
    long l2 = (long) ((l1 = tenuredPool.getUsage().getMax()) * 0.8D);
    tenuredPool.setUsageThreshold(l2);
  }
}
