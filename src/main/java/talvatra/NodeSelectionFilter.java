package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The node is looked up once in the constructor, not on each call.
 */
final class NodeSelectionFilter extends AbstractSvnAction {
    private final Action2 expansion;

    public NodeSelectionFilter(@NotNull SelectedItems items, @NotNull RepositoryController controller) {
        super(items);
        expansion = controller.getPicker().getSelectedNode();
        updateState();
    }

    protected void resetNode(@NotNull SelectedItems items) {
        expansion.reset();
    }

    @Override
    protected boolean isEnabled(@NotNull SelectedItems items) {
        return items.getContext().getSelection() != null;
    }

    /**
     * The Object overloads cast to SelectedItems. Any other argument type throws
     * ClassCastException.
     */
    @Override
    protected void clearNode(@NotNull Object items) {
        resetNode((SelectedItems) items);
    }

    @Override
    protected boolean isApplicableTo(@NotNull Object items) {
        return isEnabled((SelectedItems) items);
    }
}
