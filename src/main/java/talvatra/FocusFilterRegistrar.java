/*
 * Adds a ShortcutEventFilter to the display for Traverse events only while the shortcut field has
 * focus, and removes it on focus loss or through uninstall.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Display;

class FocusFilterRegistrar implements FocusListener {
  private final ShortcutEventFilter filter;
  private final Display display;
  /**
   * Tracks whether the filter is on the display, so uninstall removes it only when it is there.
   */
  private boolean filterInstalled;
  final ShortcutInput owner;

  public FocusFilterRegistrar(ShortcutInput input, Display display) {
    owner = input;
    filter = new ShortcutEventFilter(owner);
    this.display = display;
  }

  public void focusGained(FocusEvent e) {
    // A display filter sees the Traverse events of every widget, so it is added only while this
    // field has focus.
    display.addFilter(SWT.Traverse, filter);
    filterInstalled = true;
  }

  public void focusLost(FocusEvent e) {
    display.removeFilter(SWT.Traverse, filter);
    filterInstalled = false;
  }

  /**
   * Called when the text is disposed; removes the filter if focus was not lost first.
   */
  public void uninstall() {
    if (filterInstalled) {
      display.removeFilter(SWT.Traverse, filter);
    }
  }
}
