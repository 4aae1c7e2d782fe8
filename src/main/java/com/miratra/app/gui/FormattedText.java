/*
 * Holds one string and, on appendTo, passes it unchanged to the builder's append; no styling is
 * added here.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A text that writes itself into a styled-text builder.
 */
public final class FormattedText {
  @NotNull
  private final String text;

  public FormattedText(@NotNull String text) {
    this.text = text;
  }

  public void appendTo(@NotNull ActionBuilder builder) {
    builder.append(this.text);
  }
}
