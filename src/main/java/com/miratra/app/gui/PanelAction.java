/*
 * An Action2 whose execute asks the DockManager to select the control registered under the stored
 * panel id.
 */
package com.miratra.app.gui;

import talvatra.Action2;

/**
 * Brings the dock panel with the given id to front.
 */
class PanelAction extends Action2
{
    private final String panelId;
    final DockManager container;

    PanelAction( String panelId, DockManager container )
    {
        this.panelId = panelId;
        this.container = container;
    }

    @Override
    protected void execute()
    {
        container.selectControl( panelId );
    }
}
