/*
 * Queued task that holds everything the diff flow needs after the first step. execute resolves the
 * controller's URL with the supplied Subversion context and returns a DiffRunnable carrying this
 * job and the resolved URL. The job's own url field is the selected item's URL, which is kept
 * separately.
 */
package talvatra;

class ShowDiffJob extends SubversionTask
{
    final SvnFieldContext fieldContext;
    final boolean isDirectory;
    final RepoUrl url;
    final ContextConsumer queue;
    final ClientContext2 taskContext;
    final ShowDiffAction action;

    ShowDiffJob(final ShowDiffAction showDiffAction, final ClientContext2 clientContext, final DialogDisplayer displayer, final SvnFieldContext svnFieldContext, final boolean directory, final RepoUrl targetUrl, final ContextConsumer taskQueue, final ClientContext2 sessionContext) {
        super(clientContext, displayer);
        action = showDiffAction;
        fieldContext = svnFieldContext;
        isDirectory = directory;
        url = targetUrl;
        queue = taskQueue;
        taskContext = sessionContext;
    }

    @Override
    protected EdtRunnable execute(final Context svnContext, final CommandRequest state, final CancelToken progress) {
        RepoUrl url = SvnOps.resolveUrl(action.context.getUrl(), svnContext);
        return new DiffRunnable(this, url);
    }
}
