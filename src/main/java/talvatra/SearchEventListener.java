/*
 * Handles a widget event by saving the editor's query and requesting a forced load with loadAll
 * true, so results are not cut at the issue limit; otherwise it matches ApplySearchAction.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SearchEventListener implements Listener {
    final JiraIssueSelectionPanel owner;

    SearchEventListener(JiraIssueSelectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        String query = this.owner.queryEditor.getValueOrEmpty();
        JiraIssueSelectionPanel.saveJqlQueries(query, this.owner.settings);
        this.owner.source.request(this.owner.queryBuilder, query, true, true);
    }
}
