/*
 * Keeps a set of absolute file paths and saves or loads it as the "ignoredPaths" collection
 * through the config visitor calls.
 */
package talvatra;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class IgnoredPathsHolder implements Visitable {
  /**
   * A set, so adding the same file twice keeps one entry.
   */
  private final Set paths = new HashSet();



  public void addPaths(Collection files) {
    Iterator iterator = files.iterator();
    while (iterator.hasNext()) {
      File file = (File)iterator.next();
      // Each element must be a File, otherwise the cast throws; relative files are stored in
      // absolute form.
      this.paths.add(file.getAbsolutePath());
    }
  }

  public Set getPaths() {
    // Callers get a read-only view; changes go through addPaths or the config reader.
    return Collections.unmodifiableSet(this.paths);
  }

  @Override
  public void accept(@NotNull ConfigWriter document) throws ConfigException {
    document.setCollection("ignoredPaths", paths);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    reader.getCollection("ignoredPaths", paths);
  }
}
