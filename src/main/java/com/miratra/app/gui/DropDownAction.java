/*
 * Redeclares fillMenu as abstract, so every subclass must fill the menu itself.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The menu of a drop-down tool button, filled by the subclass each time it opens.
 */
public abstract class DropDownAction extends MenuContributor {
  protected DropDownAction() {
  }

  @Override
  protected abstract void fillMenu(@NotNull MenuBuilder builder);
}
