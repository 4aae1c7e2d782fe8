/*
 * The callbacks for a link's actions. An implementation supplies opening, formatting and menu
 * building, and the default methods map the names that other callers use onto these three.
 */
package com.miratra.app.gui;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * What happens with the links shown in texts: clicking one opens it, its tooltip shows it, and its
 * context menu offers actions for it.
 */
public interface LinkHandler {
  void openInBrowser(@NotNull String url);

  /**
   * The text shown for the url, as in a tooltip.
   */
  String formatUrl(@NotNull String url);

  /**
   * The control is the one showing the link, for menus that need it.
   */
  void addLinkMenu(@NotNull String url, @NotNull MenuBuilder menuBuilder, @NotNull Control control);

  default void handleLink(@NotNull String url) {
    // A click goes straight to openInBrowser unless an implementation overrides this.
    openInBrowser(url);
  }

  default String getTooltip(@NotNull String url) {
    return formatUrl(url);
  }

  /**
   * StyledText is a Control, so the text itself is passed as the menu's control.
   */
  default void populateMenu(@NotNull String url, @NotNull MenuBuilder menuBuilder, @NotNull StyledText text) {
    addLinkMenu(url, menuBuilder, text);
  }

  default void addMenuItems(@NotNull String url, @NotNull PopupMenuContent content, @NotNull StyledText text) {
    // Uses the builder held by the popup content.
    addLinkMenu(url, content.getBuilder(), text);
  }
}
