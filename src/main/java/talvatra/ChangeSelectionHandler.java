/*
 * Runs an action over the Transactions selection that records the chosen revisions in
 * TransactionStore. The constructor registers this handler as a store listener and then computes
 * the first enabled state. After that, every store change re-runs updateState on the SWT thread,
 * so isApplicable is checked again against RevisionStateCache. isApplicable and execute both work
 * on the list from getSelectedRevisions, which keeps only RevisionEntry items that have a
 * location. Callers must call dispose to detach the listener.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

/**
 * Marks the revisions selected in the Transactions view as known. It is enabled while the
 * selection holds a revision that is not known yet, and follows the store of known revisions until
 * it is disposed.
 */
final class ChangeSelectionHandler extends ActionBase<TransactionItemProvider> implements com.miratra.app.gui.ChangeListener {
    @NotNull
    private final TransactionStore store;
    @NotNull
    private final RevisionStateCache states;

    @NotNull
    public static ChangeSelectionHandler create(@NotNull TransactionItemProvider panel, @NotNull TransactionStore store,
                                                @NotNull RevisionStateCache states) {
        return new ChangeSelectionHandler(panel, store, states);
    }

    private ChangeSelectionHandler(@NotNull TransactionItemProvider panel, @NotNull TransactionStore store,
                                   @NotNull RevisionStateCache states) {
        super(panel);
        this.store = store;
        this.states = states;
        // From here on the store holds a reference to this handler, and only dispose removes it;
        // the first updateState runs after registration, so later store changes also reach it.
        store.addListener(this);
        updateState();
    }

    @Override
    protected boolean isApplicable(@NotNull TransactionItemProvider panel) {
        // Returns true at the first selected revision whose status is anything but KNOWN. An empty
        // selection, or one with no revisions that have a location, gives false.
        for (Iterator it = getSelectedRevisions(panel).iterator(); it.hasNext(); ) {
            if (states.getStatus((RevisionEntry) it.next()) != WorkingCopyStatus.KNOWN) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void execute(@NotNull TransactionItemProvider panel) {
        for (Iterator it = getSelectedRevisions(panel).iterator(); it.hasNext(); ) {
            // Each entry is recorded as a one-revision range whose start and end are both its
            // timestamp; for example, 42 is stored as 42 to 42.
            RevisionEntry entry = (RevisionEntry) it.next();
            // The store keeps known revisions as ranges of revision numbers per location.
            store.addRevisions(entry.getLocation().getTarget(), entry.getTimestamp(), entry.getTimestamp());
        }
    }

    /**
     * Called when the known revisions changed.
     */
    @Override
    public void changed(Object source) {
        // The store hears of new revisions on worker threads; the view's state is read on the SWT
        // thread.
        SwtThreads.runAsync(this::updateState);
    }

    public void dispose() {
        store.removeListener(this);
    }

    /**
     * The selected revisions that have a location.
     */
    @NotNull
    private static List getSelectedRevisions(@NotNull TransactionItemProvider panel) {
        List result = new ArrayList();
        for (Iterator it = panel.listEntries(false).iterator(); it.hasNext(); ) {
            Object value = it.next();
            // Entries without a location are dropped here, because execute calls
            // getLocation().getTarget() on every entry it gets.
            if (value instanceof RevisionEntry && ((RevisionEntry) value).getLocation() != null) {
                result.add(value);
            }
        }
        return result;
    }
}
