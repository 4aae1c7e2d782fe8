/*
 * Adapts a revisions-view callback into a refreshView call on the owner.
 */
package talvatra;

class RefreshHandler implements RevisionsViewListener {
    final TransactionItemProvider owner;

    RefreshHandler(TransactionItemProvider owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
        this.owner.refreshView();
    }
}
