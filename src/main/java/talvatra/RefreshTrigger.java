/*
 * Adapts any change notification into a refreshView call on the owner and ignores the source.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;

class RefreshTrigger implements ChangeListener {
  final TransactionItemProvider owner;

  RefreshTrigger(TransactionItemProvider svnLogViewController) {
    this.owner = svnLogViewController;
  }

  @Override
  public void changed(Object source) {
    this.owner.refreshView();
  }
}
