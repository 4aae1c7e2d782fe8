/*
 * Radio action that limits its MergeableRevisionsFilter to mergeable revisions, which reloads the
 * log.
 */
package talvatra;

class ShowMergeableAction extends Action2 {
  final MergeableRevisionsFilter filter;

  ShowMergeableAction(final MergeableRevisionsFilter owner) {
    filter = owner;
  }

  @Override
  protected void runAction() {
    filter.setMergeableOnly(true);
  }
}
