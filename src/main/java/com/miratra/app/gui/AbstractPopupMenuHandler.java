/*
 * Declares MenuContributor's fillMenu abstract again, so each concrete subclass must write
 * fillMenu itself; the class adds nothing else.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A popup menu whose subclass fills it in {@link #fillMenu} each time it is shown.
 */
public abstract class AbstractPopupMenuHandler extends MenuContributor {
  protected AbstractPopupMenuHandler() {
  }

  @Override
  protected abstract void fillMenu(@NotNull MenuBuilder builder);
}
