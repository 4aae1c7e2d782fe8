/*
 * Doubles each '&' in a text through StringUtils.escapeMnemonics, so labels show ampersands as
 * plain characters.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.Nullable;

import talvatra.StringUtils;

public final class MnemonicEscaper {
  private MnemonicEscaper() {
  }

  /**
   * The text with each '&amp;' doubled, so a label shows it instead of taking it as a mnemonic.
   */
  @Nullable
  public static String escapeMnemonics(@Nullable String text) {
    return StringUtils.escapeMnemonics(text);
  }
}
