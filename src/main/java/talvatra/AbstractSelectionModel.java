/*
 * Keeps a list of change listeners and gives subclasses several named ways to notify them, all
 * ending in one pass over a snapshot of the list. addListener(Refreshable) adapts a Refreshable to
 * the listener type, so such a listener is told through its refreshState.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the selection and state models that actions and views observe. A subclass changes its
 * state and then tells the listeners; every notifying method below leads to
 * {@link #notifyChanged()}, which calls each listener once, in the order they were added.
 * <p>
 * The refresh methods form one chain, {@link #refresh()} to {@link #refreshState()} to
 * {@link #refreshView()} to {@link #notifyChanged()}, so a subclass overrides the step it adds work
 * to and calls super to go on.
 */
public abstract class AbstractSelectionModel {
    /**
     * A list, not a set: a listener added twice is called twice per change, and removeListener
     * drops only one occurrence.
     */
    private final List<ChangeListener10> listeners = new ArrayList<ChangeListener10>();

    protected AbstractSelectionModel() {
    }

    public final void addChangeListener(@NotNull ChangeListener10 listener) {
        listeners.add(listener);
    }

    public final void addListener(@NotNull ChangeListener10 listener) {
        addChangeListener(listener);
    }

    /**
     * Adds a listener whose state is refreshed on every change.
     */
    public final void addListener(@NotNull Refreshable listener) {
        // The wrapper is created here and not returned, so a Refreshable added this way stays
        // registered, because removeListener cannot reach it.
        addChangeListener(new ChangeListener10() {
            @Override
            public void onChange() {
                listener.refreshState();
            }
        });
    }

    public final void removeListener(@NotNull ChangeListener10 listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every listener that the state has changed. Runs over a copy, so a listener may add or
     * remove listeners while being told.
     */
    public void notifyChanged() {
        // For example, with listeners A and B, if A removes B during its call, B is still told
        // this time from the copy, but not on the next change.
        for (Iterator<ChangeListener10> iterator = new ArrayList<ChangeListener10>(listeners).iterator(); iterator.hasNext(); ) {
            iterator.next().onChange();
        }
    }

    public void fireSelectionChanged() {
        notifyChanged();
    }

    /**
     * Lets the actions depending on this model work out their enabled state again.
     */
    public void updateEnabledState() {
        notifyChanged();
    }

    /**
     * Called by subclasses whose enabled flag has changed.
     */
    protected void onEnabledChanged() {
        notifyChanged();
    }

    /**
     * Package-private, so subclasses may keep their own refresh at this access or widen it.
     */
    void refresh() {
        refreshState();
    }

    public void refreshState() {
        refreshView();
    }

    public void refreshView() {
        notifyChanged();
    }
}
