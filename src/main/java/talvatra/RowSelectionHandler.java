/*
 * Forwards each row selection change to the panel's collectSelectedIssues.
 */
package talvatra;

class RowSelectionHandler implements RowSelectionListener3 {
    final JiraIssueSelectionPanel owner;

    RowSelectionHandler(JiraIssueSelectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void rowSelectionChanged() {
        this.owner.collectSelectedIssues();
    }
}
