/*
 * Chunk action whose mirror of a line is that line's merge state, reached by casting it to
 * MergeContext; its label is the owner labels' tooltip or a fixed text.
 */
package talvatra;

class ApplyLineMiddleAction extends ChunkActionBase {
    final AreaPanel owner;

    ApplyLineMiddleAction(AreaPanel owner, boolean allow_edit_, BasePane local_, BasePane remote_,
                          String direction_) {
        super(allow_edit_, local_, remote_, direction_);
        this.owner = owner;
    }

    protected LineNode unwrapSource(LineNode source) {
        // Throws ClassCastException when the node is not a MergeContext.
        return ((MergeContext) source).getMergeState();
    }

    @Override
    protected String getLabel() {
        return this.owner.labels != null ? this.owner.labels.tooltip : "Apply Line to Middle";
    }

    @Override
    protected ContainedItem mirror(ContainedItem source) {
        // The item must also be a LineNode, or this cast fails first.
        return unwrapSource((LineNode) source);
    }
}
