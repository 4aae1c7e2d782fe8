/*
 * Wraps a MenuBuilder for MenuFiller subclasses: addItem passes an action to the builder, and
 * getBuilder exposes the builder for anything else.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

import talvatra.Action2;

/**
 * The items of a popup menu being filled.
 */
public final class PopupMenuContent {
  private final MenuBuilder builder;

  public PopupMenuContent(@NotNull MenuBuilder builder) {
    this.builder = builder;
  }

  public void addItem(@NotNull Action2 action) {
    // Items go straight to the shared builder, so they mix in order with anything added through
    // getBuilder.
    this.builder.addItem(action);
  }

  @NotNull
  public MenuBuilder getBuilder() {
    return this.builder;
  }
}
