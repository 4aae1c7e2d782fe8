/*
 * Tries a list of commit request handlers in order and lets the first one that accepts a request
 * own it; if none accepts, the callback runs at once. The accepting handler is remembered so that
 * a later flush() reaches only that handler.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

class ChainedCommitHandler implements CommitRequestHandler {
    final List handlers;
    // the handler that took over the last request; reset() is forwarded to it
    private CommitRequestHandler lastHandler;
    final CommitManager manager;

    ChainedCommitHandler(final CommitManager manager1, List items) {
        manager = manager1;
        handlers = items;
    }

    public boolean handle(UnlockOptions options, Runnable callback) {
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Handlers are tried in list order and the loop stops at the first true, so a later
        // handler never sees a request an earlier one took.
        for (Iterator ih = handlers.iterator(); ih.hasNext(); ) {
            final CommitRequestHandler commitHandler = (CommitRequestHandler) ih.next();
            if (commitHandler.handle(options, callback)) {
                lastHandler = commitHandler;
                return true;
            }
        }

        // No handler took this request, so the callback runs directly.
        lastHandler = null;
        callback.run();
        return false;
    }

    public void flush() {
        if (lastHandler != null) {
            lastHandler.flush();
        }
    }
}
