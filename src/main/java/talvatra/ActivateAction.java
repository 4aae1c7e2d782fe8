/*
 * An action that is enabled only when the base check passes and the selection yields a single
 * item. Performing it hands that item to the owning panel's host through applyItem, together with
 * an ActivateCallback. After the host has applied the item, that callback refreshes the host's
 * items, reselects the item, and runs an optional follow-up. execute and accepts cast their
 * argument to a selection model and delegate to perform and isStateActive.
 */
package talvatra;

public class ActivateAction
extends OwnedComponent {
    public ActivateAction(TableSelectionModel selection, ActionPanel actionPanel) {
        super(selection, actionPanel);
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (actionPanel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The label is set before initialize() is called.
        this.setLabel(DialogMessages.getEditLabel());
        this.initialize();
    }

    @Override
    protected boolean isStateActive(TableSelectionModel selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The inherited state check must pass before the single-selection test is made.
        if (!super.isStateActive(selection)) {
            return false;
        }
        return selection.getSingleSelection() != null;
    }

    protected void perform(TableSelectionModel selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.performThen(selection, null);
    }

    /**
     * The runnable may be null; ActivateCallback skips it in that case. requireNonNull makes this
     * step fail when there is no single selection, a case that isStateActive rules out when
     * callers check it first.
     */
    protected final void performThen(TableSelectionModel selection, Runnable runnable) {
        final ItemProvider itemProvider = this.getOwner().getHost();
        final Object object = Log2.requireNonNull(selection.getSingleSelection());
        itemProvider.applyItem(object, this.getOwner(), new ActivateCallback(this, itemProvider, object, runnable));
    }

    @Override
    protected void execute(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.perform((TableSelectionModel) object);
    }

    @Override
    protected boolean accepts(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return this.isStateActive((TableSelectionModel) object);
    }
}
