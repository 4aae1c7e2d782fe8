/*
 * process wraps the line's URL and revision in a CopyFrom and builds a SubversionTask through
 * RevisionCompare.createRevisionCompare. The flag is true, and the target, host, progress
 * displayer, selection, revision set and client factory come from the shared context. The task is
 * handed to the view's accept rather than started here.
 */
package talvatra;

import java.util.List;

/**
 * Opens the line's URL at its blamed revision through the view.
 */
final class ShowRevisionChangesAction extends BlameLineTask {
    /**
     * The annotated file's model: its lines and the client context of the dialog's settings.
     */
    private final RevisionSourceProvider source;
    private final ContextConsumer view;
    private final LogOperationContext operationContext;
    private final DialogDisplayer progress;

    public ShowRevisionChangesAction(final RevisionSourceProvider source, ContextConsumer view, LogOperationContext operationContext, final DialogDisplayer progress) {
        super(source);

        this.source = source;
        this.view = view;
        this.operationContext = operationContext;
        this.progress = progress;

        initialize();
    }

    @Override
    protected void process(final BlameLine line) {
        RepoUrl url = line.getUrl();

        // accepts requires a committed revision, so the number here is never the -1 fallback.
        SubversionTask task = RevisionCompare.createRevisionCompare(new CopyFrom(url, line.getRevisionNumber()),
                true, source.getTarget(), operationContext.getHost(),
                progress, operationContext.getSelection(), operationContext.getRevisionSet(), operationContext.getClientFactory());
        // process returns right after handing the task over. What runs it is up to the view.
        view.accept(task);
    }

    @Override
    protected boolean accepts(BlameLine line) {
        // With three revisions, a line at index 2 is refused. A line that is not in the list gives
        // -1 and is accepted. An empty list refuses every line.
        List list = source.getRevisions();
        // The same rule as the diff action: the line must be committed and not last, found by
        // indexOf, which matches by origin.
        return line != null && line.getCommittedRevision() != null && list.indexOf(line) < list.size() - 1;
    }
}
