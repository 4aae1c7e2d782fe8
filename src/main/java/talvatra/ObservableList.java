/*
 * List backed by an ArrayList that reports changes to registered listeners through a NotifyTask
 * notifier. Add at an index, remove at an index and set each call notifyChanged. The inherited
 * add, remove by object, clear and bulk methods are all built from those three by AbstractList.
 * Bulk operations hold the notifier's lock for their whole run, around the per-element
 * notifications they trigger.
 */
package talvatra;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class ObservableList extends AbstractList {
    private final List items;
    /**
     * Set only through the private constructor; both public constructors leave it null.
     */
    final ListChangeListener owner;
    /**
     * Listeners in registration order. Nothing rejects duplicates, so a listener can be added
     * twice, and removeListener removes one occurrence.
     */
    final Collection listeners;
    private final LockCounter notifier;

    public ObservableList() {
        this((ListChangeListener)null, 0, (Collection)null);
    }

    public ObservableList(Collection initial) {
        this((ListChangeListener)null, 0, initial);
    }

    /**
     * The notifier is created before the storage. The initial elements are copied through addAll,
     * so their notifications occur under the lock before any listener can be registered. Capacity
     * is the larger of the requested value and the initial size, e.g. 0 and 12 give 12.
     */
    private ObservableList(ListChangeListener owner, int capacity, Collection initial) {
        this.listeners = new ArrayList();
        this.notifier = new NotifyTask(this);
        this.owner = owner;
        if (initial != null) {
            capacity = Math.max(capacity, initial.size());
        }

        this.items = this.newStorage(capacity);
        if (initial != null) {
            this.addAll(initial);
        }

    }

    public void add(int index, Object element) {
        this.items.add(index, element);
        this.notifyChanged();
    }

    /**
     * AbstractList appends through add(size(), o), so this notifies like any other insertion.
     */
    public boolean add(Object o) {
        return super.add(o);
    }

    public Object remove(int index) {
        Object removed = this.items.remove(index);
        this.notifyChanged();
        return removed;
    }

    /**
     * AbstractList removes the first equal element through its iterator, which calls remove(int)
     * and so notifies.
     */
    public boolean remove(Object o) {
        return super.remove(o);
    }

    public Object get(int index) {
        return this.items.get(index);
    }

    public Object set(int index, Object element) {
        Object previous = this.items.set(index, element);
        this.notifyChanged();
        return previous;
    }

    public int size() {
        return this.items.size();
    }

    public boolean addAll(Collection collection) {
        this.notifier.lock();

        boolean changed;
        try {
            changed = super.addAll(collection);
        } finally {
            this.notifier.unlock();
        }

        return changed;
    }

    public boolean addAll(int index, Collection collection) {
        this.notifier.lock();

        boolean changed;
        try {
            changed = super.addAll(index, collection);
        } finally {
            this.notifier.unlock();
        }

        return changed;
    }

    public boolean removeAll(Collection collection) {
        this.notifier.lock();

        boolean changed;
        try {
            changed = super.removeAll(collection);
        } finally {
            this.notifier.unlock();
        }

        return changed;
    }

    protected void removeRange(int fromIndex, int toIndex) {
        this.notifier.lock();

        try {
            super.removeRange(fromIndex, toIndex);
        } finally {
            this.notifier.unlock();
        }

    }

    public boolean retainAll(Collection collection) {
        this.notifier.lock();

        boolean changed;
        try {
            changed = super.retainAll(collection);
        } finally {
            this.notifier.unlock();
        }

        return changed;
    }

    public void addListener(@NotNull ListChangeListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(@NotNull ListChangeListener listener) {
        this.listeners.remove(listener);
    }

    public LockCounter getNotifier() {
        return this.notifier;
    }

    /**
     * Delegates to the notifier's tryRelease, which every structural change reaches.
     */
    public void notifyChanged() {
        this.notifier.tryRelease();
    }

    private List newStorage(int capacity) {
        // A non-positive capacity leaves the ArrayList at its default initial size.
        return (List)(capacity <= 0 ? new ArrayList() : new ArrayList(capacity));
    }

    /**
     * A null listener is skipped, and an exception from onChange is logged instead of propagating
     * to the caller.
     */
    final void notifyListener(ListChangeListener listener) {
        if (listener == null) {
            return;
        }

        try {
            listener.onChange();
        } catch (Exception e) {
            Log2.logException(e);
        }

    }
}
