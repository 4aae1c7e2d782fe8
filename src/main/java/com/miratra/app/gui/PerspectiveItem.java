/*
 * Radio-style toggle action for one perspective id: it is checked while the owner's currentId
 * equals that id, and running it makes that id current.
 */
package com.miratra.app.gui;

import java.util.Objects;

import talvatra.Action2;

class PerspectiveItem extends Action2
{

    private final String perspectiveId;
    final PerspectiveDock owner;

    public PerspectiveItem( PerspectiveDock owner, String id )
    {
        super();
        this.owner = owner;
        perspectiveId = id;
        setToggle( true );
        setRadio( true );
        updateChecked();
    }

    public void updateChecked()
    {
        setChecked( Objects.equals( owner.currentId, perspectiveId ) );
    }

    @Override
    protected void execute()
    {
        owner.setCurrentId( perspectiveId );
    }
}
