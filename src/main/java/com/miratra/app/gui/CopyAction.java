/*
 * Menu action that copies the selected text of a StyledText to the clipboard, enabled only while
 * some text is selected.
 */
package com.miratra.app.gui;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

import talvatra.Action2;

public class CopyAction extends Action2
{
    private final StyledText text;

    public CopyAction(final StyledText text)
    {
        super("Copy");
        this.text = text;
        this.initialize();
    }

    @Override
    protected boolean isEnabled()
    {
        final Point sel = this.text.getSelection();
        // The selection point holds start and end offsets, so equal values mean nothing is
        // selected.
        return sel.x != sel.y;
    }

    @Override
    protected void execute()
    {
        final String selection = this.text.getSelectionText();
        // Checked again because the selection can change between enabling the action and running
        // it.
        if (selection.length() == 0)
        {
            return;
        }
        SwtUtils.copyToClipboard(selection, this.text.getDisplay());
    }
}
