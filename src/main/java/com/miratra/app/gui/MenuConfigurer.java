/*
 * Narrows MenuContributor's fill hook to one abstract configure step that receives the builder.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link MenuContributor} whose subclass adds the items in {@link #configure}.
 */
public abstract class MenuConfigurer extends MenuContributor {
  /**
   * Final, so subclasses supply items only through configure; show still settles separators
   * afterwards.
   */
  @Override
  protected final void fillMenu(@NotNull MenuBuilder builder) {
    configure(builder);
  }

  protected abstract void configure(@NotNull MenuBuilder builder);
}
