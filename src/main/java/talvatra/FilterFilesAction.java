package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The node is looked up once in the constructor, not on each call.
 */
final class FilterFilesAction extends AbstractSvnAction {
    private final Action2 expansion;

    public FilterFilesAction(@NotNull ActionSelection items, @NotNull RepositoryController controller) {
        super(items);
        expansion = controller.getPicker().getSelectedNode();
        updateState();
    }

    protected void resetNode(@NotNull ActionSelection items) {
        expansion.reset();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionSelection items) {
        return items.getContext().getSelection() != null;
    }

    /**
     * The Object overloads cast to ActionSelection. Any other argument type throws
     * ClassCastException.
     */
    @Override
    protected void clearNode(@NotNull Object items) {
        resetNode((ActionSelection) items);
    }

    @Override
    protected boolean isApplicableTo(@NotNull Object items) {
        return isEnabled((ActionSelection) items);
    }
}
