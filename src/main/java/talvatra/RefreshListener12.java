/*
 * Refreshes the owning page's log view both when a graph revision is selected and when the view
 * refreshes, without using the selected revision.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

class RefreshListener12 implements LogViewerListener<RevisionNode3> {
    final RevisionGraphPage owner;

    RefreshListener12(RevisionGraphPage revisionGraphPage) {
        owner = revisionGraphPage;
    }

    @Override
    public void onRevisionSelected(@Nullable RevisionNode3 revision) {
        owner.getLogView().refresh();
    }

    @Override
    public void onRefresh() {
        owner.getLogView().refresh();
    }
}
