/*
 * Narrows MenuContributor's fill hook to one abstract apply step that receives the builder.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link MenuContributor} whose subclass adds the items in {@link #apply}.
 */
public abstract class MenuContribution extends MenuContributor {
  /**
   * Final, so subclasses supply items only through apply; show still settles separators
   * afterwards.
   */
  @Override
  protected final void fillMenu(@NotNull MenuBuilder builder) {
    apply(builder);
  }

  protected abstract void apply(@NotNull MenuBuilder builder);
}
