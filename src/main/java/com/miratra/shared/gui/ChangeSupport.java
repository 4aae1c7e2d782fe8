/*
 * A thin public entry to the inherited notifier's fire, passing the changed source on to the
 * listeners registered there.
 */
package com.miratra.shared.gui;

import com.miratra.app.gui.ChangeNotifier;

/**
 * The change listeners of a source; {@link #fireChanged} tells each of them, in the order added, that the source
 * changed.
 */
public final class ChangeSupport extends ChangeNotifier {
    public void fireChanged(Object source) {
        fire(source);
    }
}
