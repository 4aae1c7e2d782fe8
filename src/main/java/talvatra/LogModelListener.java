/*
 * Each of the three callbacks makes the owning log model refresh its view; the source passed to
 * changed is ignored.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;

final class LogModelListener implements ChangeListener, RowSelectionListener3, ChangeListener11 {
  final LogModel owner;

  LogModelListener(LogModel owner) {
    this.owner = owner;
  }

  @Override
  public void changed(Object source) {
    this.owner.refreshView();
  }

  @Override
  public void rowSelectionChanged() {
    this.owner.refreshView();
  }

  @Override
  public void onChanged() {
    this.owner.refreshView();
  }
}
