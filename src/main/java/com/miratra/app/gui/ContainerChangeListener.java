/*
 * Re-applies the owner's current perspective each time the dock container reports a layout change,
 * unless the container is maximized.
 */
package com.miratra.app.gui;

class ContainerChangeListener
    implements LayoutListener
{

    final PerspectiveDock owner;

    ContainerChangeListener( PerspectiveDock owner )
    {
        this.owner = owner;
    }

    @Override
    public void onLayoutChanged()
    {
        if ( owner.container.isMaximized() )
        {
            return;
        }
        else
        {
            owner.applyPerspective( owner.currentId );
            return;
        }
    }
}
