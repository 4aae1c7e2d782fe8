/*
 * Second stage of the show-diff flow. ShowDiffJob returns this runnable after resolving the URL.
 * runInEdt then builds a LogOperationContext from the job's action and field context, and starts
 * the graph load with a DiffCallback that carries this runnable, that context and the displayer.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DiffRunnable implements EdtRunnable {
    final RepoUrl url;
    final ShowDiffJob job;

    DiffRunnable(final ShowDiffJob diffJob, final RepoUrl resolvedUrl) {
        job = diffJob;
        url = resolvedUrl;
    }

    @Override
    public void runInEdt(@NotNull final DialogDisplayer displayer) {
        final LogOperationContext opContext = LogOperationContext.create(job.action.settingsProvider, job.action.parentContext, job.fieldContext.createPresenter(job.action.context), job.action.cacheSettings, job.fieldContext .getSourceCache(), job.action.context, job.fieldContext.getPathTracker(), job.fieldContext.getProvider(), job.fieldContext.getClientFactory(), job.fieldContext.getWorkspace());
        GraphLoadAction.load(job.isDirectory, job.url, opContext, url, new DiffCallback(this, opContext, displayer), displayer);
    }
}
