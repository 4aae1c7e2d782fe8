/*
 * Dialog callback that forwards the choice to AddMenuAction.addWithDepth for the stored selection.
 * onOk adds with EMPTY depth, and onCancel adds with INFINITY depth.
 */
package talvatra;

class AddOnlyThisDialogAction extends OptionCallbackAdapter {
    final TargetSet selection;
    final AddMenuAction owner;

    AddOnlyThisDialogAction(final AddMenuAction owner, final TargetSet selection) {
        this.owner = owner;
        this.selection = selection;
    }

    @Override
    protected void onOk() {
        owner.addWithDepth(selection, Depth3.EMPTY);
    }

    @Override
    protected void onCancel() {
        owner.addWithDepth(selection, Depth3.INFINITY);
    }
}
