/*
 * Finds the LocalRoot ancestor of a path whose file equals the working copy root that
 * WorkingCopyRootFinder reports, walking upward with getParent(false).
 */
package talvatra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitRootFinder {

  @NotNull
  private final WorkingCopyRootFinder lookup;

  @NotNull
  private final Map cache;


  @NotNull
  private final Context context;

  public CommitRootFinder(final Context context) {
    this.context = context;
    this.lookup = new WorkingCopyRootFinder(this.context);
    this.cache = new HashMap();
  }

  @Nullable
  @SneakyThrows
  public LocalRoot findCommitRoot(LocalRoot path) {
    final File commitRoot = lookup.getWorkingCopyRoot(path.getFile());

    if (commitRoot == null) {
      return null;
    }
    // For /wc/a/b with root /wc this returns the /wc LocalRoot. The result is null when no root is
    // reported or when the walk never meets the root file.
    while (path != null && !commitRoot.equals(path.getFile())) {
      path = path.getParent(false);
    }
    return path;
  }
}
