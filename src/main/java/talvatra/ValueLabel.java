/*
 * Label that shows one string chosen from a set of keyed values. setKeyedValue stores a value and
 * schedules a throttled refresh, while applyKeyedValue stores it and refreshes at once. The shown
 * text is the PriorityValueMap's first value, or the default text when that is null. The map is
 * guarded by this object's lock because values may arrive from threads other than the SWT thread.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetStyler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

final class ValueLabel implements KeyedValueTarget {

  private final PriorityValueMap values;
  private final Label label;
  private final String defaultText;
  private final ThrottledTask refresher;

  public ValueLabel(final String defaultText, final Composite parent) {
    this.values = new PriorityValueMap();
    this.defaultText = defaultText;
    this.label = new Label(parent, SWT.NONE);
    this.label.setText(defaultText);
    StatusBarBuilder.applyFont(this.label);
    WidgetStyler.applyStyle(this.label);
    this.refresher = new LabelRefresher(this, 100, false, this.label);
  }

  @Override
  public Control getControl() {
    return this.label;
  }

  @Override
  public void setKeyedValue(final Comparable key, final String value) {
    synchronized (this) {
      this.values.put(key, value);
    }

    this.refresher.request();
  }

  @Override
  public void applyKeyedValue(final Comparable key, final String value) {
    synchronized (this) {
      this.values.put(key, value);
    }

    this.refreshText();
  }

  final void refreshText() {
    if (!SwtThreads.isSwtThread()) {
      // Off the SWT thread the refresh is reposted asynchronously, because SWT widgets may only be
      // touched on their own thread.
      SwtThreads.runAsync(() -> refreshText());
    } else {
      final NonNullHolder holder = new NonNullHolder("");
      // Only the value lookup happens under the lock; the widget update follows outside it.
      synchronized (this) {
        String text = (String)this.values.getFirstValue();
        if (text == null) {
          text = this.defaultText;
        }

        holder.setValue(text);
      }

      // The label may already be disposed by the time an async or throttled refresh runs.
      if (this.label.isDisposed()) {
        return;
      }

      this.label.setText((String)holder.getValue());
    }
  }
}
