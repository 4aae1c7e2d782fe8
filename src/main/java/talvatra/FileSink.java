/*
 * An OutputStreamSource bound to one File; toString gives that file's path.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Writes to one file on disk; each opened stream replaces the file's content.
 */
public final class FileSink implements OutputStreamSource {
  @NotNull
  private final File file;

  public FileSink(@NotNull File file) {
    this.file = file;
  }

  @NotNull
  @Override
  public OutputStream openOutputStream() throws FileNotFoundException {
    // FileOutputStream creates a missing file and truncates an existing one; it throws
    // FileNotFoundException when the file cannot be opened.
    return new FileOutputStream(file);
  }

  @Override
  public String toString() {
    return file.getPath();
  }
}
