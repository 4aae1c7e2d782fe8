/*
 * Tracks which of several named focus groups is active and tells registered listeners on each
 * change. addGroup installs focus listeners on a group's controls, which report focus through
 * setActiveGroup; a real change then runs every change listener in list order. Per group, a
 * deactivation listener goes to the list front and an activation listener to its end, so on a
 * switch every other toggle is switched off before the new one is switched on.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.Log2;
import talvatra.Logger2;
import talvatra.Loggers;

public final class FocusManager
{
    /**
     * Shared with FocusChangeListener for debug logging.
     */
    static final Logger2 LOG;
    private final List<ChangeListener> listeners;
    private final Set<FocusGroup> registeredGroups;
    private FocusGroup activeGroup;

    public FocusManager()
    {
        this.listeners = new ArrayList<>();
        this.registeredGroups = new HashSet<>();
    }

    public void addGroup(@NotNull final ToggleListener listener, @NotNull final String name, @NotNull final Set controls, @NotNull final Set extraControls)
    {
        final FocusGroup group = new FocusGroup(name, controls, extraControls);
        Log2.assertTrue(!this.registeredGroups.contains(group));
        this.registerFocusListeners(group, group.controls);
        this.registerFocusListeners(group, group.extraControls);
        // A group becomes active at registration only if none is active yet and one of its
        // controls holds focus right now.
        if (this.activeGroup == null && group.hasFocus())
        {
            this.activeGroup = group;
        }
        this.listeners.add(0, new DeactivateGroupListener(this, name, listener));
        this.listeners.add(new ActivateGroupListener(this, name, listener));
        // Gives the new toggle its starting state at once, since the listeners fire only on later
        // changes.
        listener.setActive(name.equals(this.getActiveName()));
    }

    @Nullable
    public String getActiveName()
    {
        if (this.activeGroup == null)
        {
            return null;
        }
        // A disabled active group is reported as no active group, while the group itself stays
        // stored.
        if (!this.activeGroup.isEnabled())
        {
            return null;
        }
        return this.activeGroup.name;
    }

    public void addChangeListener(@NotNull final ChangeListener listener)
    {
        // Appended after the activation listeners of groups added so far, so it runs after their
        // toggles are set.
        this.listeners.add(listener);
    }

    private void registerFocusListeners(final FocusGroup group, final Set<Control> controls)
    {
        final FocusChangeListener listener = new FocusChangeListener(this, group);
        for (final Control component : controls)
        {
            component.addListener(SWT.FocusIn, listener);
            component.addListener(SWT.FocusOut, listener);
        }
    }

    void setActiveGroup(final FocusGroup activeGroup)
    {
        // Compared by reference; the same group means no change and no notifications.
        if (this.activeGroup == activeGroup)
        {
            return;
        }
        this.activeGroup = activeGroup;
        for (final ChangeListener listener : this.listeners)
        {
            listener.changed();
        }
    }

    static
    {
        LOG = Loggers.getLogger("q.multicomponent.focus");
    }
}
