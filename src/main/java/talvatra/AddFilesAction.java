/*
 * Action that hands the chosen list items to Utils.selectContaining, together with the roots of
 * the current change-event selection and the target RepositoryModel. The factory returns null when
 * the context's policy disallows the action, so callers must check for null. When the action is
 * allowed, the constructor stores the target and then computes the enabled state. isApplicable
 * enables the action only when there is at least one item.
 */
package talvatra;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

public final class AddFilesAction extends ActionHandler2 {
    private final RepositoryModel target;

    /**
     * Returns null instead of an action when the policy forbids it.
     */
    public static AddFilesAction create(ActionState context, RepositoryModel target, ActionContext contextInfo) {
        if (!contextInfo.getPolicy().isAllowed()) {
            return null;
        }

        return new AddFilesAction(context, target, contextInfo);
    }

    private AddFilesAction(@NotNull ActionState context, @NotNull RepositoryModel target, @NotNull ActionContext contextInfo) {
        super(context, contextInfo);
        this.target = target;
        updateEnabled();
    }

    @Override
    protected boolean isApplicable(ListTargets items, TargetSet selectedNodes) {
        // An empty item list disables the action; one or more items enable it.
        return items.getItems().size() >= 1;
    }

    @Override
    protected void perform(ActionState context, ListTargets selectedItems) {
        // Relies on the project's tree being loaded; the items are passed as a set, so duplicates
        // are merged.
        Utils.selectContaining(
                this.context.getChangeEvent().getSelection().getRoots(),
                new HashSet(selectedItems.getItems()),
                target,
                NodeConstants.ALL_KINDS,
                NodeConstants.ALL_KINDS,
                true
        );
    }

    @Override
    protected void performWithTargets(ActionState context, TargetSet selectedItems) {
    }

}
