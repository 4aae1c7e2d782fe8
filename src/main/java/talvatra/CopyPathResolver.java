/*
 * Finds, for any URL under a log entry's path, where that URL was copied from in that entry. The
 * constructor seeds copyMap with each changed path that has a copy source. findCopyInfo climbs
 * from the URL through its parents to the nearest seeded path, then maps the remaining tail onto
 * that source's target. Hits and null misses are both cached, so later lookups stop early.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CopyPathResolver {

  public CopyPathResolver(LogEntry3 entry) {
    root = entry.getPath();
    for (Iterator iter = entry.getChangedPaths().iterator(); iter.hasNext();) {
      ChangedPath path = (ChangedPath) iter.next();
      RepoUrl copyPath = path.getCopyPath();
      if (copyPath == null) {
        continue;
      }
      copyMap.put(path.getPath().getPathInfo(), new CopyFrom(copyPath, path.getCopyRevision()));
    }
  }

  public RepoUrl getCopySource(RepoUrl url) {
    CopyFrom from = findCopyInfo(url);
    return from != null ? from.getTarget() : null;
  }

  public long getCopyRevision(RepoUrl url) {
    CopyFrom from = findCopyInfo(url);
    return from != null ? from.getRevision() : -1;
  }

  public CopyFrom findCopyInfo(RepoUrl url) {
    // The URL must lie under the entry's path.
    Log2.assertTrue(root.isAncestorOf(url), root + " " + url);
    CopyFrom copyFrom = null;
    List trailingParts = new ArrayList();
    RepositoryPath basePath = null;
    for (RepositoryPath tmp = url.getPathInfo(); tmp != null; tmp = tmp.getParent()) {
      // containsKey rather than get, so a cached null miss also stops the climb.
      if (copyMap.containsKey(tmp)) {
        basePath = tmp;
        copyFrom = ((CopyFrom) copyMap.get(tmp));
        break;
      }
      trailingParts.add(tmp);
    }
    // Exact match: returns the stored value, which is null for a cached miss.
    if (url.getPathInfo().equals(basePath)) {
      return copyFrom;
    }
    // Either no ancestor was seeded or the nearest one is a cached miss; every visited path is
    // then recorded as a miss.
    if (basePath == null || copyFrom == null) {
      for (Iterator iter = trailingParts.iterator(); iter.hasNext();) {
        RepositoryPath part = (RepositoryPath) iter.next();
        copyMap.put(part, null); // was not found
      }
      return null;
    }
    // Add entries for all sub-paths we just "computed"
    for (Iterator iter = trailingParts.iterator(); iter.hasNext();) {
      RepositoryPath part = (RepositoryPath) iter.next();
      // For example, if /trunk was copied from /branches/a@5, looking up /trunk/x/y stores
      // /trunk/x/y as /branches/a/x/y@5 and /trunk/x as /branches/a/x@5.
      RepositoryPath relativeName = part.relativeTo(basePath);
      RepoUrl targetPath = copyFrom.getTarget().withPath(relativeName);
      long copyRevision = copyFrom.getRevision();
      copyMap.put(part, new CopyFrom(targetPath, copyRevision));
    }
    CopyFrom result = (CopyFrom) copyMap.get(url.getPathInfo());
    Log2.assertTrue(result != null);
    return result;
  }

  private final RepoUrl root;
  private final Map copyMap = new HashMap();
}
