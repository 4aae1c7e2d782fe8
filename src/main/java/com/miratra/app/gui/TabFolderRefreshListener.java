/*
 * Runs once, at a tab folder's first paint, and reselects the current tab by briefly selecting
 * another one.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;

@SuppressWarnings("ClassHasNoToStringMethod")
final class TabFolderRefreshListener implements Listener {

    final TabFolder folder;

    TabFolderRefreshListener(TabFolder folder) {
        this.folder = folder;
    }

    @Override
    public void handleEvent(Event e) {
        // On the first paint, switch the selection away and back once
        folder.removeListener(SWT.Paint, this);
        if (folder.getItemCount() < 2) {
            return;
        }

        final int sel = folder.getSelectionIndex();
        // Index 0 swaps with 1, and any other index swaps with 0.
        final int tmp = sel == 0 ? 1 : 0;
        folder.setSelection(tmp);
        folder.setSelection(sel);
    }
}
