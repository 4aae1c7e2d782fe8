/*
 * Narrows MenuContributor's fill hook to one abstract populate step that receives the builder.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link MenuContributor} whose subclass adds the items in {@link #populate}.
 */
public abstract class MenuContent extends MenuContributor {
  /**
   * Final, so subclasses supply items only through populate; show still settles separators
   * afterwards.
   */
  @Override
  protected final void fillMenu(@NotNull MenuBuilder builder) {
    populate(builder);
  }

  protected abstract void populate(@NotNull MenuBuilder builder);
}
