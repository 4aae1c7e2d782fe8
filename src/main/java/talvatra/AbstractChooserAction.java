/*
 * Enables itself only when the selection holds exactly one target. When run, it hands that target,
 * together with the chooser and operation contexts, to the subclass's runOn. Both accepts and run
 * judge the selection through hasSelection, so enabling and running follow the same rule.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action titled at construction that runs on the single versioned node selected in the tree,
 * the project or directory that a chooser dialog is then opened for.
 */
public abstract class AbstractChooserAction extends BaseActionHandler {
    @NotNull
    private final ChooserContext chooserContext;
    @NotNull
    protected final LabelFormatter labelFormatter;
    @NotNull
    private final ActionContext operationContext;

    /**
     * Opens the chooser for the selected node.
     */
    protected abstract void runOn(FileNode2 project, ChooserContext context, ActionContext operationContext);

    protected AbstractChooserAction(String title, @NotNull ActionState state, @NotNull ChooserContext chooserContext,
                                    @NotNull LabelFormatter labelFormatter, @NotNull ActionContext operationContext) {
        super(state);
        this.chooserContext = chooserContext;
        this.labelFormatter = labelFormatter;
        this.operationContext = operationContext;
        setName(title);
    }

    @Override
    protected boolean hasSelection(@NotNull ActionState selection) {
        // isSingleTarget(true) is required on top of the base check, so a selection of several
        // nodes disables the action.
        return super.hasSelection(selection) && selection.getTargetSet().isSingleTarget(true);
    }

    @Override
    protected boolean accepts(@NotNull Object state) {
        return hasSelection((ActionState) state);
    }

    @Override
    protected void run(@NotNull Object state) {
        ActionState selection = (ActionState) state;
        // The selection can change between enabling and running, so if the check fails at run time
        // the run does nothing.
        if (!hasSelection(selection)) {
            return;
        }
        runOn(selection.getTargetSet().getSingleTarget(), chooserContext, operationContext);
    }
}
