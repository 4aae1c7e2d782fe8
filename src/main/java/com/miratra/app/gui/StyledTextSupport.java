/*
 * Adds the undo and redo keys to a StyledText on top of the recorded history.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Gives a plain styled text the undo keys: undo (MOD1+Z) and redo (MOD1+Shift+Z or MOD1+Y).
 */
public class StyledTextSupport extends StyledTextEditSupport {
    public StyledTextSupport(@NotNull StyledText text) {
        super(text);
        text.addListener(SWT.KeyDown, this::keyPressed);
    }

    private void keyPressed(@NotNull Event e) {
        // A key already taken by another listener is skipped.
        if (!e.doit) {
            return;
        }
        if (!getText().getEditable()) {
            return;
        }
        // stateMask is compared exactly, so extra modifiers such as Alt keep the key from
        // matching.
        if (e.stateMask == SWT.MOD1 && e.keyCode == 'z') {
            undo();
        } else if (e.stateMask == (SWT.MOD1 | SWT.SHIFT) && e.keyCode == 'z' || e.stateMask == SWT.MOD1 && e.keyCode == 'y') {
            redo();
        } else {
            return;
        }
        // Marks the key as handled so later listeners and the widget's default handling skip it.
        e.doit = false;
    }
}
