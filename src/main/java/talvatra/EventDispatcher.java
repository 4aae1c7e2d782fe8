/*
 * Delivers one commit event to every listener in list order. Each call goes through an
 * IndexedRunnable built from the dispatcher and the listener's index, and reaches the static
 * two-argument dispatch. A RuntimeException from one listener is logged, and the loop then moves
 * on to the next listener.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Delivers one event to a list of listeners in order. A listener that fails is logged and the
 * remaining listeners still get the event.
 */
final class EventDispatcher {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.core.client");

    @NotNull
    private final List listeners;
    @NotNull
    private final CommitEvent event;

    private EventDispatcher(@NotNull List listeners, @NotNull CommitEvent event) {
        this.listeners = listeners;
        this.event = event;
    }

    public static void dispatch(@NotNull List listeners, @NotNull CommitEvent event) {
        EventDispatcher dispatcher = new EventDispatcher(listeners, event);
        // The size is read on every pass. An empty list calls no listener and logs nothing.
        for (int index = 0; index < listeners.size(); index++) {
            try {
                new IndexedRunnable(dispatcher, index).run();
            } catch (RuntimeException e) {
                LOG.error("Error in event handling", e);
            }
        }
    }

    /**
     * Delivers the dispatcher's event to its listener at the given index.
     */
    static void dispatch(@NotNull EventDispatcher dispatcher, int index) {
        ((EventListener) dispatcher.listeners.get(index)).onEvent(dispatcher.event);
    }
}
