/*
 * Switches one focus group's toggle on when a focus change makes that group the active one; the
 * FocusManager runs it after every deactivation listener.
 */
package com.miratra.app.gui;

import java.util.Objects;

class ActivateGroupListener implements ChangeListener
{
    final String name;
    final ToggleListener callback;
    final FocusManager manager;

    ActivateGroupListener(final FocusManager manager, final String name, final ToggleListener callback)
    {
        this.manager = manager;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void changed(final Object source)
    {
        // Objects.equals copes with a null active name, which means no enabled group is active.
        if (!Objects.equals(this.manager.getActiveName(), this.name))
        {
            return;
        }
        this.callback.setActive(true);
    }
}
