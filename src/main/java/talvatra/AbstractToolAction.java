/*
 * Collects a window's actions in one registry and keeps their shortcuts in step with the user's
 * mappings. register binds each action to its id and sets its key stroke. applyKeyStrokes later
 * walks every registered action and sets the strokes again; init does this once, and the listener
 * triggers it on each change. The many register and getter variants are aliases of register,
 * registerIfPresent, the registry and the mappings. dispose undoes the registration with the
 * listener that the constructor made.
 */
package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of one window, registered under their ids: registering binds the action's name and
 * default key from the key bindings and applies the user's shortcut from the keystroke mappings.
 * The menus, toolbars and popups look the actions up in the registry.
 */
public abstract class AbstractToolAction {
    private final KeyBindings keyBindings;
    private final KeyStrokeMappings keyStrokes;
    private final ActionStateListener listener;
    private final DefaultActionRegistry registry = new DefaultActionRegistry();

    /**
     * The listener is run when the shortcuts change; it then makes this registry apply them.
     */
    protected AbstractToolAction(@NotNull KeyBindings keyBindings, @NotNull ActionStateListener listener, @NotNull KeyStrokeMappings keyStrokes) {
        this.keyBindings = keyBindings;
        this.keyStrokes = keyStrokes;
        this.listener = listener;
        // This object is handed to the listener before any subclass constructor has run, so a
        // change reported this early finds no actions registered.
        listener.add(this);
    }

    /**
     * Gives the registered actions their shortcuts; called once all actions are registered.
     */
    public void init() {
        applyKeyStrokes();
    }

    /**
     * Stops following shortcut changes.
     */
    public void dispose() {
        this.listener.remove(this);
    }

    /**
     * Registers the action under the id, which must be defined in the key bindings and not yet
     * registered here.
     */
    @NotNull
    protected final Action2 register(@NotNull ActionId id, @NotNull Action2 action) {
        this.keyBindings.bind(action, id);
        // The key stroke is worked out from the mappings as they are at registration time; a new
        // manager is built on each call, over the same bindings and mappings.
        action.setKeyStroke(new KeyBindingManager(this.keyStrokes, this.keyBindings).getKeyStroke(id));
        this.registry.register(action);
        return action;
    }

    @NotNull
    protected final Action2 addAction(@NotNull ActionId id, @NotNull Action2 action) {
        return register(id, action);
    }

    /**
     * Like register, but a null action (a factory's answer when the action is not offered) leaves
     * the id without an action.
     */
    @Nullable
    protected final Action2 registerIfPresent(@NotNull ActionId id, @Nullable Action2 action) {
        // For example, a factory that returns null for an action it does not offer yields null
        // here, and nothing is bound or registered for that id.
        return action == null ? null : register(id, action);
    }

    @NotNull
    protected final Action2 registerAction(@NotNull ActionId id, @NotNull Action2 action) {
        return register(id, action);
    }

    @Nullable
    protected final Action2 performAction(@NotNull ActionId id, @Nullable Action2 action) {
        return registerIfPresent(id, action);
    }

    @Nullable
    protected final Action2 bind(@NotNull ActionId id, @Nullable Action2 action) {
        return registerIfPresent(id, action);
    }

    @Nullable
    protected final Action2 bindAction(@NotNull ActionId id, @Nullable Action2 action) {
        return registerIfPresent(id, action);
    }

    /**
     * The user's shortcuts, which the shortcut customisation writes.
     */
    @NotNull
    public final KeyStrokeMappings getRepositoryContext() {
        return this.keyStrokes;
    }

    @NotNull
    public final DefaultActionRegistry getRegistry() {
        return this.registry;
    }

    @NotNull
    public final DefaultActionRegistry getActionRegistry() {
        return this.registry;
    }

    /**
     * The user's shortcuts, which the shortcut customisation writes.
     */
    @NotNull
    public final KeyStrokeMappings getMenuHost() {
        return this.keyStrokes;
    }

    @NotNull
    public final KeyStrokeMappings getMenuContext() {
        return this.keyStrokes;
    }

    @NotNull
    public final KeyStrokeMappings getItems() {
        return this.keyStrokes;
    }

    /**
     * Gives every registered action its current shortcut.
     */
    final void applyKeyStrokes() {
        // One manager serves the whole pass, so every action is resolved against the same
        // mappings.
        final KeyBindingManager manager = new KeyBindingManager(this.keyStrokes, this.keyBindings);
        for (Iterator it = this.registry.getAllActions().iterator(); it.hasNext(); ) {
            // The registry's list is raw, so each element is cast to Action2; register adds
            // Action2 instances.
            manager.accept((Action2) it.next());
        }
    }
}
