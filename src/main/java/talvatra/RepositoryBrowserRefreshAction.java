/*
 * Defines the browser's Refresh action. create binds it to the picker's status panel and gives it
 * a name, a description and the refresh image; running it makes the controller reload. It is
 * enabled only when the base check passes and the picker has a current selection. perform and
 * isApplicableTo cast their object to ActionSelection and route it to execute and isEnabled.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Rescans the repository directories the browser has already loaded.
 */
public final class RepositoryBrowserRefreshAction extends AbstractSvnAction {

    public static String getActionName() {
        return "Refresh";
    }

    public static String getActionDescription() {
        return "Refresh already scanned repository directories.";
    }

    @NotNull
    public static Action2 create(@NotNull final RepositoryController context) {
        // The action is bound to the picker's selection at creation time.
        final Action2 action = new RepositoryBrowserRefreshAction(context.getPicker().getStatusPanel(), context);
        action.setName(getActionName());
        action.setDescription(getActionDescription());
        action.setImage(CompareImages.getRefreshImage());
        return action;
    }

    private final RepositoryController context;

    public RepositoryBrowserRefreshAction(@NotNull final ActionSelection selection, final RepositoryController context) {
        super(selection);
        this.context = context;
        initialize();
    }

    @Override
    protected boolean isEnabled(@NotNull final ActionSelection selection) {
        if (!super.isEnabled(selection))
            return false;

        // Needs a current node, even though execute ignores the selection and refreshes every
        // scanned directory.
        return context.getPicker().getSelection() != null;
    }

    protected void execute(@NotNull final ActionSelection selection) {
        context.reload();
    }

    @Override
    protected void perform(@NotNull final Object o) {
        // An argument that is not an ActionSelection fails here with a ClassCastException.
        execute((ActionSelection) o);
    }

    @Override
    protected boolean isApplicableTo(@NotNull final Object o) {
        return isEnabled((ActionSelection) o);
    }
}
