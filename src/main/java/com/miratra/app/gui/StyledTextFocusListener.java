/*
 * Hides a styled text's selection while the widget lacks focus by painting the selection in the
 * widget's own colors, and restores the default selection colors on focus.
 */
package com.miratra.app.gui;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

@SuppressWarnings("ClassHasNoToStringMethod")
final class StyledTextFocusListener implements FocusListener {

    final StyledText text;

    StyledTextFocusListener(StyledText text) {
        this.text = text;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Installs default colors
        text.setSelectionBackground(null);
        text.setSelectionForeground(null);
    }

    @Override
    public void focusLost(FocusEvent e) {
        // A matching background and foreground make selected text look unselected.
        text.setSelectionBackground(text.getBackground());
        text.setSelectionForeground(text.getForeground());
    }
}
