/*
 * Menu action that adds the selected nodes, either directly with EMPTY depth or after asking for a
 * depth. isApplicable gates the item using AddCommand's status sets. performWithTargets shows the
 * dialog from createDialog with an AddOnlyThisDialogAction callback, which calls back into
 * addWithDepth. Every path builds an AddCommand from the collected paths and runs it through
 * RefreshingCommand, so the tree is refreshed afterwards.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * "Add" filename menu item action.
 *
 * @noinspection ConstantConditions
 */
public final class AddMenuAction extends ActionHandler2 {
    /**
     * Holds the same change types as AddCommand.SKIPPED_STATUSES, but as an unmodifiable set. Any
     * target matching one of them makes performWithTargets ask for a depth.
     */
    private static final Set ALLOWED_STATUSES;

    static {
        Set set = new HashSet();
        set.add(ChangeType.UNVERSIONED);
        set.add(ChangeType.MISSING);
        set.add(ChangeType.OBSTRUCTED);
        ALLOWED_STATUSES = Collections.unmodifiableSet(set);
    }

    /**
     * DepthChoiceDialogFactory also uses this, so both Add entry points show the same dialog. The
     * options are passed as the only-this label, then the recursive label.
     */
    public static BaseDialog createDialog(final DialogDisplayer parent) {
        BaseDialog dialog = new ConfirmationDialog(
                AddDialogStrings.getLabel(),
                AddDialogStrings.getQuestion(),
                AddDialogStrings.getExplanation(),
                AddDialogStrings.getOnlyThisLabel(),
                AddDialogStrings.getRecursiveLabel(),
                true, false, parent);
        dialog.markForceActive();
        return dialog;
    }

    /**
     * Creates a new <code>AddMenuAction</code> instance.
     */
    public AddMenuAction(final ActionState command, final ActionContext perform) {
        super(command, perform);
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (command == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (perform == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        // init runs only after both arguments have passed the null checks.
        init();
    }

    @Override
    protected boolean isApplicable(final ListTargets selectedNodes, final TargetSet targetSet) {
        // The item path is enabled when every selected file has an addable status.
        boolean unversionedSelected = selectedNodes.containsAny(AddCommand.ADDABLE_KINDS);
        // Two unversioned files give true here; one unversioned file plus a node whose kind is not
        // in ADDABLE_KINDS fails allOf.
        boolean hasAnyFilesOnly = unversionedSelected && selectedNodes.allOf(AddCommand.ADDABLE_KINDS);
        // Also enabled for directories, not mixed with files, of which one has a skippable status.
        boolean onlyVersionedSelected = !targetSet.isMixed() && targetSet.matchesAny(AddCommand.SKIPPED_STATUSES) && targetSet.hasDirectory();
        return hasAnyFilesOnly || onlyVersionedSelected;
    }

    @Override
    protected void performWithTargets(final ActionState command, final TargetSet targets) {
        // Targets that match none of ALLOWED_STATUSES skip the dialog and are added
        // non-recursively at once.
        if (targets.matchesAny(ALLOWED_STATUSES)) {
            createDialog(context.getSettings()).show(new AddOnlyThisDialogAction(this, targets));
        } else {
            addWithDepth(targets, Depth3.EMPTY);
        }
    }

    @Override
    protected void perform(final ActionState command, final ListTargets targets) {
        // Builds the same command as addWithDepth, but from the list items and always
        // non-recursive.
        AddCommand addCommand = new AddCommand(NodeUtil.collectPaths(targets.getItems(), false, true), Depth3.EMPTY);
        RefreshingCommand.run(context, addCommand, getContext());
    }

    /**
     * Package-private so that the dialog callback can run the add once a choice is made.
     */
    void addWithDepth(final TargetSet targets, Depth3 depth) {
        AddCommand addCommand = new AddCommand(NodeUtil.collectPaths(targets.getTargets(), false, true), depth);
        RefreshingCommand.run(context, addCommand, getContext());
    }

    private static RunContext getContext() {
        return RunContext.create("Add");
    }
}
