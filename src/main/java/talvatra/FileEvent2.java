package talvatra;

import java.io.File;

/**
 * An event about one file. The file is stored as given.
 */
public class FileEvent2 extends Event2 {
  private final File file;

  public FileEvent2(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }
}
