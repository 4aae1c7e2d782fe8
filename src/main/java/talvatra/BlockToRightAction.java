/*
 * Diff block action that applies a block toward the right pane. Its menu label comes from the
 * owning view's labels when they are set, and falls back to a fixed English text otherwise.
 */
package talvatra;

class BlockToRightAction extends BlockActionBase {

    final DiffView owner;

    BlockToRightAction(DiffView owner, BasePane leftPane, BasePane rightPane, DiffView view, boolean flag) {
        super(leftPane, rightPane, view, flag);
        this.owner = owner;
    }

    @Override
    protected String getMenuLabel() {
        return owner.labels != null ? owner.labels.blockToRight() : "Apply Block to Right";
    }
}
