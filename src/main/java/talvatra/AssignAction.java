/*
 * Action for the Assign button. It is enabled when the base state check passes, exactly one entry
 * is selected and the selection state's getSelection is non-null. On execution it passes the
 * selected entries to AcceleratorPanel.assignKeyStrokes. isStateActive and accepts both route to
 * canAssign, which calls super.isStateActive directly so the override does not recurse into
 * itself.
 */
package talvatra;

class AssignAction extends SelectionGuardFilter {
    final AcceleratorPanel owner;

    AssignAction(AcceleratorPanel owner, ShortcutSelectionState binding) {
        super(binding);
        this.owner = owner;
    }

    protected boolean canAssign(ShortcutSelectionState binding) {
        assert binding != null;

        return super.isStateActive(binding) && (binding.getSelectedItems().size() == 1) && (binding.getSelection() != null);
    }

    protected void assign(ShortcutSelectionState binding) {
        assert binding != null;

        owner.assignKeyStrokes(binding.getSelectedItems());
    }

    @Override
    protected boolean isStateActive(TableSelectionModel state) {
        if (state == null) {
            throw new IllegalArgumentException("i must not be null");
        }

        return canAssign((ShortcutSelectionState) state);
    }

    @Override
    protected void execute(Object state) {
        if (state == null) {
            throw new IllegalArgumentException("state must not be null");
        }

        assign((ShortcutSelectionState) state);
    }

    @Override
    protected boolean accepts(Object state) {
        if (state == null) {
            throw new IllegalArgumentException("i must not be null");
        }

        return canAssign((ShortcutSelectionState) state);
    }
}
