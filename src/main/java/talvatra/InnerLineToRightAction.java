/*
 * Inner-line action that applies a difference toward the right pane. It queues its work on the
 * view's change queue and takes its label from the view's labels, with an English fallback.
 */
package talvatra;

class InnerLineToRightAction extends InnerLineActionBase {

    final DiffView owner;

    InnerLineToRightAction(DiffView owner, boolean flag, BasePane leftPane, BasePane rightPane, String id) {
        super(flag, leftPane, rightPane, id);
        this.owner = owner;
    }

    @Override
    protected ChangeQueue getQueue() {
        return owner.changeQueue;
    }

    @Override
    protected String getMenuLabel() {
        return owner.labels != null ? owner.labels.innerLineToRight() : "Apply Inner-line Difference to Right";
    }
}
