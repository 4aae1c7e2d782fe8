/*
 * Base class for check-box actions that each flip one FileFilterSettings flag of the selected
 * project; subclasses supply readFlag and writeFlag. The static factories choose the subclass, and
 * two of them return null when the context policy disallows the action. isEnabled requires a
 * selected project and a non-empty table selection, and it sets the check mark from the flag.
 * execute writes the inverted mark, restores the selection, scrolls to the first selected node and
 * then calls the finisher.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class ToggleFlagAction extends BaseActionHandler {
    private final Refreshable2 finisher;
    private final RepositoryModel table;
    /**
     * Protected so subclasses can reach the selected project; its name matches the ActionState
     * parameter in isEnabled and execute, so this.context is needed to refer to it.
     */
    protected final ProjectSource context;

    protected abstract boolean readFlag(@NotNull FileFilterSettings settings);

    protected abstract void writeFlag(@NotNull FileFilterSettings settings, boolean flag);

    public static ToggleFlagAction createPlain(@NotNull ActionState context, RepositoryModel table, ProjectSource contextInfo, @NotNull Refreshable2 finisher) {
        return new FirstFlagToggleAction(context, table, contextInfo, finisher);
    }

    public static ToggleFlagAction createAlternate(@NotNull ActionState context, RepositoryModel table, ProjectSource contextInfo, @NotNull Refreshable2 finisher) {
        return new SecondFlagToggleAction(context, table, contextInfo, finisher);
    }

    public static ToggleFlagAction createConditional(@NotNull ActionState context, ActionContext contextInfo, RepositoryModel table, ProjectSource projectSource, @NotNull Refreshable2 finisher) {
        if (!contextInfo.getPolicy().isAllowed()) {
            return null;
        }

        return new ThirdFlagToggleAction(context, table, projectSource, finisher);
    }

    public static ToggleFlagAction createConditionalAlternate(@NotNull ActionState context, ActionContext contextInfo, RepositoryModel table, ProjectSource projectSource, @NotNull Refreshable2 finisher) {
        if (!contextInfo.getPolicy().isAllowed()) {
            return null;
        }

        return new FourthFlagToggleAction(context, table, projectSource, finisher);
    }

    public static ToggleFlagAction createThird(@NotNull ActionState context, RepositoryModel table, ProjectSource contextInfo, @NotNull Refreshable2 finisher) {
        return new FifthFlagToggleAction(context, table, contextInfo, finisher);
    }

    public static ToggleFlagAction createFourth(@NotNull ActionState context, RepositoryModel table, ProjectSource contextInfo, @NotNull Refreshable2 finisher) {
        return new FilterBooleanColumn(context, table, contextInfo, finisher);
    }

    protected ToggleFlagAction(@NotNull ActionState context, @NotNull RepositoryModel table, @NotNull ProjectSource projectSource, @NotNull Refreshable2 finisher) {
        super(context);
        this.table = table;
        this.context = projectSource;
        this.finisher = finisher;
        // Shown as a check box, and the enabled state is computed right away.
        setToggle(true);
        updateEnabled();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionState context) {
        Project selectedProject = this.context.getSelectedProject();

        if (selectedProject == null) {
            return false;
        }

        Selection selection = (Selection) table.getSelection();
        if (selection == null || selection.getNodes().isEmpty()) {
            return false;
        }

        FileFilterSettings fileFilter = selectedProject.getFileFilter();
        writeFlag(fileFilter, readFlag(fileFilter));

        // The check mark always mirrors the stored flag, so the next execute inverts exactly that
        // value.
        setChecked(readFlag(fileFilter));
        return true;
    }

    /**
     * Relies on the state that isEnabled checks: a selected project and a non-null selection with
     * at least one node. Without them, requireNonNull or iterator().next() fails.
     */
    protected final void execute(@NotNull ActionState context) {
        FileFilterSettings fileFilter = Log2.requireNonNull(this.context.getSelectedProject()).getFileFilter();
        // Example: when the box is unchecked, isChecked() is false, so the flag is set to true and
        // the mark then shows true.
        writeFlag(fileFilter, !isChecked());

        setChecked(readFlag(fileFilter));

        // The tree is cleared and shown again with the new flag, and the first selected node is
        // then located again so the view can scroll to it.
        Selection selection = (Selection) Log2.requireNonNull(table.getSelection());
        table.clearSelection();
        table.setSelectedObject(selection);

        // If findNode returns null, scrolling is skipped.
        ObjectNode2 visible = table.findNode((FileTreeNode) selection.getNodes().iterator().next());
        if (visible != null) {
            table.scrollTo(visible);
        }

        // The finisher refresh runs last, after the flag and the selection are settled.
        finisher.refresh();
    }

    /**
     * A click does not set the check mark: execute flips the flag and shows what the settings
     * stored.
     */
    @Override
    protected boolean isToggleChecked() {
        return false;
    }
}
