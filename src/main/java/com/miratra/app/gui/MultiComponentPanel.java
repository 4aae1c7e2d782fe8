/*
 * Base for panels made of several controls that act as one focus group: on initialization the
 * panel registers its focus and extra controls with a shared FocusManager under its name, and its
 * active state follows that group through ToggleDelegate.
 */
package com.miratra.app.gui;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public abstract class MultiComponentPanel extends BasePanel
{
    private final FocusManager focusManager;

    protected abstract Set getFocusControls();

    protected MultiComponentPanel(@NotNull final String name, @NotNull final String iconPrefix, @NotNull final FocusManager focusManager)
    {
        super(name, iconPrefix);
        this.focusManager = focusManager;
    }

    @Override
    protected void initialize()
    {
        // Base initialization runs first; the focus controls are fetched only after it.
        super.initialize();
        this.focusManager.addGroup(new ToggleDelegate(this), this.getName(), this.getFocusControls(), this.getExtraControls());
    }

    protected Set getExtraControls()
    {
        return Collections.emptySet();
    }

    @Override
    protected void focusControl(final Control control)
    {
        final Set controls = this.getFocusControls();
        // With exactly one focus control, focus goes straight to it; with any other count, or if
        // setFocus fails, the base class handles it.
        if (controls.size() != 1 || !((Control) controls.iterator().next()).setFocus())
        {
            super.focusControl(control);
        }
    }
}
