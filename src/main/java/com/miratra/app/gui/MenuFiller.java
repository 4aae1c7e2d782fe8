/*
 * Routes menu filling through a PopupMenuContent wrapper, so subclasses add actions in populate,
 * which adds nothing by default.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link MenuContributor} whose subclasses fill the menu through {@link #fillMenu} or through
 * {@link #populate}.
 */
public abstract class MenuFiller extends MenuContributor {
  @Override
  protected void fillMenu(@NotNull MenuBuilder builder) {
    // A new wrapper on each fill around the same builder; whatever is added through it lands in
    // the builder.
    populate(new PopupMenuContent(builder));
  }

  /**
   * Adds the items; a subclass that overrides {@link #fillMenu} adds none here.
   */
  protected void populate(@NotNull PopupMenuContent content) {
  }
}
