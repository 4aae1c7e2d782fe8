package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection state; it is accepted whatever is selected, and subclasses that need a
 * selection accept through hasSelection.
 */
public abstract class BaseActionHandler extends ActionBase {
    protected BaseActionHandler(@NotNull ActionState state) {
        super(state);
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
        // The enabled state is worked out again on every change of the selection.
        state.addListener(new ChangeListener10() {
            @Override
            public void onChange() {
                updateState();
            }
        });
    }

    protected boolean hasSelection(@NotNull ActionState selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }

        return !selection.isEmpty();
    }

    @Override
    protected boolean accepts(@NotNull Object u) {
        if (u == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
        return true;
    }

    /**
     * The last step of the enabled check hands over to the ActionState form, which subclasses
     * override.
     */
    @Override
    protected boolean checkEnabled(@NotNull Object u) {
        return isEnabled((ActionState) u);
    }

    protected boolean isEnabled(@NotNull ActionState state) {
        return true;
    }

    /**
     * The last step of a run hands over to the ActionState form, which subclasses override.
     */
    @Override
    protected void process(@NotNull Object u) {
        execute((ActionState) u);
    }

    protected void execute(@NotNull ActionState state) {
    }

}
