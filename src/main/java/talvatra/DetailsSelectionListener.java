/*
 * Forwards graph selection changes and refreshes to the owning page, which refills this listener's
 * log panel.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

class DetailsSelectionListener implements LogViewerListener<RevisionNode3> {
    final LogPanel listener;
    final RevisionGraphPage owner;

    DetailsSelectionListener(RevisionGraphPage revisiongraphpage, LogPanel logpanel) {
        owner = revisiongraphpage;
        listener = logpanel;
    }

    @Override
    public void onRevisionSelected(@Nullable RevisionNode3 revision) {
        owner.fillDetails(revision, listener);
    }

    @Override
    public void onRefresh() {
        // On refresh there is no revision argument, so the view's current selection is re-read; a
        // null selection makes fillDetails clear the panel.
        owner.fillDetails(owner.controller.getSelectedRevision(), listener);
    }
}
