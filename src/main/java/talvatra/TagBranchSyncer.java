/*
 * Replays log entries into a TagTree. Each added path that the layout places exactly at a branch
 * or tag root becomes a BranchNode or TagReference. CopyChain objects translate paths across
 * copies whose source was deleted in the same entry, and PathHistory records deletions so that a
 * node can carry the revision in which it was removed. Nodes whose parent is found in the entry
 * index wait in a multimap until publishEntries attaches them to the root; a branch added later
 * adopts the cached children stored under its path.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Populate a {@link talvatra.TagTree} with tags and branches.
 */
final class TagBranchSyncer implements LogEntryHandler {
  private final RepoUrl rootUrl;
  /**
   * Holds nodes waiting for a parent, keyed by the parent path.
   */
  private final PathMultimap cache;
  private final TagTree sink;
  private final BranchLayout nodeCache;
  private final List pending;
  private final PathHistory history;

  public TagBranchSyncer(TagBranchLayout layout, @NotNull RepoUrl repositoryRoot, @NotNull TagTree sink) {
    this.cache = PathMultimap.create();
    this.sink = sink;
    this.rootUrl = repositoryRoot;
    this.pending = new ArrayList();
    this.nodeCache = layout.getMatcher();
    this.history = new PathHistory();
    // This identity mapping of the root uses Long.MAX_VALUE, so its history window has no upper
    // end.
    this.pending.add(new CopyChain(RepositoryPath.ROOT, RepositoryPath.ROOT, Long.MAX_VALUE));
  }

  @Override
  public void handle(LogEntry logEntry) {
    long revision = logEntry.getRevision();
    // Revisions already in the tree are skipped, so a log pass only adds newer changes.
    if (revision <= this.sink.getRevision()) {
      return;
    }

    EntryIndex index = new EntryIndex(logEntry);

    for (PathEntry entry : (List<PathEntry>) logEntry.getChangedPaths()) {
      RepositoryPath path = RepositoryPath.fromString(entry.getPath());
      if (entry.getAction() != ChangeAction.ADD) {
        continue;
      }
      // With only one chain, that chain is used directly, because resolve handles paths outside
      // its prefix by itself.
      if (this.pending.size() == 1) {
        addEntry(((CopyChain) this.pending.get(0)).resolve(path, revision, this.history), revision, index);
      } else {
        for (CopyChain chain : (List<CopyChain>) filterByPath(this.pending, path)) {
          addEntry(chain.resolve(path, revision, this.history), revision, index);
        }
      }
    }

    // Deletes are collected before copies are handled, so an add whose source is deleted anywhere
    // in the same entry is recognised whatever the entry order.
    Set deleted = new HashSet();

    for (PathEntry entry : (List<PathEntry>) logEntry.getChangedPaths()) {
      if (entry.getAction() == ChangeAction.DELETE) {
        deleted.add(entry.getPath());
      }
    }

    for (PathEntry entry : (List<PathEntry>) logEntry.getChangedPaths()) {
      handleCopy(entry, revision, deleted);
      handleDelete(entry, revision);
    }
  }

  public RevisionRange3 getRevision() {
    // A negative tree revision is clamped to 0.
    return RevisionRange3.of(Math.max(0L, this.sink.getRevision()));
  }

  public void publishEntries() {
    BranchNode root = this.sink.getRoot();
    for (RepositoryPath path : (Set<RepositoryPath>) this.cache.keySet()) {
      for (BrowserNode2 node : (Set<BrowserNode2>) this.cache.get(path)) {
        root.addChild(node);
      }
    }
  }

  private void addEntry(ResolvedPath resolved, long revision, EntryIndex index) {
    RepositoryPath from = resolved.getFrom();
    RepositoryPath to = resolved.getTo();
    RepoUrl url = this.rootUrl.resolvePath(to);
    BranchLocation location = this.nodeCache.locate(url);
    // Only paths exactly at a branch or tag root become nodes; deeper paths are ignored.
    if ((location == null) || (!location.getRelativePath().isRoot())) {
      return;
    }
    BrowserNode2 node;

    BranchKind kind = location.getKind();
    if (kind == BranchKind.BRANCH) {
      BranchNode tempNode = new BranchNode(new CopyFrom(url, revision), location.getBranchName(), false);
      node = tempNode;
      // Branch may already have cached children
      for (BrowserNode2 child : (Set<BrowserNode2>) this.cache.get(from)) {
        tempNode.addChild(child);
      }
      // Removing the adopted children keeps publishEntries from attaching them to the root as
      // well.
      this.cache.remove(from);
    } else if (kind == BranchKind.TAG) {
      node = new TagReference(new CopyFrom(url, revision), location.getBranchName());
    } else {
      return;
    }

    node.setRevision(resolved.getRevision());
    RepositoryPath parent = index.findParent(from);
    if (parent != null) {
      this.cache.put(parent, node);
    } else {
      this.sink.getRoot().addChild(node);
    }
  }

  /**
   * For an add whose source path was deleted in the same entry, each chain covering the target but
   * not starting exactly at it is rebased and resolved. If the result lies in branches or tags,
   * the rebased chain is moved to the source and kept.
   */
  private void handleCopy(PathEntry entry, long revision, Set deleted) {
    ChangeAction action = entry.getAction();
    String copyFrom = entry.getCopyFromPath();
    if ((action == ChangeAction.ADD) && (copyFrom != null) && (deleted.contains(copyFrom))) {
      RepositoryPath path = RepositoryPath.fromString(entry.getPath());
      RepositoryPath copyPath = RepositoryPath.fromString(copyFrom);
      for (CopyChain chain : (List<CopyChain>) filterByPath(this.pending, path)) {
        if (chain.getFrom().equals(path)) {
          // Will be processed below
          continue;
        }
        CopyChain rebased = chain.rebase(path.relativeTo(chain.getFrom()));
        ResolvedPath resolved = rebased.resolve(path, revision, this.history);
        RepoUrl url = this.rootUrl.resolvePath(resolved.getTo());
        if ((this.nodeCache.isInBranches(url)) || (this.nodeCache.isInTags(url))) {
          rebased.moveTo(copyPath, entry.getCopyFromRevision());
          this.pending.add(rebased);
        }
      }

      // Move branch prefix to new path
      for (CopyChain chain : (List<CopyChain>) this.pending) {
        RepositoryPath rel = chain.getFrom().relativeTo(path);
        if (rel == null) {
          continue;
        }
        // Example: a chain from /b/x/y, with /b/x copied from /a, becomes moveTo(/a/y, copy-from
        // revision). Chains for which relativeTo gives null are skipped.
        chain.moveTo(RepositoryPath.join(copyPath, rel), entry.getCopyFromRevision());
      }
    }
  }

  private void handleDelete(PathEntry entry, long revision) {
    ChangeAction action = entry.getAction();
    if (action == ChangeAction.ADD) {
      return;
    }
    // Only DELETE entries go on.
    if (action != ChangeAction.DELETE) {
      return;
    }

    RepositoryPath path = RepositoryPath.fromString(entry.getPath());
    for (CopyChain chain : (List<CopyChain>) this.pending) {
      ResolvedPath resolved = chain.resolve(path, revision, this.history);
      RepoUrl url = this.rootUrl.resolvePath(resolved.getTo());
      BranchLocation location = this.nodeCache.locate(url);
      // A deletion is recorded for each chain whose resolved URL is exactly a branch or tag root,
      // or has no location but lies in branches or tags. PathHistory ignores duplicates.
      if (((location == null) || (!location.getRelativePath().isRoot())) &&
              ((location != null) || ((!this.nodeCache.isInBranches(url)) && (!this.nodeCache.isInTags(url))))) {
        continue;
      }

      this.history.record(path, revision);
    }
  }

  /**
   * Keeps only the most specific chains covering the path. A later chain counts only if it is
   * nested under the first match; a strictly deeper one clears the list, and equal prefixes
   * accumulate. Example: for path /b/x/y, the froms /, /b and /b/x leave [/b/x]. The result
   * depends on list order.
   */
  private static List filterByPath(List list, RepositoryPath path) {
    List filtered = new ArrayList();
    for (CopyChain chain : (List<CopyChain>) list) {
      if (!chain.getFrom().isAncestorOrSelf(path)) {
        continue;
      }
      if (filtered.isEmpty()) {
        filtered.add(chain);
        continue;
      }
      CopyChain first = (CopyChain) filtered.get(0);
      if (!first.getFrom().isAncestorOrSelf(chain.getFrom())) {
        continue;
      }
      if (!chain.getFrom().isAncestorOrSelf(first.getFrom())) {
        filtered.clear();
      }
      filtered.add(chain);
    }
    return filtered;
  }
}
