/*
 * Keeps the graph view's excluded paths in step with the branch filter: every filter model change
 * pushes the page's currently selected filter items to the view.
 */
package talvatra;

class GraphSelectionListener implements com.miratra.app.gui.ModelListener<BranchFilterModel> {
    final RevisionGraphView controller;
    final RevisionGraphPage owner;

    GraphSelectionListener(RevisionGraphPage revisiongraphpage, RevisionGraphView revisiongraphview) {
        owner = revisiongraphpage;
        controller = revisiongraphview;
    }

    @Override
    public void modelChanged(BranchFilterModel filterModel) {
        controller.setExcludedPaths(owner.graphData.getSelectedItems());
    }
}
