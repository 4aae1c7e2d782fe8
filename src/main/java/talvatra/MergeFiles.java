/*
 * Holds the change target of a merged file, with fields for local, base, mine and result files
 * that this constructor leaves null.
 */
package talvatra;

import java.io.File;

public final class MergeFiles {
  private final ChangeTarget source;

  private final File localFile;
  private final File baseFile;
  private final File mineFile;

  private final File resultFile;

  public MergeFiles(ChangeTarget source)
  {
    this.source = source;

    this.localFile = null;
    this.baseFile = null;
    this.mineFile = null;

    this.resultFile = null;
  }
}
