/*
 * Progress display with two bars in a CardPanel inside an outlined composite: a 0 to 100
 * percentage bar and an indeterminate busy bar, with no card shown when there is nothing to
 * report. setRange must run on the SWT thread. It stores current and total under this object's
 * lock, so ProgressRefresher, created with a pause of 500, can read a consistent pair and apply it
 * again.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WidgetStyler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressIndicator implements RangeTarget {

  private final Composite parent;
  private final CardPanel panel;
  private final ProgressBar bar;
  private final ProgressBar busyBar;
  private final ThrottledTask refresher;
  long current;
  long total;

  public ProgressIndicator(final Composite parent) {
    this.parent = WidgetFactory.createCompositeWithOutline(parent);
    this.panel = new CardPanel(this.parent);
    this.bar = new ProgressBar(this.panel, 0);
    this.busyBar = new ProgressBar(this.panel, SWT.INDETERMINATE);
    this.bar.setMinimum(0);
    this.bar.setMaximum(100);
    final FormBuilder builder = FormBuilder.create(this.parent);
    builder.addFillColumn();
    builder.addDefaultGapColumn();
    builder.addControl(this.panel, 0, 0, false, true, false, true);
    this.panel.showCard((Control)null);
    WidgetStyler.applyStyle(this.parent);
    this.refresher = new ProgressRefresher(this, 500, false, this.panel);
  }

  @Override
  public Control getControl() {
    return this.parent;
  }

  @Override
  public void setRange(final long currentValue, final long maxValue) {
    SwtThreads.checkSwtThread();
    Log2.assertTrue(currentValue >= 0L);
    Log2.assertTrue(maxValue >= 0L);
    Log2.assertTrue(currentValue <= maxValue);
    // Calls made after the panel is disposed are ignored and leave the stored values unchanged.
    if (this.panel.isDisposed()) {
      return;
    }

    synchronized (this) {
      this.current = currentValue;
      this.total = maxValue;
    }

    // A total of 0 means the size is unknown, so the busy bar runs; a current of 0 against a known
    // total shows no card; otherwise the percentage bar is shown. For example, 3 of 8 gives 37.5,
    // which rounds to 38 and is clamped into 0..100.
    if (maxValue == 0L) {
      this.panel.showCard(this.busyBar);
    } else if (currentValue == 0L) {
      this.panel.showCard((Control)null);
    } else {
      this.panel.showCard(this.bar);
      final double ratio = 1.0D * currentValue * 100.0D / maxValue;
      final int percent = Ranges.clampInt(0, (int)Math.round(ratio), 100);
      this.bar.setSelection(percent);
    }
  }
}
