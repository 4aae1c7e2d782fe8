/*
 * Fixes MenuContributor's fill hook to populate, whose default in turn calls populateMenu. A
 * subclass overrides one of the two.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link MenuContributor} whose subclasses add the items in {@link #populate} or in
 * {@link #populateMenu}.
 */
public abstract class MenuPopulator extends MenuContributor {
  @Override
  protected final void fillMenu(@NotNull MenuBuilder builder) {
    // Final, so any filling goes through populate and then the separator update in show.
    populate(builder);
  }

  /**
   * Adds the items; by default those of {@link #populateMenu}.
   */
  protected void populate(@NotNull MenuBuilder builder) {
    // A subclass that overrides populate without calling super leaves populateMenu unused.
    populateMenu(builder);
  }

  /**
   * Adds the items; a subclass that overrides {@link #populate} adds none here.
   */
  protected void populateMenu(@NotNull MenuBuilder builder) {
  }
}
