/*
 * Selects the entire text of an editable combo when the primary modifier plus A is pressed, and
 * cancels the key's default handling.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

@SuppressWarnings("ClassHasNoToStringMethod")
final class ComboSelectAllKeyAdapter extends KeyAdapter {

    final Combo combo;

    ComboSelectAllKeyAdapter(Combo combo) {
        this.combo = combo;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Select the whole combo text on MOD1+A
        if ((event.stateMask & SWT.MOD1) != 0 && event.keyCode == 'a') {
            // Also reached with extra modifiers such as MOD1+Shift+A, because the test only checks
            // the MOD1 bit; the range 0 to length covers all the text.
            combo.setSelection(new Point(0, combo.getText().length()));
            event.doit = false;
        }
    }
}
