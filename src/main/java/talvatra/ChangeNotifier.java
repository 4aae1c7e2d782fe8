/*
 * Keeps the model listeners of one VcsModel2 and forwards four kinds of events to them. Adding and
 * removing lock the list. Each fire method takes a locked copy and then calls every listener in
 * the order added, without holding the lock, so callbacks can run while other threads add or
 * remove listeners.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Each fire method loops over a copy, so listeners may add or remove listeners during a callback
 * without a ConcurrentModificationException.
 */
class ChangeNotifier {
    /**
     * Passed to listeners as the event source by fireChanged, fireEntriesChanged and
     * fireStatusChanged.
     */
    private final VcsModel2 source;
    /**
     * Raw list of VcsModelListener; every access synchronizes on this list.
     */
    private final List listeners;

    public ChangeNotifier(final VcsModel2 source) {
        this.source = source;
        this.listeners = new ArrayList();
    }

    /**
     * Duplicates are allowed, and a listener added twice is notified twice.
     */
    public void addListener(final VcsModelListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a single occurrence.
     */
    public void removeListener(final VcsModelListener listener) {
        synchronized (listeners) {
            // List.remove drops only the first element equal to the listener, so a listener added
            // twice stays registered once.
            listeners.remove(listener);
        }
    }

    /**
     * An exception thrown by one listener stops the loop, so later listeners are skipped.
     */
    public void fireChanged() {
        final List listeners = getListenersCopy();
        for (final Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            final VcsModelListener listener = (VcsModelListener) iterator.next();
            listener.onRootChanged(source);
        }
    }

    public void fireEntryChanged(final TreeEntry path) {
        final List listeners = getListenersCopy();
        for (final Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            final VcsModelListener listener = (VcsModelListener) iterator.next();
            listener.onEntryChanged(path);
        }
    }

    public void fireEntriesChanged(final List paths) {
        // One ChangeEvent is built for all listeners, so every listener receives the same instance
        // and the same paths list.
        final ChangeEvent event = new ChangeEvent(source, paths);
        final List listeners = getListenersCopy();
        for (final Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            final VcsModelListener listener = (VcsModelListener) iterator.next();
            listener.onEntriesChanged(event);
        }
    }

    public void fireStatusChanged(@NotNull final RefreshMarker status) {
        final List listeners = getListenersCopy();
        for (final Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            final VcsModelListener listener = (VcsModelListener) iterator.next();
            listener.onStatusChanged(source, status);
        }
    }

    /**
     * Copied under the list lock so firing happens without holding it.
     */
    public List getListenersCopy() {
        synchronized (listeners) {
            // Each call returns a new ArrayList, so callers can change it without touching the
            // registrations.
            return new ArrayList(listeners);
        }
    }
}
