/*
 * Makes MenuContributor's fillMenu final and forwards it to addItems, so subclasses supply items
 * only through addItems.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A context menu whose subclass adds the items in {@link #addItems} each time it is shown.
 */
public abstract class ContextMenuProvider extends MenuContributor {
  protected ContextMenuProvider() {
  }

  @Override
  protected final void fillMenu(@NotNull MenuBuilder builder) {
    addItems(builder);
  }

  protected abstract void addItems(@NotNull MenuBuilder builder);
}
