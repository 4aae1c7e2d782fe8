package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Base action enabled for any non-empty selection.
 */
public abstract class AbstractSvnAction extends ActionBase<ActionSelection> {
    protected AbstractSvnAction(@NotNull ActionSelection paramActionSelection) {
        super(paramActionSelection);
    }

    protected boolean isEnabled(@NotNull ActionSelection paramActionSelection) {
        return !paramActionSelection.isEmpty();
    }
}
