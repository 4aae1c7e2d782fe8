/*
 * Holds one static helper that brings file names to the composed Unicode form, so names read from
 * the file system and typed patterns compare equal.
 */
package com.miratra.app.gui;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

public final class FileNames {

  private FileNames() {
  }

  /**
   * Brings a file name to the composed Unicode form (NFC), so that a name read decomposed from the
   * file system (as macOS gives it) matches patterns typed by the user.
   */
  @NotNull
  public static String normalize(@NotNull String name) {
    return Normalizer.normalize(name, Normalizer.Form.NFC);
  }
}
