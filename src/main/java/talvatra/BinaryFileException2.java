/*
 * IOException naming a file that looks binary; it keeps the InvalidCharInfo that describes where
 * detection fired, though only the file has a getter.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

public final class BinaryFileException2 extends IOException {

  private final File file;
  private final InvalidCharInfo result;

  public BinaryFileException2(File file, InvalidCharInfo result) {
    super(file + " seems to be a binary file.");

    this.file = file;
    this.result = result;
  }

  public File getFile() {
    return file;
  }
}
