/*
 * Forwards focus events from a group's controls to the FocusManager, making that group the active
 * one; one instance is shared by all controls of a control set. Debug messages are built only when
 * debug logging is on.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusChangeListener implements Listener
{
    final FocusGroup group;
    final FocusManager manager;

    FocusChangeListener(final FocusManager manager, final FocusGroup group)
    {
        this.manager = manager;
        this.group = group;
    }

    @Override
    public void handleEvent(final Event event)
    {
        if (event.type == SWT.FocusIn)
        {
            if (FocusManager.LOG.isDebugEnabled())
            {
                FocusManager.LOG.debug("Component " + this.group + " gained focus");
            }
            // setActiveGroup does nothing if this group is already active, so focus moving between
            // its own controls notifies no one.
            this.manager.setActiveGroup(this.group);
        }
        else if (event.type == SWT.FocusOut)
        {
            if (FocusManager.LOG.isDebugEnabled())
            {
                FocusManager.LOG.debug("Component " + this.group + " lost focus");
            }
            // A focus loss sets this same group again, so losing focus alone never clears or
            // changes the active group.
            this.manager.setActiveGroup(this.group);
        }
    }
}
