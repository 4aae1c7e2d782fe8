/*
 * Narrows AbstractSvnAction's enablement so a subclass action is enabled only for a non-empty
 * selection holding a single node.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractNodeAction extends AbstractSvnAction {
    protected AbstractNodeAction(ActionSelection paramActionSelection) {
        super(paramActionSelection);
    }

    protected boolean isEnabled(@NotNull ActionSelection paramActionSelection) {
        return (super.isEnabled(paramActionSelection)) && (!paramActionSelection.hasMultipleNodes());
    }
}
