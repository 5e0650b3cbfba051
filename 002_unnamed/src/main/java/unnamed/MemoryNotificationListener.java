/*
 * Receives notifications from the platform memory MXBean. For threshold-exceeded ones only, it
 * reads tenuredPool's current used and max bytes and passes them to every handler in the monitor's
 * listeners, in the order they were added.
 */
package unnamed;

import java.lang.management.MemoryNotificationInfo;
import java.util.Iterator;

import javax.management.Notification;
import javax.management.NotificationListener;

final class MemoryNotificationListener implements NotificationListener {

  private MemoryMonitor monitor;

  MemoryNotificationListener(MemoryMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public final void handleNotification(Notification notification,
      Object handback) {
    if (notification.getType().equals(
        MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED)) {
      long max = MemoryMonitor.tenuredPool.getUsage().getMax();
      long used = MemoryMonitor.tenuredPool.getUsage().getUsed();
      Iterator iterator = this.monitor.listeners.iterator();
      while (iterator.hasNext()) {
        MemoryWarningHandler handler = (MemoryWarningHandler) iterator
            .next();
        handler.onMemoryLow(used, max);
      }
    }
  }
}
