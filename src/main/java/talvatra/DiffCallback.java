/*
 * Handles the result of the graph load that DiffRunnable starts and turns it into a GraphBuilder
 * request on the job's queue. The result's value becomes the target URL, and its flag is passed on
 * as wasInteractive. The job supplies the repository target and revision, and the runnable
 * supplies the resolved URL.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DiffCallback implements ValueCallback {
    final LogOperationContext opContext;
    final DialogDisplayer displayer;
    final DiffRunnable runnable;

    DiffCallback(final DiffRunnable diffRunnable, final LogOperationContext operationContext, final DialogDisplayer dialogDisplayer) {
        runnable = diffRunnable;
        opContext = operationContext;
        displayer = dialogDisplayer;
    }

    public void accept(@NotNull final AuthnResult result) {
        final RepoUrl targetUrl = result.getValue();
        final boolean wasInteractive = result.getFlag();

        // The first argument is true only for files, because it negates the job's directory flag.
        final RevisionGraphFactory diffOptions = new RevisionGraphFactory(!runnable.job.isDirectory, opContext.getHost().getOptions3(), null);

        RepositoryTarget target = RepositoryTarget.of(runnable.job.url, runnable.job.action.context.getRevision());
        runnable.job.queue.accept(new GraphBuilder(target, targetUrl, runnable.url, runnable.url, wasInteractive, diffOptions,
                opContext, runnable.job.taskContext, displayer));
    }

    @Override
    public void consume(@NotNull final Object o) {
        accept((AuthnResult) o);
    }
}
