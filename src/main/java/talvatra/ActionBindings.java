/*
 * Serves as the base for a window's action set. Subclasses bind actions through bind, which
 * attaches the id's definition and registers the action in this window's DefaultActionRegistry.
 * init applies key strokes to every registered action through a KeyBindingManager built from the
 * user mappings and the bindings, then joins the shared ActionBindingsConfig so later shortcut
 * changes are applied again; dispose leaves it. Actions bound after init get their key strokes
 * only at the next run of the config.
 */
package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds a window's action ids to the actions that handle them. Each bound action gets its name and
 * icon from the key bindings and its key stroke from the user's mappings, which override the
 * defaults. Between init and dispose the window follows changes of the shortcuts.
 */
public abstract class ActionBindings {
    @NotNull
    private final KeyBindings keyBindings;
    @NotNull
    private final ActionBindingsConfig config;
    @NotNull
    private final KeyStrokeMappings keyStrokes;
    /**
     * One registry per window, holding every action passed to bind.
     */
    @NotNull
    private final DefaultActionRegistry actions = new DefaultActionRegistry();

    protected ActionBindings(@NotNull KeyBindings keyBindings, @NotNull ActionBindingsConfig config,
                             @NotNull KeyStrokeMappings keyStrokes) {
        this.keyBindings = keyBindings;
        this.config = config;
        this.keyStrokes = keyStrokes;
    }

    /**
     * An id may be bound only once.
     */
    @NotNull
    protected final Action2 bind(@NotNull ActionId id, @NotNull Action2 action) {
        // The definition is applied before registration, so the registry never holds an action
        // that lacks its definition.
        keyBindings.bind(action, id);
        actions.register(action);
        return action;
    }

    @NotNull
    protected final Action2 register(@NotNull ActionId id, @NotNull Action2 action) {
        return bind(id, action);
    }

    @NotNull
    protected final Action2 registerAction(@NotNull ActionId id, @NotNull Action2 action) {
        return bind(id, action);
    }

    /**
     * Like bind, but a null action (a factory's answer when the action is not offered) leaves the
     * id without an action.
     */
    @Nullable
    protected final Action2 performAction(@NotNull ActionId id, @Nullable Action2 action) {
        // A null action is returned as null, and nothing is registered.
        return action == null ? null : bind(id, action);
    }

    /**
     * The user's key strokes, where the shortcuts dialog stores its changes.
     */
    @NotNull
    public final KeyStrokeMappings getContext() {
        return keyStrokes;
    }

    @NotNull
    public final KeyStrokeMappings getOwner() {
        return getContext();
    }

    @NotNull
    public final KeyStrokeMappings getActionContext() {
        return getContext();
    }

    @NotNull
    public final DefaultActionRegistry getActions() {
        return actions;
    }

    @NotNull
    public final DefaultActionRegistry getCommands() {
        return getActions();
    }

    @NotNull
    public final DefaultActionRegistry getActionMap() {
        return getActions();
    }

    /**
     * Applies the key strokes to the bound actions and follows later shortcut changes.
     */
    public final void init() {
        applyKeyStrokes();
        // Joins the config only after the first pass, so a shortcut change replays the same work
        // on this window.
        config.add(this);
    }

    public final void initialize() {
        init();
    }

    public final void install() {
        init();
    }

    public void dispose() {
        // Only leaves the config: the registry and the bound actions stay as they are, and they no
        // longer follow shortcut changes.
        config.remove(this);
    }

    final void applyKeyStrokes() {
        // A fresh manager per pass reads the mappings as they are at the moment of the pass.
        final KeyBindingManager manager = new KeyBindingManager(keyStrokes, keyBindings);
        for (Iterator it = actions.getAllActions().iterator(); it.hasNext(); ) {
            // The registry's list is raw, so every element is cast and must be an Action2.
            manager.accept((Action2) it.next());
        }
    }
}
