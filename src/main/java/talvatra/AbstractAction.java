/*
 * An action base whose run chain ends by applying its state to the model; that hook does nothing
 * unless a subclass overrides it.
 */
package talvatra;

public abstract class AbstractAction extends Action2 {
    /**
     * The last step of the run chain of Action2; a checkable action applies its choice to its
     * model here.
     */
    @Override
    protected void performReset() {
        applyToModel();
    }

    protected void applyToModel() {
    }
}
