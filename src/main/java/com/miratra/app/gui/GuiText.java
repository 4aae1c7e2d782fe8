/*
 * Null-tolerant NFC normalization, the counterpart of FileNames.normalize for text that may be
 * absent.
 */
package com.miratra.app.gui;

import java.text.Normalizer;

public final class GuiText {

  private GuiText() {
  }

  /**
   * Brings text to the composed Unicode form (NFC), the form file names are compared in; null
   * stays null.
   */
  public static String normalize(String text) {
    return text != null ? Normalizer.normalize(text, Normalizer.Form.NFC) : null;
  }
}
