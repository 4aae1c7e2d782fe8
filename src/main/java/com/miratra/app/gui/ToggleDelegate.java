/*
 * Adapts a MultiComponentPanel to the ToggleListener interface the FocusManager uses, forwarding
 * each active or inactive change to the panel's setActive.
 */
package com.miratra.app.gui;

class ToggleDelegate implements ToggleListener
{
    final MultiComponentPanel panel;

    ToggleDelegate(final MultiComponentPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void setActive(final boolean active)
    {
        this.panel.setActive(active);
    }
}
