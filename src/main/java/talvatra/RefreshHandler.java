package talvatra;

/**
 * Refreshes the owning view when the action runs.
 */
class RefreshHandler implements ActionCallback2 {
    final TransactionItemProvider owner;

    RefreshHandler(TransactionItemProvider owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
        this.owner.refreshView();
    }
}
