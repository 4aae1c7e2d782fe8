/*
 * Selects all the text of a Text control on MOD1+A, unless another listener has already cancelled
 * the key.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("ClassHasNoToStringMethod")
final class TextSelectAllListener implements Listener {

    final Text text;

    TextSelectAllListener(Text text) {
        this.text = text;
    }

    @Override
    public void handleEvent(Event e) {
        if (!e.doit) {
            return;
        }

        // The modifier state must equal MOD1 exactly, so MOD1+Shift+A is ignored here.
        if (e.stateMask != SWT.MOD1 || e.keyCode != 'a') {
            return;
        }

        text.selectAll();
        e.doit = false;
    }
}
