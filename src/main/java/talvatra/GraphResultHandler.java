/*
 * Last step after the user's choices: it reads the URL and merged flag from the AuthnResult and
 * submits a RevisionGraphJob for the runner's target as a scheduled repository-tree command.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class GraphResultHandler implements ValueCallback {
    final DialogDisplayer dialog;
    final GraphRunner parent;

    GraphResultHandler(GraphRunner parent, DialogDisplayer dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onResult(@NotNull AuthnResult target) {
        // The URL is null when no options dialog was shown, and it reaches the job unchanged.
        final RepoUrl url = (RepoUrl) target.getUrl();
        final boolean merged = (Boolean) target.getFlag();
        final RevisionGraphFactory options = new RevisionGraphFactory(parent.target.isFile(), parent.context.getHost().getOptions3(), parent.target.getPath());
        final RevisionGraphJob operation = new RevisionGraphJob(parent.url, parent.target.getPath(), url, merged, options, dialog, parent.context);
        parent.parent.action.context.getRepositoryTree().submit(SimpleOperationCommand.createScheduled(parent.parent.action.context, operation));
    }

    @Override
    public void consume(@NotNull Object target) {
        onResult((AuthnResult) target);
    }
}
