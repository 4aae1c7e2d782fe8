/*
 * Does the same ancestor climb as CopyPathResolver, but on raw repository paths from a LogEntry
 * and with no root check. Each changed path with a copy-from path seeds copySources. findCopyInfo
 * joins the nearest copied ancestor's source with the rest of the path and caches hits and null
 * misses.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CopySourceResolver {

  public CopySourceResolver(LogEntry entry) {
    for (Iterator iter = entry.getChangedPaths().iterator(); iter.hasNext();) {
      PathEntry pathEntry = (PathEntry) iter.next();
      String copyPath = pathEntry.getCopyFromPath();
      // Paths without a copy source are not seeded, so they stop a climb only after being cached
      // as misses.
      if (copyPath == null) continue;
      RepositoryPath target = RepositoryPath.fromString(pathEntry.getPath());
      copySources.put(target,
          new RevisionedPath(
              RepositoryPath.fromString(copyPath),
          pathEntry.getCopyFromRevision()));
    }
  }

  public RepositoryPath getCopySource(RepositoryPath path) {
    RevisionedPath from = findCopyInfo(path);
    return from != null ? from.getPath() : null;
  }

  public RevisionedPath findCopyInfo(RepositoryPath path) {
    RevisionedPath copyFrom = null;
    List trailingParts = new ArrayList();
    RepositoryPath basePath = null;
    // Starts at the path itself and climbs parent by parent until getParent gives null.
    for (RepositoryPath tmp = path; tmp != null; tmp = tmp.getParent()) {
      if (copySources.containsKey(tmp)) {
        basePath = tmp;
        copyFrom = ((RevisionedPath) copySources.get(tmp));
        break;
      }
      trailingParts.add(tmp);
    }
    // Exact match returns the stored value, which may be a cached null.
    if (path.equals(basePath)) {
      return copyFrom;
    }
    if (basePath == null || copyFrom == null) {
      for (Iterator iter = trailingParts.iterator(); iter.hasNext();) {
        RepositoryPath part = (RepositoryPath) iter.next();
        copySources.put(part, null); // was not found
      }
      return null;
    }
    // Add entries for all sub-paths we just "computed"
    for (Iterator iter = trailingParts.iterator(); iter.hasNext();) {
      RepositoryPath part = (RepositoryPath) iter.next();
      RepositoryPath relativeName = part.relativeTo(basePath);
      // For example, /a copied from /b@7 resolves /a/c to /b/c@7.
      RepositoryPath targetPath = RepositoryPath.join(copyFrom.getPath(), relativeName);
      long copyRevision = copyFrom.getRevision();
      copySources.put(part, new RevisionedPath(targetPath, copyRevision));
    }
    RevisionedPath result = (RevisionedPath) copySources.get(path);
    Log2.assertTrue(result != null);
    return result;
  }

  private final Map copySources = new HashMap();
}
