/*
 * Step action held by DiffNavigationAction, enabled only while the pane has a current view. When
 * run, it navigates with the stored searcher, or performs the owner action to open the search when
 * none is stored.
 */
package talvatra;

class NavigationAction extends Action2 {
    final boolean forward;
    final DiffNavigationAction owner;

    NavigationAction(DiffNavigationAction owner, boolean forward) {
        this.owner = owner;
        this.forward = forward;
    }

    @Override
    protected boolean checkEnabled() {
        return super.checkEnabled() && owner.pane.getCurrent() != null;
    }

    @Override
    protected void execute() {
        TextSearcher result_ = (TextSearcher) owner.results.getValue();
        if (result_ != null) {
            owner.navigate(this.forward, result_);
        }
        else {
            // No search yet: run the search action itself
            owner.perform();
        }
    }
}
