/*
 * Operations to show, open and close a panel, plus access to its ActionSource.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

interface Panel {
  void show(Shell shell);
  void open();
  void closePanel();
  ActionSource getView();
}
