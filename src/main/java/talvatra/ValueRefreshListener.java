/*
 * Adapts any RevisionsView value change into a refreshView call on the owner and ignores the new
 * value.
 */
package talvatra;

import com.miratra.app.gui.ValueListener;

class ValueRefreshListener implements ValueListener<RevisionsView> {
  final TransactionItemProvider owner;

  ValueRefreshListener(TransactionItemProvider owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged(RevisionsView revisionInfo) {
    this.owner.refreshView();
  }
}
