/*
 * Answers the recursive-revert question: OK reverts the collected entries at EMPTY depth and
 * Cancel at INFINITY, both with forced recursion, through RevertJobFactory.
 */
package talvatra;

import java.util.List;

class RevertDirectoryCallback extends OptionCallbackAdapter {
  final List entries;
  final RevertJobFactory owner;

  RevertDirectoryCallback(RevertJobFactory owner, List entries) {
    super();
    this.owner = owner;
    this.entries = entries;
  }

  @Override
  protected void onOk() {
    RevertJobFactory.access$000(owner, entries, Depth3.EMPTY, true);
  }

  @Override
  protected void onCancel() {
    RevertJobFactory.access$000(owner, entries, Depth3.INFINITY, true);
  }
}
