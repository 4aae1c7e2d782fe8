package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the listeners of one model about its changes, on whatever thread fires them; each
 * listener is told in the order it was added.
 */
public class ChangeNotifier {
    private final VcsModel2 source;
    private final List listeners = new CopyOnWriteArrayList();

    public ChangeNotifier(@NotNull VcsModel2 source) {
        this.source = source;
    }

    public final void addListener(@NotNull ChangeListener4 listener) {
        listeners.add(listener);
    }

    public final void removeListener(@NotNull ChangeListener4 listener) {
        listeners.remove(listener);
    }

    @NotNull
    public final List getListenersCopy() {
        return new ArrayList(listeners);
    }

    /**
     * The model as a whole is about to change.
     */
    public final void fireChanged() {
        for (Object listener : listeners) {
            ((ChangeListener4)listener).onRootChanged(source);
        }
    }

    public final void fireEntryChanged(@NotNull TreeEntry entry) {
        for (Object listener : listeners) {
            ((ChangeListener4)listener).onEntryChanged(entry);
        }
    }

    public final void fireEntriesChanged(@NotNull List changes) {
        final ChangeEvent event = new ChangeEvent(source, changes);
        for (Object listener : listeners) {
            ((ChangeListener4)listener).onEntriesChanged(event);
        }
    }

    public final void fireStatusChanged(@NotNull EmptyMarker2 marker) {
        for (Object listener : listeners) {
            ((ChangeListener4)listener).onStatusChanged(source, marker);
        }
    }
}
