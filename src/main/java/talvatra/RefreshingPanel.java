/*
 * Builds a status bar with a message label, a refreshing icon field and a progress panel, and
 * drives them from background work. setBusy counts busy calls and posts a RefreshStatusUpdater to
 * the SWT thread, setTooltip stores the text and requests the throttled tooltip job, and stop ends
 * the animation. createControl must run before setText or setProgress, which use the fields it
 * fills.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetTimer;
import com.miratra.app.gui.WindowHost;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class RefreshingPanel implements CommandRequest {

  /**
   * Key under which setText stores its message in the keyed label.
   */
  private static final Comparable PRIORITY = new PriorityKey(1);

  /**
   * Created with delay 50 and coalescing on, so several setTooltip calls close together may end up
   * as one update of the control.
   */
  private final ThrottledTask updater = new RefreshTooltipJob(this, 50, false, true);

  // State
  private KeyedValueTarget statusLabel;

  // State
  TextImageTarget statusBar;
  private TransferStatusPanel progress;

  // State
  WidgetTimer animator;
  private int busyCount;

  // State
  String pendingText;

  // State
  String tooltip;


  public RefreshingPanel() {
  }

  @Override
  public void setText(final String text) {
    statusLabel.setKeyedValue(PRIORITY, text);
  }

  @Override
  public void setProgress(final long fraction, final long total) {
    progress.setRange(fraction, total);
  }

  public TransferStatusPanel getProgress() {
    final TransferStatusPanel progress = this.progress;
    if (progress == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null")); // NOI18N
    }
    return progress;
  }

  public void setBusy(final boolean busy) {
    synchronized (this) {
      // Each true adds one and each false subtracts one; for example true, true, false leaves 1,
      // and the posted updater still shows the refreshing state.
      busyCount += busy ? 1 : -1;
      if (busy && busyCount > 0) {
        pendingText = null;
      }

      Log2.assertTrue(busyCount >= -1);

      if (!busy) {
        tooltip = null;
      }
    }

    updateView(busyCount);
  }

  public void setTooltip(final String tooltip) {
    // Before createControl has run there is no status bar, so the tooltip is dropped.
    if (statusBar == null) {
      return;
    }

    synchronized (this) {
      this.tooltip = tooltip;
      updater.request();
    }
  }

  public Control createControl(final WindowHost host, final NotificationManager footer, final Composite parent) {
    final StatusBarBuilder builder = new StatusBarBuilder(parent);

    statusLabel = builder.createValueLabel(StatusMessages.getReadyText());

    statusBar = builder.createIconField("REFRESHING REMOTE...", Icons3.getRefreshing13Empty());
    footer.attachTo(builder);
    progress = new TransferStatusPanel(builder.getComposite());
    builder.addProgress(progress);

    final Control control = builder.getContainer();

    // Created last because it needs the finished container widget; RefreshStatusUpdater starts and
    // stops it.
    animator = new RefreshAnimationJob(this, 50, true, control);

    return control;
  }

  public void stop() {
    synchronized (this) {
      if (animator != null) {
        animator.stop();
        // A null field tells a later RefreshStatusUpdater that the panel is gone, so it returns
        // without restarting the animation.
        animator = null;
      }
    }
  }

  private void updateView(final int mode) {
    SwtThreads.runAsync(new RefreshStatusUpdater(this, mode));
  }
}
