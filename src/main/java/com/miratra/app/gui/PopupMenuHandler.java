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
}
