package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Dummy receiver to construct a cached entry and decompose it
 * again directly.
 */
public class LogReceiver extends LogEntryReceiver {
    /**
     * Each received entry is turned into a cached entry and handed straight to the handler.
     */
    private final CachedEntrySink sink;

    public LogReceiver(LogEntryHandler handler) {
        super();
        this.sink = new ChainedEntrySink(new CallbackEntrySink(handler));
    }

    @Override
    public void handle(@NotNull LogEntry2 entry) {
        // Converting the entry here means handlers always see the relative-path form.
        CachedLogEntry cachedEntry = new CachedLogEntry(entry);
        sink.accept(cachedEntry);
    }
}
