/*
 * Declares the single way observers register for change notices from an object.
 */
package com.miratra.shared.gui;

import com.miratra.app.gui.ChangeListener;

/**
 * Something whose state others follow: its listeners are told, with the source as argument,
 * whenever it changes.
 */
public interface ChangeSource {
    void addChangeListener(ChangeListener listener);
}
