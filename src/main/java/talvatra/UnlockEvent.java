/*
 * Wraps a single file in an event payload; the constructor takes any value unchecked, including
 * null.
 */
package talvatra;

import java.io.File;

/**
 * An event about one file. The file is stored as given.
 */
public class UnlockEvent extends EventPayload {
  private final File file;

  public UnlockEvent(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }
}
