/*
 * Registers itself on a widget for one event type in its constructor. Each such event becomes a
 * call of onClick, either at once or deferred through SwtThreads.runAsync, as chosen at
 * construction.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Calls {@link #onClick()} when the widget reports the given event type; deferred to a later
 * turn of the event loop when asked to.
 */
public abstract class OsDetector implements Listener {
  private final boolean deferred;

  protected OsDetector(int eventType, boolean deferred, @NotNull Widget widget) {
    this.deferred = deferred;
    // Registered during construction; the event object is never passed on to onClick.
    widget.addListener(eventType, this);
  }

  @Override
  public final void handleEvent(Event event) {
    if (this.deferred) {
      // When deferred, onClick runs only after this handler has returned.
      SwtThreads.runAsync(this::onClick);
    } else {
      onClick();
    }
  }

  protected abstract void onClick();
}
