/*
 * Resets the query editor to the default JQL; it neither saves the text nor starts a load.
 */
package talvatra;

class ClearSearchAction extends Action2 {
    final JiraIssueSelectionPanel owner;

    ClearSearchAction(JiraIssueSelectionPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    protected void perform() {
        this.owner.queryEditor.setValue(JiraIssueSelectionPanel.getDefaultJql());
    }
}
