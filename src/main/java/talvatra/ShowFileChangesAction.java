/*
 * Compares a blamed line's file between the revision before that line's change and the line's own
 * revision. Of the two BlameLineTask overrides, accepts decides which lines qualify and process
 * acts on one. process builds an older and a newer CopyFrom, pairs them, and hands the pair to
 * LocalCompareCommand.start with the view, the progress displayer and the shared operation
 * context.
 */
package talvatra;

import java.util.List;

final class ShowFileChangesAction extends BlameLineTask {
    /**
     * The annotated file's model: its lines and the client context of the dialog's settings.
     */
    private final RevisionSourceProvider source;
    private final ContextConsumer view;
    private final LogOperationContext operationContext;
    private final DialogDisplayer progress;

    public ShowFileChangesAction(final RevisionSourceProvider source, ContextConsumer view, LogOperationContext operationContext, final DialogDisplayer progress) {
        super(source);

        this.source = source;
        this.view = view;
        this.operationContext = operationContext;
        this.progress = progress;

        // Called after every field is assigned, so overrides reached from it find them set.
        initialize();
    }

    @Override
    protected void process(final BlameLine line) {
        // Compare against the merge origin if known, otherwise against the preceding revision.
        CopyFrom mergeOrigin = line.getMergeOrigin();
        // Without a merge origin, a line at revision 42 is compared as url@41 against url@42.
        CopyFrom previous = mergeOrigin != null
                ? new CopyFrom(mergeOrigin.getTarget(), mergeOrigin.getRevision())
                : new CopyFrom(line.getUrl(), line.getRevisionNumber() - 1);
        // The newer side always uses the line's own URL and revision, even when a merge origin
        // chose the older side.
        CopyFrom current = new CopyFrom(line.getUrl(), line.getRevisionNumber());

        final CopyFromPair revisionPair = new CopyFromPair(previous, current);

        LocalCompareCommand.start(revisionPair, view, source.getTarget(), progress, operationContext.getHost(),
                operationContext.getSelection(), operationContext.getRevisionSet(), operationContext.getRevisionRange().getRegistry(), operationContext.getClientFactory());
    }

    @Override
    protected boolean accepts(BlameLine line) {
        // For an empty list, size - 1 is -1, so no line passes. For three revisions, index 2 fails
        // because 2 < 2 is false. A line not found gives indexOf -1, which is below 2, so it is
        // accepted.
        List list = source.getRevisions();
        // Accepts committed lines that are not last in the input. indexOf uses equals, which
        // matches by origin, so the first line with that origin decides.
        return line != null && line.getCommittedRevision() != null && list.indexOf(line) < list.size() - 1;
    }
}
