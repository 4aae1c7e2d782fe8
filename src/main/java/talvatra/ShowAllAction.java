/*
 * Radio action that switches its MergeableRevisionsFilter back to showing every revision, which
 * reloads the log.
 */
package talvatra;

class ShowAllAction extends Action2 {
  final MergeableRevisionsFilter filter;

  ShowAllAction(final MergeableRevisionsFilter owner) {
    filter = owner;
  }

  @Override
  protected void runAction() {
    filter.setMergeableOnly(false);
  }
}
