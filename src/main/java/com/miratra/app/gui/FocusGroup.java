/*
 * Named, fixed set of controls handled as one unit for focus tracking: it answers whether any of
 * its controls holds focus and whether any of them is usable. Main and extra controls are checked
 * alike by both queries.
 */
package com.miratra.app.gui;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class FocusGroup
{
    final String name;
    final Set<Control> controls;
    final Set<Control> extraControls;

    FocusGroup(@NotNull final String name, @NotNull final Set controls, @NotNull final Set extraControls)
    {
        this.name = name;
        // Copied into unmodifiable sets, so later changes to the caller's sets do not change the
        // group.
        this.controls = Collections.unmodifiableSet(new HashSet<Control>(controls));
        this.extraControls = Collections.unmodifiableSet(new HashSet<Control>(extraControls));
    }

    @Override
    public String toString()
    {
        return this.name;
    }

    /**
     * True when any enabled control in either set is the focus control.
     */
    final boolean hasFocus()
    {
        for (final Control control : this.controls)
        {
            if (control.isEnabled() && control.isFocusControl())
            {
                return true;
            }
        }
        for (final Control control : this.extraControls)
        {
            if (control.isEnabled() && control.isFocusControl())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one control in either set passes isControlEnabled; a group with no
     * controls is never enabled.
     */
    final boolean isEnabled()
    {
        for (final Control control : this.controls)
        {
            if (this.isControlEnabled(control))
            {
                return true;
            }
        }
        for (final Control control : this.extraControls)
        {
            if (this.isControlEnabled(control))
            {
                return true;
            }
        }
        return false;
    }

    // walks up the parents until a disabled control or the shell is reached
    private boolean isControlEnabled(Control control)
    {
        // SWT isEnabled already checks the control and all its ancestors, so the walk below runs
        // only when one of them is disabled.
        if (control.isEnabled())
        {
            return true;
        }
        while (control != null)
        {
            // The Shell test comes before the enabled test, so a disabled shell does not count:
            // with control and composite enabled but the shell disabled, isEnabled is false, yet
            // the walk reaches the shell and returns true.
            if (control instanceof Shell)
            {
                return true;
            }
            if (!control.getEnabled())
            {
                return false;
            }
            control = control.getParent();
        }
        // Reached only when the parent chain ends without a shell.
        return false;
    }
}
