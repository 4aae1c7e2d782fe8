/*
 * Seals fillMenu as final and passes its builder straight on to populateMenu, so a subclass
 * supplies items only through populateMenu and cannot replace fillMenu.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A popup menu whose subclass adds the items in {@link #populateMenu} each time it is shown.
 */
public abstract class AbstractMenuPopulator extends MenuContributor {
  protected AbstractMenuPopulator() {
  }

  @Override
  protected final void fillMenu(@NotNull MenuBuilder builder) {
    populateMenu(builder);
  }

  protected abstract void populateMenu(@NotNull MenuBuilder builder);
}
