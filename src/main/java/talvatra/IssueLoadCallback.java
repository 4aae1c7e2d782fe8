/*
 * Dialog handler for the issue panel: on affirm it passes the panel's getPath result to the
 * listener, and on any option it first detaches the panel from the model.
 */
package talvatra;

class IssueLoadCallback extends OkCancelHandler {
    final IssuesListener listener;
    final JiraIssueSelectionPanel view;
    final IssueListModel model;

    IssueLoadCallback(IssueListModel model, IssuesListener listener, JiraIssueSelectionPanel view) {
        super();
        this.model = model;
        this.listener = listener;
        this.view = view;
    }

    @Override
    protected void onAffirm() {
        this.listener.accept(this.view.getPath());
    }

    @Override
    public void handleOption(int option) {
        // Cleared before delegating, so pushToView stops reaching the closing panel.
        this.model.view = null;
        super.handleOption(option);
    }
}
