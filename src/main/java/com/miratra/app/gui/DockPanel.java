/*
 * Manages panels docked in a DockManager and keeps their arrangement as text in PanelStates.
 * Panels are added through addPanel, then restore parses the stored text. It drops the text when
 * parsing fails or when it names controls that were not added, and otherwise falls back to
 * createDefaultLayout. store formats the manager's current layout back into the states, but only
 * after a layout has been set. Actions that bring a panel to front come from createShowAction,
 * which create also uses.
 */
package com.miratra.app.gui;

import java.io.IOException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import talvatra.Action2;
import talvatra.LayoutIO;
import talvatra.LayoutSpec;
import talvatra.Logger2;
import talvatra.Loggers;

/**
 * Docked panels in one layout that the user may rearrange; the layout is kept in the panel states
 * between sessions and falls back to the subclass's default layout.
 */
public abstract class DockPanel implements WindowActionFactory {
    private static final Logger2 LOG = Loggers.getLogger("q.dock.panel");

    /**
     * Created on the parent in the constructor; its root is the control this panel exposes.
     */
    private final DockManager manager;
    private final PanelStates states;

    /**
     * The layout used when none is stored or the stored one does not fit the panels.
     */
    @NotNull
    protected abstract LayoutSpec createDefaultLayout();

    protected DockPanel(@NotNull Composite parent, @NotNull PanelStates states) {
        this.manager = new DockManager(parent);
        this.states = states;
    }

    /**
     * Panels are added before {@link #restore()}.
     */
    public final void addPanel(@NotNull BasePanel panel) {
        manager.addControl(panel);
    }

    @NotNull
    public final Control getControl() {
        return manager.getRoot();
    }

    /**
     * An action that brings the panel with the name to front.
     */
    @NotNull
    public final Action2 createShowAction(@NotNull String name) {
        // A new PanelAction bound to this manager is made on each call.
        return new PanelAction(name, manager);
    }

    @Override
    @NotNull
    public final Action2 create(@NotNull String pageName) {
        return createShowAction(pageName);
    }

    /**
     * Shows the stored layout, or the default one.
     */
    public final void restore() {
        LayoutSpec layout = null;
        final String text = states.getLayout();
        if (text != null) {
            try {
                layout = LayoutIO.parse(text);
                layout.validate();
            } catch (IOException e) {
                LOG.error("Could not parse layout '" + text + "'", e);
                // If parse had already returned when the exception came, layout would still hold
                // its result; clearing it sends every failure to the default layout.
                layout = null;
            }
            // A layout that parses but names a control not added through addPanel is dropped with
            // a warning.
            if (layout != null && !manager.hasAllControls(layout)) {
                LOG.warn("Ignoring invalid layout '" + text + "'");
                layout = null;
            }
        }
        // The default layout is built only when no stored one survives the checks above.
        manager.setLayout(layout != null ? layout : createDefaultLayout());
    }

    /**
     * Stores the current layout, with the sizes and selected tabs as they are on screen.
     */
    public final void store() {
        // Nothing is stored when the layout was never restored.
        if (manager.getLayout() == null) {
            return;
        }
        // This must run before getLayout below, so the text stored is the layout as it stands
        // after resetRoot.
        manager.resetRoot();
        states.setLayout(LayoutIO.format(manager.getLayout()));
    }
}
