/*
 * Turns log entries into trees of anchor nodes, each node recording whether its entry changed a
 * path containing the current from path. The builder keeps the from and to paths as mutable state.
 * After each node is built it moves these paths to their copy sources, so later entries are
 * matched against the paths they had before the copy. The comparator's ordering therefore decides
 * which paths each entry is checked against.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class LogTreeBuilder {
  private RepoUrl fromPath;
  private RepoUrl toPath;
  private LogAnchor root;

  public static List buildTrees(List entries, LogTarget target) {
    ArrayList sorted = new ArrayList(entries);
    // Only a sorted copy is used, so the caller's list stays untouched; one builder is shared by
    // all the entries so that path changes carry forward between them.
    Collections.sort(sorted, new LogEntryComparator(true));
    LogTreeBuilder builder = new LogTreeBuilder(target.getCopyFrom().getUrl(), target.getSourceUrl());
    ArrayList trees = new ArrayList();

    LogEntry3 entry;
    // Each sorted entry becomes its own top-level tree at depth 0.
    for (Iterator iterator = sorted.iterator(); iterator.hasNext(); trees.add(builder.buildNode(entry, false, (LogAnchor) null, 0))) {
      entry = (LogEntry3) iterator.next();
    }

    return trees;
  }

  public LogTreeBuilder(RepoUrl fromPath, RepoUrl toPath) {
    this.fromPath = fromPath;
    this.toPath = toPath;
  }

  public void setRoot(LogEntry3 entry) {
    this.root = this.buildNode(entry, false, (LogAnchor) null, 0);
  }

  public LogAnchor getRoot() {
    return this.root;
  }

  private LogAnchor buildNode(LogEntry3 entry, boolean nested, LogAnchor parent, int depth) {
    boolean touchesFromPath = false;

    ChangedPath change;
    // The test sits in the loop's update clause, so the break is checked on the next pass; the
    // last changed path is still tested, and an empty list leaves the flag false.
    for (Iterator iterator = entry.getChangedPaths().iterator(); iterator.hasNext(); touchesFromPath = this.fromPath.isUnder(change.getPath())) {
      change = (ChangedPath) iterator.next();
      if (touchesFromPath) {
        break;
      }
    }

    // Nested nodes get null paths, so only top-level nodes carry the from and to paths.
    LogAnchor node = new LogAnchor(nested ? null : this.fromPath, nested ? null : this.toPath, entry, touchesFromPath, parent, depth);

    LogEntry3 child;
    // Children are built first, each at depth plus one, and their copy lookups can move the paths
    // before this entry's own lookup.
    for (Iterator iterator = entry.getChildren().iterator(); iterator.hasNext(); node.addChild(this.buildNode(child, true, node, depth + 1))) {
      child = (LogEntry3) iterator.next();
    }

    // Follow copies so that older entries are matched against their original paths.
    CopyPathResolver resolver = new CopyPathResolver(entry);
    CopyFrom fromCopy = resolver.findCopyInfo(this.fromPath);
    RepoUrl copiedFromPath = fromCopy != null ? fromCopy.getUrl() : null;
    if (copiedFromPath != null) {
      this.fromPath = copiedFromPath;
    }

    CopyFrom toCopy = resolver.findCopyInfo(this.toPath);
    // With no copy found, the to path stays as it was.
    this.toPath = toCopy != null ? toCopy.getUrl() : this.toPath;
    return node;
  }
}
