/*
 * Manages pages docked in a DockManager and keeps their arrangement in a PanelConfig as text.
 * Pages are added first through addPage. onShown then parses the stored text with LayoutIO and
 * drops it if it fails to parse or names controls that were not added, falling back to
 * buildDefaults. Every layout reaches the manager through applySettings, so subclasses can adjust
 * it there. dispose formats the manager's current layout back into the config, and does nothing if
 * no layout was ever set.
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
 * Pages docked in one layout that the user may rearrange. The layout is read from the panel config
 * when the window is shown, or built by the subclass, and written back when the panel is disposed;
 * it creates the actions that bring a page to front.
 */
public abstract class ConfigurablePanel implements WindowActionFactory {
    private static final Logger2 LOG = Loggers.getLogger("q.dock.config");

    /**
     * Created on the given parent in the constructor; its root is the control this panel exposes.
     */
    private final DockManager manager;
    private final PanelConfig config;

    /**
     * The layout used when none is stored or the stored one does not fit the pages.
     */
    @NotNull
    protected abstract LayoutSpec buildDefaults();

    protected ConfigurablePanel(@NotNull Composite parent, @NotNull PanelConfig config) {
        this.manager = new DockManager(parent);
        this.config = config;
    }

    /**
     * Pages are added before {@link #onShown()}.
     */
    public final void addPage(@NotNull BasePanel page) {
        manager.addControl(page);
    }

    @NotNull
    public final Control getControl() {
        return manager.getRoot();
    }

    @Override
    @NotNull
    public final Action2 create(@NotNull String pageName) {
        // Each call makes a new PanelAction bound to the same manager, so actions for the same
        // name are separate objects.
        return new PanelAction(pageName, manager);
    }

    /**
     * Shows the stored layout, or the default one.
     */
    public final void onShown() {
        LayoutSpec layout = null;
        final String text = config.getLayout();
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
            // A layout that parses but names a control not added through addPage is dropped with a
            // warning rather than an error.
            if (layout != null && !manager.hasAllControls(layout)) {
                LOG.warn("Ignoring invalid layout '" + text + "'");
                layout = null;
            }
        }
        // buildDefaults is called only when no stored layout survives the checks above, and either
        // result passes through applySettings.
        applySettings(layout != null ? layout : buildDefaults());
    }

    /**
     * Shows the layout; subclasses may adjust it first.
     */
    protected void applySettings(@NotNull LayoutSpec settings) {
        manager.setLayout(settings);
    }

    /**
     * Writes the current layout, with the sizes and selected tabs as they are on screen, back to the
     * config.
     */
    public final void dispose() {
        // Nothing is written when the panel was never shown.
        if (manager.getLayout() == null) {
            return;
        }
        // The layout is read and formatted only after resetRoot has run, so the order of these two
        // calls matters.
        manager.resetRoot();
        config.setLayout(LayoutIO.format(manager.getLayout()));
    }
}
