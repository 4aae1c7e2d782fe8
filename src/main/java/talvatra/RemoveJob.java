/*
 * OK handler for the remove panel. It reads the commit message, resolves each selected path
 * against the controller's URL, and queues one command that removes all of them together.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RemoveJob extends OkCancelHandler
{
    final CommitMessagePanel panel;
    final List paths;
    final DialogDisplayer displayer;
    final RemoveAction action;

    RemoveJob(RemoveAction removeAction, CommitMessagePanel messagePanel, List typedPaths, DialogDisplayer dialogDisplayer)
    {
        super();
        action = removeAction;
        panel = messagePanel;
        paths = typedPaths;
        displayer = dialogDisplayer;
    }

    @Override
    protected void onAffirm()
    {
        final String message = panel.getPath();

        List list = new ArrayList();

        final RepoUrl baseUrl = action.context.getUrl();
        List removedPaths = new ArrayList();

        // list and removedPaths are filled in step, so the i-th URL is the i-th path resolved
        // against baseUrl.
        for (Iterator iterator = TypedPath.getPaths(paths).iterator(); iterator.hasNext();)
        {
            RepositoryPath path = (RepositoryPath) iterator.next();

            removedPaths.add(path);
            list.add(baseUrl.resolve(path));
        }

        final SortedPathsOperation operation = new SortedPathsOperation(list, message, action.context.createSession(), displayer);

        // The command receives the joined paths plus an array of the individual paths, and it runs
        // through the controller's request queue rather than inline.
        action.context.getRequestQueue().accept(action.context.createCommand(operation, RepositoryPaths.joinAll(removedPaths), (RepositoryPath[]) removedPaths.toArray(new RepositoryPath[removedPaths.size()])));
    }
}
