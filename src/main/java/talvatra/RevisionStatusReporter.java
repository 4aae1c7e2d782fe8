/*
 * Updates a progress text with each log entry's revision, then hands the entry to the wrapped
 * handler.
 */
package talvatra;

public class RevisionStatusReporter implements LogEntryHandler {
    private final LogEntryHandler delegate;
    private final ProgressMonitor statusLabel;

    public static RevisionStatusReporter create(LogEntryHandler delegate, ProgressMonitor statusLabel) {
        // Sets the initial text before any entry arrives.
        statusLabel.setText(CommonTexts.withEllipsis("Retrieving revision"));
        return new RevisionStatusReporter(delegate, statusLabel);
    }

    private RevisionStatusReporter(LogEntryHandler delegate, ProgressMonitor statusLabel) {
        this.delegate = delegate;
        this.statusLabel = statusLabel;
    }

    @Override
    public void handle(LogEntry entry) {
        this.statusLabel.setText(CommonTexts.withEllipsis("Retrieving revision " + entry.getRevision()));
        // Exceptions from the delegate, including the collector's cancellation, pass through
        // unchanged.
        this.delegate.handle(entry);
    }
}
