/*
 * Walks a status tree as a StatusVisitor and fills the shared entries map and pending list. Each
 * remote status (as a file) or local status (as a directory) becomes a target, is registered under
 * its parent in the entries map, and is offered to the unicode checker. It is forwarded to the
 * delegate only when the NodeInfo includes its path. A plain path becomes a PendingChange2
 * appended to the pending list. Every visit first polls the cancel checker, so cancellation stops
 * the walk at the next node.
 */
package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * {@link StatusVisitor} that records the visited entries and collects pending changes.
 */
final class ChangeCollector implements StatusVisitor {
  final NodeFactory repository;
  final Map entries;
  final LocalRoot item;
  final NodeInfo notifier;
  final UnicodeConflictChecker filter;
  final StatusVisitor delegate;
  final CaseSensitiveRenamer tracker;
  final boolean recursive;
  final RepositoryPath basePath;
  final PathScopeSet pathResolver;
  final List pendingList;
  final CancelChecker2 lock;

  ChangeCollector(
          NodeFactory nodeFactory,
          Map map,
          LocalRoot localRoot,
          NodeInfo nodeInfo,
          UnicodeConflictChecker checker,
          StatusVisitor statusVisitor,
          CaseSensitiveRenamer renamer,
          boolean recursive,
          RepositoryPath basePath,
          PathScopeSet pathScopeSet,
          List list,
          CancelChecker2 cancelChecker) {
    repository = nodeFactory;
    entries = map;
    item = localRoot;
    notifier = nodeInfo;
    filter = checker;
    delegate = statusVisitor;
    tracker = renamer;
    this.recursive = recursive;
    this.basePath = basePath;
    pathResolver = pathScopeSet;
    pendingList = list;
    lock = cancelChecker;
  }

  @Override
  public void visitRemote(RemoteStatus status) throws TalvaTraException {
    // Polls before any work, so a cancelled walk adds nothing for this node.
    checkAborted();

    RepositoryPath path = status.getPath();
    ChangeTarget node = repository.createTarget(status.getTargetFile(), NodeType.FILE);
    LocalRoot root = node.getLocation();

    CommitPlan.registerChild(
            root, entries, item, status, notifier);
    filter.collect(status);

    // Registration and collection above happen for every status, and this check only decides
    // whether the delegate and the renamer see it; visitRemote passes true here and visitLocal
    // passes false.
    if (!notifier.includes(path, true)) {
      return;
    }

    delegate.visitRemote(status);

    tracker.track(root, status);
  }

  @SneakyThrows
  @Override
  public void visitLocal(final LocalStatus status) {
    checkAborted();

    RepositoryPath path = status.getPath();
    ChangeTarget node = repository.createTarget(status.getTargetFile(), NodeType.DIR);
    LocalRoot root = node.getLocation();

    // Stored before registerChild runs, so the map already holds this directory's DirectoryChanges
    // when registerChild receives it; visiting the same root again replaces the earlier entry.
    entries.put(root, new DirectoryChanges(status));

    CommitPlan.registerChild(
            root, entries, item, status, notifier);
    filter.collect(status);

    if (!notifier.includes(path, false)) {
      return;
    }

    delegate.visitLocal(status);
  }

  @Override
  public void visitPath(final RepositoryPath path) throws CancelledException {
    checkAborted();

    // A path qualifies either when the walk is recursive and includes(path, false) holds, or when
    // the one-argument includes holds.
    if ((recursive && notifier.includes(path, false)) || notifier.includes(path)) {
      // The pending change records basePath joined with path, while the scope lookup below still
      // uses the unjoined path.
      RepositoryPath pathToVisited = RepositoryPath.join(basePath, path);
      PathScope scope = PathScope.create(pathResolver.getScopes(),
              Collections.singleton(path), true);
      Set scopes = scope.collectAffected(path);
      // No affected scope means no pending change for this path.
      if (scopes.isEmpty()) {
        return;
      }
      PendingChange2 change = new PendingChange2(pathToVisited, PathScopeSet.of(scopes));

      pendingList.add(change);
    }
  }

  /**
   * Parent paths add nothing to the collector.
   */
  @Override
  public void visitParentPath(@NotNull final RepositoryPath path) {

  }

  private void checkAborted() throws CancelledException {
    this.lock.checkCancelled();
  }
}
