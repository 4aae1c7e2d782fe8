/*
 * On perform, notifies the owner's change listeners, then runs the command the owner binds to the
 * unmodified Return key stroke, or the given fallback when that key has no binding or its id has
 * no command.
 */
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
        owner.changeNotifier.fireChanged();

        Action2 target = resolveTarget();
        target.perform();
    }

    private Action2 resolveTarget() {
        // 13 is the carriage-return key code
        ActionId activateFromReturn = owner.keyBindings.findActionByKeyStroke(KeyStroke.of(0, 13));
        // A missing binding and an id without a registered command both end at the fallback.
        if (activateFromReturn == null) {
            return fallback;
        }

        Action2 activateFromReturnAction = owner.commandBinder.getCommand(activateFromReturn);
        if  (activateFromReturnAction != null) {
            return activateFromReturnAction;
        }
        return fallback;
    }
}
