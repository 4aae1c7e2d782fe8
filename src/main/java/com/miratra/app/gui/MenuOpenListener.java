/*
 * Narrows MenuContributor's fill hook to one abstract onOpen step that receives the builder.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link MenuContributor} whose subclass adds the items in {@link #onOpen}.
 */
public abstract class MenuOpenListener extends MenuContributor {
  /**
   * Final, so subclasses supply items only through onOpen; show still settles separators
   * afterwards.
   */
  @Override
  protected final void fillMenu(@NotNull MenuBuilder builder) {
    onOpen(builder);
  }

  protected abstract void onOpen(@NotNull MenuBuilder builder);
}
