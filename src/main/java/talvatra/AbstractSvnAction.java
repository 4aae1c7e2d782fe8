package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Base action enabled for any non-empty selection.
 */
public abstract class AbstractSvnAction extends ActionBase<Object> {
    protected AbstractSvnAction(@NotNull ActionSelection paramActionSelection) {
        super(paramActionSelection);
    }

    protected boolean isEnabled(@NotNull ActionSelection paramActionSelection) {
        return !paramActionSelection.isEmpty();
    }

    // The selection hooks of ActionBase take an Object here: a subclass either overrides
    // isApplicableTo(Object) and one of the Object run hooks, casting to ActionSelection itself, or
    // the typed isEnabled(ActionSelection) and execute(ActionSelection) / performOn(ActionSelection).

    @Override
    protected boolean checkEnabled(@NotNull Object selection) {
        return isApplicableTo(selection);
    }

    protected boolean isApplicableTo(@NotNull Object selection) {
        return isEnabled((ActionSelection) selection);
    }

    @Override
    protected void process(@NotNull Object selection) {
        onSelected(selection);
    }

    protected void onSelected(@NotNull Object selection) {
        clearNode(selection);
    }

    protected void clearNode(@NotNull Object selection) {
        execute((ActionSelection) selection);
    }

    protected void execute(@NotNull ActionSelection selection) {
        performOn(selection);
    }

    protected void performOn(@NotNull ActionSelection selection) {
    }
}
