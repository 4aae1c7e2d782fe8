/*
 * Turns nullable titles and texts into label and button strings; null always becomes the empty
 * string.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.StringUtils;

public final class LabelTexts {
  private LabelTexts() {
  }

  /**
   * The text of a button for a field title; its mnemonic is kept, no title gives an empty text.
   */
  @NotNull
  public static String toButtonText(@Nullable String title) {
    // The title passes through unchanged, so an '&' in it still marks the mnemonic.
    return title != null ? title : "";
  }

  /**
   * The text with each '&amp;' doubled, so a label shows it instead of taking it as a mnemonic.
   */
  @NotNull
  public static String escape(@Nullable String text) {
    // The doubling itself is done by StringUtils.escapeMnemonics.
    return text != null ? StringUtils.escapeMnemonics(text) : "";
  }
}
