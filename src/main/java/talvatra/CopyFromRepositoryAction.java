/*
 * Opens the repository copy dialog for the current selection and passes the user's choice to a
 * job. execute() gets the displayer and the repository URL of the selection's root node, prefills
 * the dialog with that URL, and shows it with a CopyFromRepositoryJob that builds and submits the
 * copy on OK.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CopyFromRepositoryAction extends BaseActionHandler {
    private final SvnFieldContext context;
    private final ChooserContext workingCopy;
    /**
     * Package-private so that CopyFromRepositoryJob can read the client context, item root and
     * runner from it.
     */
    final ActionContext selection;

    public CopyFromRepositoryAction(@NotNull ActionState actionState, SvnFieldContext context, ChooserContext chooserContext, ActionContext selectionContext) {
        super(actionState);
        this.context = context;
        workingCopy = chooserContext;
        selection = selectionContext;

        init();
    }

    @Override
    protected void execute(@NotNull ActionState state) {
        DialogDisplayer displayer = selection.getSettings();
        RepoUrl url = findSourceUrl();
        CopyFromRepositoryDialog dialog = new CopyFromRepositoryDialog(url, context, workingCopy, displayer);

        dialog.show(new CopyFromRepositoryJob(this, dialog, displayer));
    }

    /**
     * Returns null when there is no project state, no selection, no file node at the root, or no
     * URL on that node; the null goes to the dialog as is.
     */
    private RepoUrl findSourceUrl() {
        ProjectState state = selection.getSelection();
        Selection selection1 = state != null ? state.getSelection() : null;
        FileNode2 fileNode2 = selection1 != null ? selection1.getRoot().getFileNode() : null;
        RepoUrl location = null;

        if (fileNode2 != null && fileNode2.getUrl() != null) {
            location = fileNode2.getUrl();
        }

        return location;
    }
}
