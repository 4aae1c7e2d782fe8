/*
 * Decides, for traverse events on text controls, whether Return and Tab move focus or reach the
 * control as input.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import talvatra.SystemInfo;

@SuppressWarnings("ClassHasNoToStringMethod")
final class KeyFilterListener implements Listener {

    @Override
    public void handleEvent(Event e) {
        if (e.detail == SWT.TRAVERSE_RETURN) {
            // Only the modifier bits are kept and then compared exactly, so Ctrl+Shift+Return
            // yields CTRL|SHIFT and does not count as Ctrl.
            int state = e.stateMask & SWT.MODIFIER_MASK;
            boolean doit;
            if (SystemInfo.isMac()) {
                // Return traverses from the keypad or with Ctrl or Command
                doit = e.keyLocation == SWT.KEYPAD || state == SWT.CTRL || state == SWT.COMMAND;
            } else {
                doit = state == SWT.CTRL;
            }

            e.doit = doit;
        } else if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
            // With MOD1 held, doit keeps whatever value SWT gave it.
            if ((e.stateMask & SWT.MOD1) == 0) {
                // Tab without the primary modifier leaves the control
                e.doit = true;
            }
        }
    }
}
