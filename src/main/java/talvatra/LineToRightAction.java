/*
 * Chunk action that applies a line to the right pane. It uses the view's change queue and labels,
 * and mirrors a line to its partner position.
 */
package talvatra;

class LineToRightAction extends ChunkActionBase {
    final DiffView owner;

    LineToRightAction(DiffView owner, boolean dst, BasePane src, BasePane buffer, String newText) {
        super(dst, src, buffer, newText);
        this.owner = owner;
    }

    @Override
    protected ChangeQueue getChangeQueue() {
        return owner.changeQueue;
    }

    @Override
    protected String getLabel() {
        return owner.labels != null ? owner.labels.lineToRight() : "Apply Line to Right";
    }

    protected LinkedPosition getPartner(LinkedPosition position) {
        return position.getPartner();
    }

    @Override
    protected ContainedItem mirror(ContainedItem line) {
        // The line must be a `LinkedPosition`; the mirror is its partner on the other side.
        return getPartner((LinkedPosition) line);
    }
}
