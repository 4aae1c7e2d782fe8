/*
 * Resolves the command-line placeholders that FileRevealer uses for one file.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PlaceholderConverter implements Converter {
  final String filePath;
  final File file;
  final FileRevealer revealer;

  PlaceholderConverter(FileRevealer revealer, String filePath, File file) {
    this.revealer = revealer;
    this.filePath = filePath;
    this.file = file;
  }
  @Nullable
  public String expandPlaceholder(@NotNull String name) {
    if (name.equals("filePath")) {
      return filePath;
    }
    else if (name.equals("fileUri")) {
      // ASCII-only URI form of the file, so a space in the name appears as %20.
      return file.toURI().toASCIIString();
    }
    else {
      return null;
    }
  }

  @Override
  public Object convert(@NotNull Object o) {
    // Assumes the parser passes placeholder names as Strings; unknown names return null.
    return expandPlaceholder((String) o);
  }
}
