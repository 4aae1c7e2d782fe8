/*
 * Gives window classes that have a tool bar final access to the inherited action registration, the
 * key-stroke mappings and the registry. put returns the result of register, so a call can register
 * an action and assign it in one expression.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The action registry of a window with a tool bar: the actions are put under their ids and the
 * tool bar binds its buttons against the registry.
 */
public abstract class ToolbarBase extends AbstractToolAction {
    protected ToolbarBase(@NotNull KeyBindings keyBindings, @NotNull ActionStateListener listener, @NotNull KeyStrokeMappings keyStrokes) {
        super(keyBindings, listener, keyStrokes);
    }

    @NotNull
    protected final Action2 put(@NotNull ActionId id, @NotNull Action2 action) {
        return register(id, action);
    }

    /**
     * The user's shortcuts, which the shortcut customisation writes.
     */
    @NotNull
    public final KeyStrokeMappings getName() {
        return getItems();
    }

    @NotNull
    public final DefaultActionRegistry getActionMap() {
        return getRegistry();
    }
}
