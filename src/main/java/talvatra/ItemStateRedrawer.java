/*
 * An action on the transactions panel, made through create. The constructor registers it with the
 * store and the path matcher, then sets its state once. isApplicable and execute walk the same
 * located revisions from getRevisions: the first asks the store whether each target and timestamp
 * is known, the second adds them. Change events from either source rerun updateState later, on the
 * SWT thread.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

/**
 * Marks every revision shown in the Transactions view as known. It is enabled while one of them is
 * not known yet, and follows the store of known revisions and the tag/branch layouts (which change
 * the locations the revisions are grouped by).
 */
final class ItemStateRedrawer extends ActionBase<TransactionItemProvider> implements com.miratra.app.gui.ChangeListener {
    @NotNull
    private final TransactionStore store;

    @NotNull
    public static ItemStateRedrawer create(@NotNull TransactionItemProvider panel, @NotNull PathMatcher resolver,
                                           @NotNull TransactionStore store) {
        // The only way to build the action; the private constructor completes registration and the
        // first state update in one step.
        return new ItemStateRedrawer(panel, resolver, store);
    }

    private ItemStateRedrawer(@NotNull TransactionItemProvider panel, @NotNull PathMatcher resolver,
                              @NotNull TransactionStore store) {
        super(panel);
        this.store = store;
        // Listening to both keeps the enabled state in step with newly known revisions and with
        // layout changes.
        store.addListener(this);
        resolver.addListener(this);
        // The first state is computed here, after the store field is set and both listeners are
        // registered.
        updateState();
    }

    @Override
    protected boolean isApplicable(@NotNull TransactionItemProvider panel) {
        for (Iterator it = getRevisions(panel).iterator(); it.hasNext(); ) {
            RevisionEntry entry = (RevisionEntry) it.next();
            // Returns true at the first unknown revision. For example, if t1 is known and t2 is
            // not, the result is true; an empty or unloaded view gives false.
            if (!store.isKnown(entry.getLocation().getTarget(), entry.getTimestamp())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void execute(@NotNull TransactionItemProvider panel) {
        for (Iterator it = getRevisions(panel).iterator(); it.hasNext(); ) {
            RevisionEntry entry = (RevisionEntry) it.next();
            // The timestamp is passed as both ends of the range, so each call covers only this
            // entry's revision.
            store.addRevisions(entry.getLocation().getTarget(), entry.getTimestamp(), entry.getTimestamp());
        }
    }

    @Override
    public void changed(Object source) {
        // The store hears of new revisions on worker threads; the view's state is read on the SWT
        // thread.
        SwtThreads.runAsync(this::updateState);
    }

    /**
     * The revisions of the view that have a location.
     */
    @NotNull
    private static List getRevisions(@NotNull TransactionItemProvider panel) {
        // A new list is built on every call, so both loops work on a snapshot taken at call time.
        List result = new ArrayList();
        // The view has no revisions (null) until its first load.
        final List revisions = panel.getRepository().getSelectedRevisions();
        if (revisions == null) {
            return result;
        }
        for (Iterator it = revisions.iterator(); it.hasNext(); ) {
            RevisionEntry entry = (RevisionEntry) it.next();
            // Entries without a location are dropped, because both loops call
            // getLocation().getTarget() on every entry.
            if (entry.getLocation() != null) {
                result.add(entry);
            }
        }
        return result;
    }
}
