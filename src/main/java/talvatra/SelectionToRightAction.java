/*
 * Change action that applies a selection to the right pane. It uses the view's change queue and
 * labels. It maps a line to the right side through its partner position.
 */
package talvatra;

class SelectionToRightAction extends ApplyChangeAction {

    final DiffView owner;

    SelectionToRightAction(DiffView owner, boolean flag, BasePane side, BasePane parent, String id) {
        super(flag, side, parent, id);
        this.owner = owner;
    }

    @Override
    protected ChangeQueue getQueue() {
        return owner.changeQueue;
    }

    @Override
    protected String getMenuLabel() {
        return owner.labels != null ? owner.labels.selectionToRight() : "Apply Selection to Right";
    }

    protected LinkedPosition getPartner(LinkedPosition position) {
        return position.getPartner();
    }

    @Override
    protected ContainedItem getRightLine(ContainedItem line) {
        // The line must be a `LinkedPosition`; otherwise the cast throws `ClassCastException`.
        return getPartner((LinkedPosition) line);
    }
}
