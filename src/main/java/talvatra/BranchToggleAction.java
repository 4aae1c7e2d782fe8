/*
 * Represents one radio choice of the branch/tag filter. It registers with its shared group when
 * created. When performed, it becomes the group's only selected choice and then asks the model to
 * recompute its filter flags.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * One choice of the tag browser's branch/tag filter, shown as a radio item; choosing it clears the
 * other choices of its group and updates the listed entries.
 */
final class BranchToggleAction extends Action2 {
    private static final String GROUP = "branchTagFilter";

    private final TagBrowserModel2 owner;
    private final ActionGroup group;

    /**
     * @param filter  the choice this action stands for
     * @param initial the choice selected at first
     */
    BranchToggleAction(@NotNull BranchTagFilter filter, @NotNull BranchTagFilter initial, @NotNull TagBrowserModel2 owner, @NotNull ActionGroup group) {
        super(filter.getName());
        this.owner = owner;
        this.group = group;
        setDescription(filter.getDescription());
        setRadio(true);
        setGroup(GROUP);
        setSelected(filter == initial);
        group.register(this);
    }

    @Override
    protected void perform() {
        // The group's selection is settled first, so the model is told only once this choice is
        // the single selected one.
        this.group.selectExclusively(this);
        this.owner.updateFilterFlags();
    }
}
