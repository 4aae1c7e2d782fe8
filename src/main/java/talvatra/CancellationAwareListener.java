/*
 * Listens to client notifications, reports progress through a CommandRequest, and turns a cancel
 * request into an exception when the operation finishes.
 */
package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;
import lombok.SneakyThrows;

public final class CancellationAwareListener extends NotifyListenerBase {
  private final CommandRequest progress;
  private final CancelToken cancelMonitor;

  /**
   * A null token counts as not cancelled, so no exception is thrown.
   */
  public static void checkCancelled(final CancelToken cancelMonitor) throws CancelledException {
    if (cancelMonitor != null && cancelMonitor.isCancelled()) {
      throw new CancelledException();
    }
  }

  public CancellationAwareListener(final CommandRequest progress, final CancelToken cancelMonitor) {
    super();
    this.progress = progress;
    this.cancelMonitor = cancelMonitor;
  }

  @Override
  public void onNotify(final ClientNotifyInformation info) {
    // percent 0.0 rounds to 0, which the clamp keeps within 0..100. It is reported against a total
    // of 100.
    double percent = 0.0;
    this.progress.update(
        Ranges.clampInt(0, (int)Math.round(percent), 100),
        100L
    );
  }

  /**
   * Lombok's SneakyThrows lets the checked CancelledException leave onFinish, whose overridden
   * signature declares none.
   */
  @SneakyThrows
  @Override
  public void onFinish() {
    checkCancelled(this.cancelMonitor);
  }
}
