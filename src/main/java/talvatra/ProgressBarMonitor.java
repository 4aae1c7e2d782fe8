/*
 * Progress sink behind a dialog's status bar. createControl builds a status bar with a text label,
 * showing the ready text at first, and a TransferStatusPanel for progress. setText writes into the
 * label, update sets the panel's range and reset clears it. Every other method needs createControl
 * to have run first, because map and monitor are null until then.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ProgressBarMonitor implements CommandRequest {
  /**
   * One fixed key for every text, so each setText replaces the previous status text instead of
   * adding another.
   */
  private static final Comparable STATUS_KEY = new PriorityKey(1);
  private KeyedValueTarget map;
  private TransferStatusPanel monitor;

  public ProgressBarMonitor() {
    super();
  }

  @Override
  public void setText(final String text) {
    this.map.setKeyedValue(STATUS_KEY, text);
  }

  @Override
  public void update(final long progress, final long total) {
    this.monitor.setRange(progress, total);
  }

  public Defaults getState() {
    return this.monitor;
  }

  public Control createControl(final Composite parent) {
    final StatusBarBuilder fb = new StatusBarBuilder(parent);
    this.map = fb.createValueLabel(StatusMessages.getReadyText());
    this.monitor = new TransferStatusPanel(fb.getComposite());
    fb.addProgress(this.monitor);
    return fb.getContainer();
  }

  public void reset() {
    this.monitor.reset();
  }
}
