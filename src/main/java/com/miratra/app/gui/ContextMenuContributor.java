/*
 * Adds nothing to MenuContent but a protected constructor, so only subclasses can create it.
 */
package com.miratra.app.gui;

/**
 * The context menu of a table or list, whose subclass adds the items in {@link #populate} each
 * time the menu is shown.
 */
public abstract class ContextMenuContributor extends MenuContent {
  protected ContextMenuContributor() {
  }
}
