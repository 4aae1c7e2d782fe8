package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

/**
 * Shows a popup menu either at an explicit location or at a default position.
 */
public interface PopupMenuHandler
{
    public abstract void showAt(Menu menu, Point location);

    public abstract void show(Menu menu);

    /**
     * Called once a menu filled through showAt is disposed; a handler that owns objects made for
     * that menu releases them here. By default the handler keeps nothing for it.
     */
    default void onMenuDisposed(Menu menu)
    {
    }
}
