/*
 * Runs a search from the panel's query editor: saves the editor text to the settings, then hands
 * it to the panel's source with forceRefresh true and loadAll false.
 */
package talvatra;

class ApplySearchAction extends Action2 {
    final JiraIssueSelectionPanel owner;

    ApplySearchAction(JiraIssueSelectionPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    protected void perform() {
        String query = this.owner.queryEditor.getValueOrEmpty();
        JiraIssueSelectionPanel.saveJqlQueries(query, this.owner.settings);
        this.owner.source.request(this.owner.queryBuilder, query, true, false);
    }
}
