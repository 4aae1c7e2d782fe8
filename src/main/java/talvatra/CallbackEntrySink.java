/*
 * Adapts a LogEntryHandler to the CachedEntrySink interface by passing each accepted entry
 * straight to the handler.
 */
package talvatra;

public class CallbackEntrySink implements CachedEntrySink {
    private final LogEntryHandler handler;

    public CallbackEntrySink(LogEntryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void accept(CachedLogEntry entry) {
        handler.handle(entry);
    }
}
