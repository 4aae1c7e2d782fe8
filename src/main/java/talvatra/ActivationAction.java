package talvatra;

import com.miratra.app.gui.KeyStroke;

class ActivationAction extends UiAction {
    final DefaultAction fallback;
    final ProjectFrame owner;

    ActivationAction(ProjectFrame owner, DefaultAction fallback) {
        this.owner = owner;
        this.fallback = fallback;
    }

    @Override
    protected void onPerform() {
        // The lock counter is released before the target runs, so the target runs with the counter
        // already decremented.
        owner.lockCounter.unlock();

        UiAction target = resolveTarget();
        target.perform();
    }

    private UiAction resolveTarget() {
        // 13 is the carriage-return key code
        ActionId activateFromReturn = owner.actionMap.get(KeyStroke.of(0, 13));
        // Without a Return binding, the fallback action given at construction is used.
        if (activateFromReturn == null) {
            return fallback;
        }

        UiAction activateFromReturnAction = owner.actionRegistry.get(activateFromReturn);
        // A binding whose id has no registered action also falls back, so a stale map entry never
        // yields null.
        if  (activateFromReturnAction != null) {
            return activateFromReturnAction;
        }
        return fallback;
    }
}
