/*
 * For a view of kind BlockKind.CHARACTERS, opens a SearchReplaceDialog with flag true over the
 * pane's current view, the DiffContext and the dialog settings. The action listens to the pane and
 * works out its enabled state once at construction.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ApplyAction extends SelectionDependentAction {

    private final DiffPane pane;
    private final DialogDisplayer settings;
    private final DiffContext context;

    public ApplyAction(@NotNull DiffPane pane, @NotNull DiffContext context, @NotNull DialogDisplayer settings) {
        super(pane);
        this.context = context;
        this.settings = settings;
        this.pane = pane;
        pane.addListener(this);
        this.updateEnabled();
    }
    
    @Override
    protected boolean isApplicable(TextView view) {
        return view.getKind() == BlockKind.CHARACTERS;
    }

    @Override
    protected void applyTo(TextView view) {
        // The dialog is built on the pane's current view, not on the view passed in.
        TextView current = pane.getCurrent();
        SearchReplaceDialog dialog = new SearchReplaceDialog(true, current, this.context, this.settings);
        // Nothing from the dialog's result is read back in this method.
        dialog.show(DialogOptionHandler.DUMMY);
    }
}
