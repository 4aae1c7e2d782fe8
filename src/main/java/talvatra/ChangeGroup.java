/*
 * Thread-safe tree of change entries. create() makes an unlabeled root, childFor gives it one
 * child per ChangeCategory, and add collects TreeLogEntry items in each group. Each group guards
 * its own fields with its own monitor. The queries walk the tree: hasWarnings looks for a failing
 * category anywhere below, and hasEntries looks for any group that has ever had an entry added.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ChangeGroup {

    private final List entries;
    private final List children;
    private final ChangeCategory category;
    /**
     * Raised by every add and never lowered, so it stays positive after drainEntries empties the
     * list.
     */
    private int count;

    public static ChangeGroup create() {
        return new ChangeGroup(null);
    }

    private ChangeGroup(ChangeCategory category) {
        this.entries = new ArrayList();
        this.children = new ArrayList();
        this.category = category;
    }

    public synchronized ChangeCategory getCategory() {
        return this.category;
    }

    /**
     * Returns the pending entries and empties the list, so each entry comes back from one call
     * only; count is not touched.
     */
    public synchronized List drainEntries() {
        ArrayList result = new ArrayList(this.entries);
        this.entries.clear();
        return result;
    }

    /**
     * A read-only view backed by the live list, not a copy, so children added later show up in it.
     */
    public synchronized List getChildren() {
        return Collections.unmodifiableList(this.children);
    }

    public synchronized int getCount() {
        return this.count;
    }

    /**
     * True if this group's category is failing or any descendant's is; the root has no category
     * and answers only through its children.
     */
    public synchronized boolean hasWarnings() {
        if (this.category != null && this.category.isFailing()) {
            return true;
        } else {
            Iterator i$ = this.children.iterator();

            ChangeGroup child;
            do {
                if (!i$.hasNext()) {
                    return false;
                }

                child = (ChangeGroup) i$.next();
            } while (!child.hasWarnings());

            return true;
        }
    }

    /**
     * The child list is copied under this group's lock and the walk runs on the copy outside it,
     * so each recursive call takes only that child's lock. It tests count, not the entry list, so
     * a drained group still answers true.
     */
    public boolean hasEntries() {
        ArrayList myChildren;
        synchronized (this) {
            if (this.count > 0) {
                return true;
            }

            myChildren = new ArrayList(this.children);
        }

        Iterator i$ = myChildren.iterator();

        ChangeGroup child;
        do {
            if (!i$.hasNext()) {
                return false;
            }

            child = (ChangeGroup) i$.next();
        } while (!child.hasEntries());

        return true;
    }

    public synchronized void add(ChangeRecord record, String message) {
        ++this.count;
        this.entries.add(new TreeLogEntry(record, message));
    }

    /**
     * Find-or-create: returns the first child whose category equals the argument, or else appends
     * a new child for it. Equality ignores shown, so the first category used for a given name,
     * order and failing sets that child's shown flag.
     */
    public synchronized ChangeGroup childFor(ChangeCategory category) {
        Iterator i$ = this.children.iterator();

        ChangeGroup candidate;
        do {
            if (!i$.hasNext()) {
                candidate = new ChangeGroup(category);
                this.children.add(candidate);
                return candidate;
            }

            candidate = (ChangeGroup) i$.next();
        } while (!candidate.getCategory().equals(category));

        return candidate;
    }
}
