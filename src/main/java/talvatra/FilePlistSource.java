/*
 * An InputStreamSource bound to one File; toString gives that file's path.
 */
package talvatra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the bytes of one file on disk, opening a new stream each time.
 */
public final class FilePlistSource implements InputStreamSource {
  @NotNull
  private final File file;

  public FilePlistSource(@NotNull File file) {
    this.file = file;
  }

  @NotNull
  @Override
  public InputStream openStream() throws FileNotFoundException {
    // A new stream is opened on every call, so the caller closes each one; a missing or unreadable
    // file throws FileNotFoundException here, not in the constructor.
    return new FileInputStream(file);
  }

  @Override
  public String toString() {
    return file.getPath();
  }
}
