/*
 * Selects every item in the owner's tree, then has the owner update its selection.
 */
package talvatra;

class SelectAllAction extends Action2 {
    final TreeViewBase owner;

    SelectAllAction(final TreeViewBase owner) {
        this.owner = owner;
    }

    @Override
    protected void execute() {
        this.owner.tree.selectAll();
        this.owner.updateSelection();
    }
}
