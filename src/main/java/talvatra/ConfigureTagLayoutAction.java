/*
 * Finds the tag/branch layout for the selected directory through the PathMatcher, falls back to a
 * complete layout of a child or to the standard one, and opens a LayoutReader on it with a
 * ShowLogJob callback. create returns null when the selection's rule does not allow the action.
 */
package talvatra;

import java.util.Iterator;
import org.jetbrains.annotations.NotNull;

/**
 * Opens a branch/tag layout reader for the selected directory.
 */
public final class ConfigureTagLayoutAction extends AbstractNodeAction {
    public static ConfigureTagLayoutAction create(@NotNull ActionSelection selection, RepositoryController controller, PathMatcher matcher) {
        // Callers must handle a null action when the rule is not allowed.
        if (!selection.getRule().isAllowed())
            return null;
        return new ConfigureTagLayoutAction(selection, controller, matcher);
    }

    final PathMatcher pathMatcher;
    final RepositoryController context;

    private ConfigureTagLayoutAction(@NotNull ActionSelection selection, RepositoryController context, PathMatcher pathMatcher) {
        super(selection);
        this.context = context;
        this.pathMatcher = pathMatcher;
        // Called last, once context and pathMatcher are both set.
        initialize();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionSelection selection) {
        if (!super.isEnabled(selection))
            return false;

        // Enabled only for a directory selection, which execute dereferences without a check.
        return selection.getDirectory() != null;
    }

    protected void execute(@NotNull ActionSelection selection) {
        RepositoryNode directory = selection.getDirectory();
        RepoUrl url = directory.getUrl();
        RepoUrl baseUrl = context.getRootUrl();
        DialogDisplayer displayer = context.getDisplayer();
        // Layout may be null here; it is replaced by the standard layout below.
        TagBranchLayout layout = pathMatcher.findLayout(url, false, baseUrl);

        // An incomplete layout is replaced by a child's complete layout whose root contains this URL
        if (layout != null && !layout.isComplete()) {
            // Only direct children are searched, each with its own findLayout call.
            for (Iterator iterator = directory.getChildren().iterator(); iterator.hasNext();) {
                RepositoryNode child = (RepositoryNode) iterator.next();
                TagBranchLayout childLayout = pathMatcher.findLayout(child.getUrl(), false, baseUrl);

                // The first matching child wins, in child order.
                if (childLayout != null && childLayout.isComplete() && childLayout.getRoot().contains(url)) {
                    layout = childLayout;
                    break;
                }
            }
        }

        // Without a layout the reader starts from the standard one below the directory, which it
        // edits in place; ShowLogJob stores or removes it on confirmation.
        if (layout == null)
            layout = TagBranchLayout.fromRoot(url);
        // The reader gets the layout as possibly replaced above, the root URL and the directory's
        // own URL.
        LayoutReader reader = new LayoutReader(layout, context.getRootUrl(), directory.getUrl(), false, pathMatcher.getDisplayer(), displayer);
        // The callback gets this action, the reader and the same layout object the reader edits.
        reader.setCallback(new ShowLogJob(this, reader, layout));
    }

    @Override
    protected void perform(@NotNull final Object o) {
        // perform and isApplicableTo cast the generic object to ActionSelection and reuse execute
        // and isEnabled.
        execute((ActionSelection) o);
    }

    @Override
    protected boolean isApplicableTo(@NotNull final Object o) {
        return isEnabled((ActionSelection) o);
    }
}
