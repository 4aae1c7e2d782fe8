/*
 * Routes the superclass's getKind and getLabel, both final here, to the overridable getQueue and
 * getMenuLabel. Subclasses therefore change the queue and the label only through those two
 * methods.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Menu entry that copies the inner-line difference under the cursor from one pane into the other;
 * subclasses name the queue that runs the copy and the menu label.
 */
abstract class InnerLineActionBase extends SelectionMenuAction {

    protected InnerLineActionBase(boolean reversed, @NotNull BasePane source, @NotNull BasePane target, @NotNull String label) {
        super(reversed, source, target, label);
    }

    protected ChangeQueue getQueue() {
        // The default queue, used when a subclass does not override this.
        return ChangeQueue.DEFAULT;
    }

    /**
     * Returning null suppresses the item entirely.
     */
    protected String getMenuLabel() {
        // Calls super.getLabel explicitly so that it does not loop back through this class's final
        // getLabel.
        return super.getLabel();
    }

    @Override
    protected final ChangeQueue getKind() {
        return getQueue();
    }

    @Override
    protected final String getLabel() {
        return getMenuLabel();
    }
}
