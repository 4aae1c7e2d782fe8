/*
 * Routes the generic change callback to onClick, so a click handler can be registered anywhere a
 * change listener of Object is accepted.
 */
package com.miratra.common.gui;

import com.miratra.app.gui.ChangeListener;

/**
 * Told about a click; the source is what was clicked. It is registered as a change listener of the clicked thing.
 */
public interface ClickListener extends ChangeListener<Object> {
    void onClick(Object source);

    @Override
    default void changed(Object source) {
        onClick(source);
    }
}
