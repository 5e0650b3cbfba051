package unnamed;

import java.lang.management.MemoryNotificationInfo;
import java.util.Iterator;

import javax.management.Notification;
import javax.management.NotificationListener;

final class MemoryNotificationListener implements NotificationListener {

  private MemoryMonitor monitor;

  MemoryNotificationListener(MemoryMonitor mm) {
    this.monitor = mm;
  }

  @Override
  public final void handleNotification(Notification paramNotification,
      Object paramObject) {
    // Other notification types are ignored.
    if (paramNotification.getType().equals(
        MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED)) {
      // Usage is read afresh here, so it may have grown since the threshold was crossed.
      long l1 = MemoryMonitor.tenuredPool.getUsage().getMax();
      long l2 = MemoryMonitor.tenuredPool.getUsage().getUsed();
      // Handlers run in the order they were added, receiving used first and max second.
      Iterator localIterator = this.monitor.listeners.iterator();
      while (localIterator.hasNext()) {
        MemoryWarningHandler localMemoryWarningHandler = (MemoryWarningHandler) localIterator
            .next();
        localMemoryWarningHandler.onMemoryLow(l2, l1);
      }
    }
  }
}
