/*
 * Task page for the change set view that drops busy-state changes arriving once the view's shell
 * is disposed, so late updates from the background task do not reach disposed widgets.
 */
package talvatra;

class GuardedRefreshPanel extends TaskPage {
    final ChangeSetView view2;

    GuardedRefreshPanel(final ChangeSetView view2, final WizardDialog controller, final boolean collapsible, final boolean checked, final Callbacks task) {
        super(controller, collapsible, checked, task);
        this.view2 = view2;
    }

    @Override
    protected void onBusyChanged(final boolean disabled) {
        if (view2.getShell().isDisposed())
            return; // Shell is closed

        super.onBusyChanged(disabled);
    }
}
