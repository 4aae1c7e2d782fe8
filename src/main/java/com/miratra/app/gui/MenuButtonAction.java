package com.miratra.app.gui;

import talvatra.Action2;
import talvatra.Log2;

/**
 * Action behind MenuButton; it is enabled only while a menu is set.
 */
class MenuButtonAction extends Action2
{

    final MenuButton owner;

    MenuButtonAction( MenuButton owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    protected boolean isEnabled()
    {
        return super.isEnabled() && owner.menu != null;
    }

    @Override
    protected void execute()
    {
        // isEnabled keeps execution from happening without a menu, and this check enforces that.
        Log2.requireNonNull( owner.menu );
        PopupMenus.showMenuBelow( owner.button, owner.menu, false );
    }
}
