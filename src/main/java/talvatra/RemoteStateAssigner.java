/*
 * Merges cached remote changes into the working copy model during a scan, so that nodes in the
 * requested scopes carry the repository-side content change. assignRemoteStates walks each scope's
 * children through a ScopeWalker, consumes pending paths and their cache entries, resolves the
 * change and rebuilds a node through the shared builders whenever its change differs. Cache
 * entries still marked ADDED are then turned into placeholder directories and files, parents
 * first. resolve recomputes a directory's aggregate item state from its kept children. The map and
 * set given to the constructor are mutated as paths are consumed.
 */
package talvatra;

import com.miratra.app.gui.ChangeNotifier;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

class RemoteStateAssigner implements Scanner {
  private static final Logger2 LOG = Loggers.getLogger("talvatra.remote-state.model");
  /**
   * Builders reused across nodes and across calls, including resolve; each use starts with setFrom
   * or fresh setters on the current node before its change is set.
   */
  private final RemoteEntryBuilder remoteBuilder;
  private final StatusEntryBuilder localBuilder;
  /**
   * Cached remote entries keyed by absolute repository path, shared with the caller. Entries for
   * pending paths are removed as they are visited; ADDED entries are only read, so they are
   * reconsidered for every scope.
   */
  private final Map statesByPath;
  /**
   * Paths still waiting for a remote state; removing a path marks it as handled, and a node whose
   * path is absent keeps its current state.
   */
  private final Set pendingPaths;
  /**
   * Receives the node location each time refreshLock runs.
   */
  private final ChangeNotifier listener;

  public RemoteStateAssigner(Map remoteFiles, Set pendingPaths, ChangeNotifier listener) {
    this.listener = listener;
    this.remoteBuilder = new RemoteEntryBuilder();
    this.localBuilder = new StatusEntryBuilder();
    this.statesByPath = remoteFiles;
    this.pendingPaths = pendingPaths;
  }

  @Override
  public void setVerbose(boolean enabled) {
  }

  @Override
  public boolean isUsable(File location, RepositoryPath repoPath, NodeContext context) {
    return true;
  }

  @NotNull
  public PathScopeSet assignRemoteStates(PathScopeSet scopes, FileNode2 rootState, WorkingCopyModel model, DirectoryVisitor scanner, ChangeEventBatcher locks, PathHandler paths, PathScanListener listener, NodeContext context, boolean accept, boolean ignore) {
    ScopeWalker helper = new ScopeWalker(rootState, model, paths, scopes, scanner);

    LOG.debug("Assigning remote states.");

    PathScopeSet verified = new PathScopeSet();

    for (Iterator iter = scopes.getScopes().iterator(); iter.hasNext(); ) {
      PathScope scope = (PathScope) iter.next();
      List items = new ArrayList();

      // A scope whose children cannot be collected is skipped and never added to verified.
      if (!helper.collectChildren(scope, items, verified)) {
        continue;
      }

      // Rebases the relative scope onto the root state's path so that the coverage checks below
      // compare it with node paths.
      PathScope scopeInRoot = PathScope.rebase(scope, rootState.getPath());

      for (Iterator iter2 = items.iterator(); iter2.hasNext(); ) {
        AbstractEntry file = (AbstractEntry) iter2.next();
        if (helper.shouldSkip(file)) {
          continue;
        }

        RepositoryPath path = file.getPath();

        // Every collected child must lie inside the scope, checked with the child's own kind.
        Log2.assertTrue(PathScope.covers(scopeInRoot, path, file.isDirectory()));

        // remove both tests and consumes the path. A node that was not pending is put back
        // unchanged, except that one still in the REMOTE state is left out of the model.
        if (!pendingPaths.remove(path)) {
          if (file instanceof FileNode2) {
            FileNode2 fileState = (FileNode2) file;

            if (fileState.getChangeType() != ChangeType.REMOTE) {
              model.addDirectory(fileState);
            }
          } else {
            StatusEntry2 localFile = (StatusEntry2) file;

            if (localFile.getNodeStatus() != NodeStatus2.REMOTE) {
              model.addNode(localFile);
            }
          }

          continue;
        }

        // The cache entry is consumed here; a missing entry resolves to UNCHANGED.
        CachedEntry entry2 = (CachedEntry) statesByPath.remove(path);
        ContentChange2 change = RemoteStateAssigner.resolveState(entry2, file);

        // A node already carrying the resolved change is re-added as is, except a REMOTE-only node
        // whose change is not ADDED, which is dropped.
        if (file.getContentChange() == change) {
          if (file instanceof FileNode2) {
            FileNode2 fileState = (FileNode2) file;

            if (change != ContentChange2.ADDED && fileState.getChangeType() == ChangeType.REMOTE) {
              continue;
            }

            model.addDirectory(fileState);
          } else {
            StatusEntry2 localState = (StatusEntry2) file;

            if (change == ContentChange2.ADDED || localState.getNodeStatus() != NodeStatus2.REMOTE) {
              model.addNode(localState);
            }
          }
        } else if (file instanceof FileNode2) {
          FileNode2 fileState = (FileNode2) file;

          remoteBuilder.setFrom(fileState, context);

          if (change != ContentChange2.UNCHANGED) {
            LOG.debug("Assigning " + change + " state to " + fileState.getName());
          }

          remoteBuilder.setChange(change);

          // When the builder reports nothing dirty after the change, the directory is given the
          // REMOTE status at infinite depth.
          if (!remoteBuilder.isDirty()) {
            LOG.debug("Assigning REMOTE state to " + fileState.getName());
            remoteBuilder.setStatus(ChangeType.REMOTE, true, Depth3.INFINITY, false);
          }

          model.addDirectory(remoteBuilder.build());

          // A removed directory pushes REMOVED down to every descendant and marks the whole scope
          // root as verified to infinite depth.
          if (change == ContentChange2.REMOVED) {
            LOG.debug("Assigning REMOVED state to " + fileState.getName());
            propagateRemoved(path, scope.getRoot(), ContentChange2.REMOVED, model, scanner, localBuilder, remoteBuilder, verified, helper);
          }
        } else {
          StatusEntry2 localState = (StatusEntry2) file;

          localBuilder.setFrom(localState, context);

          if (change != ContentChange2.UNCHANGED) {
            LOG.debug("Assigning " + change + " state to " + localState.getEntry());

            // A file external whose external revision equals its current revision is not reported
            // as changed: external revision 120 with revision 120 gives UNCHANGED, while a null
            // external revision keeps the cached change.
            Long externalRevision = localState.getExternalRevision();
            if (externalRevision != null && Objects.equals(externalRevision, localState.getRevision())) {
              LOG.debug("Non-HEAD file external " + localState.getEntry() + " is at external revision and hence won't be considered as changed.");
              change = ContentChange2.UNCHANGED;
            }
          }

          localBuilder.setChange(change);

          // Files with nothing dirty get the REMOTE node status, mirroring the directory branch.
          if (!localBuilder.isDirty()) {
            LOG.debug("Assigning REMOTE state to " + localState.getEntry());
            localBuilder.setStatus(NodeStatus2.REMOTE, null, null, false);
          }

          model.addNode(localBuilder.build());
        }
      }

      // Recorded before the ADDED pass so that isNewScope below also sees this scope.
      verified.add(scope);

      // Assign WILL_BE_ADDED state to added items.
      List pathsInOrder = new ArrayList(statesByPath.keySet());
      // Sorting fixes the visiting order, which matters because each created node adds a scope
      // that later isNewScope checks see.
      Collections.sort(pathsInOrder, RepositoryPathComparator.HIERARCHICAL);

      for (Iterator iter2 = pathsInOrder.iterator(); iter2.hasNext(); ) {
        RepositoryPath path = (RepositoryPath) iter2.next();
        CachedEntry entry2 = (CachedEntry) statesByPath.get(path);

        if (entry2.getChange() == ContentChange2.ADDED) {
          // Cache paths are absolute, while isNewScope and the recorded scopes use paths relative
          // to the context.
          RepositoryPath relPath = Log2.requireNonNull(path.relativeTo(context.getPath()));
          boolean newFile = !entry2.isDirectory();

          if (!verified.isNewScope(relPath, newFile)) {
            continue;
          }

          RepositoryPath relativePath = Log2.requireNonNull(relPath);
          LOG.debug("Assigning WILL_BE_ADDED state to " + path);

          if (newFile) {
            // A new file gets an EMPTY-depth scope and a new directory an IMMEDIATES one; a null
            // result means the parent chain could not be built, and nothing is recorded.
            StatusEntry2 newEntry = ensureFile(rootState, path, entry2.getRepoUrl(), model, scopeInRoot, verified, context);
            if (newEntry != null) {
              model.addNode(newEntry);

              verified.add(new PathScope(relativePath, Depth3.EMPTY));
            }
          } else {
            FileNode2 newEntry = ensureDirectory(rootState, path, entry2.getRepoUrl(), model, scopeInRoot, verified, context);

            if (newEntry == null) {
              continue;
            }

            // The created directory must sit at the same relative path the scope check used.
            Log2.assertTrue(relPath.equals(newEntry.getPath().relativeTo(context.getPath())));

            model.addDirectory(newEntry);

            verified.add(new PathScope(relativePath, Depth3.IMMEDIATES));
          }
        }
      }
    }

    return verified;
  }

  @Override
  public EntryChangeBase resolve(EntryResult factory) {
    NodeContext context = factory.getContext();
    FileNode2 entry = (FileNode2) factory.getEntry();

    remoteBuilder.setFrom(entry, context);

    if (remoteBuilder.getChange() != null && factory.isRecursive()) {
      remoteBuilder.setChange(null);
    }

    // Starts from all removed items and drops only those also listed by getRemoved that isUnwanted
    // rejects.
    List fileChildren = new ArrayList(factory.getRemovedItems());
    for (Iterator iter = factory.getRemoved().iterator(); iter.hasNext(); ) {
      FileNode2 remoteState = (FileNode2) iter.next();

      if (isUnwanted(remoteState)) {
        fileChildren.remove(remoteState);
      }
    }

    List addedChildren = factory.getAdded();
    List statusChildren = new ArrayList();

    for (Iterator iter = factory.getAddedItems().iterator(); iter.hasNext(); ) {
      StatusEntry2 localState = (StatusEntry2) iter.next();

      // Only items also in getAdded are rebuilt with a null change and filtered; other added items
      // are kept as they are.
      if (addedChildren.contains(localState)) {
        if (localState.getContentChange() != null) {
          // Reproduce with null change.
          localBuilder.setFrom(localState, context);
          localBuilder.setChange(null);
          localState = localBuilder.build();
        }

        if (isUnwanted(localState)) {
          continue;
        }
      }

      statusChildren.add(localState);
    }

    boolean changed = false;

    for (Iterator iter = statusChildren.iterator(); iter.hasNext(); ) {
      StatusEntry2 file = (StatusEntry2) iter.next();

      // changed becomes true if any kept file has a changed content change or any kept directory
      // has an item state other than NONE.
      changed |= ContentChange2.isChanged(file.getContentChange());
    }

    for (Iterator iter = fileChildren.iterator(); iter.hasNext(); ) {
      FileNode2 remoteState = (FileNode2) iter.next();

      changed |= remoteState.getItemState() != NodeChangeState.NONE;
    }

    // Combines the directory's own change with the children's; the setter is skipped when the
    // state already matches.
    NodeChangeState state = NodeChangeState.of(ContentChange2.isChanged(remoteBuilder.getChange()), changed);

    if (state != remoteBuilder.getItemState()) {
      remoteBuilder.setItemState(state);
    }

    return new EntryChangeBase(remoteBuilder.build(), statusChildren, fileChildren);
  }

  public boolean isFileSkipped(StatusEntry2 localState) {
    return false;
  }

  public boolean isDirtyLocally(FileNode2 remoteState) {
    // Delegates to the node's change attributes.
    return ChangeAttributes.isDirty(remoteState);
  }

  public void refreshLock(FileNode2 remoteState, Set locks) {
    // Ignores the lock set and only notifies the listener with the node's location.
    listener.changed(remoteState.getLocation());
  }

  @Override
  public void reset() {
  }

  public boolean skipsLocalState(FileNode2 remoteState) {
    return false;
  }

  /**
   * No cached entry means UNCHANGED. UNCHANGED and REMOVED pass through. Any other change gives
   * OBSTRUCTED when the local node is scheduled for addition (added, copied, moved,
   * history-scheduled or replaced) or when local and cached node kinds differ. Otherwise the cached
   * change is returned.
   */
  private static ContentChange2 resolveState(CachedEntry cacheEntry, AbstractEntry localState) {
    if (cacheEntry == null) {
      return ContentChange2.UNCHANGED;
    }

    ContentChange2 result = cacheEntry.getChange();

    if (result == ContentChange2.UNCHANGED || result == ContentChange2.REMOVED) {
      return result;
    }

    boolean added;

    // Directories and files use different status enums but treat the same six states as scheduled
    // for addition.
    if (localState instanceof FileNode2) {
      ChangeType changeType = ((FileNode2) localState).getChangeType();

      added = changeType == ChangeType.ADDED
          || changeType == ChangeType.COPIED
          || changeType == ChangeType.MOVED
          || changeType == ChangeType.HISTORY_SCHEDULED
          || changeType == ChangeType.HISTORY_SCHEDULED_MODIFIED
          || changeType == ChangeType.REPLACED;
    } else {
      NodeStatus2 status = ((StatusEntry2) localState).getNodeStatus();

      added = status == NodeStatus2.ADDED
          || status == NodeStatus2.COPIED
          || status == NodeStatus2.MOVED
          || status == NodeStatus2.HISTORY_SCHEDULED
          || status == NodeStatus2.HISTORY_SCHEDULED_MODIFIED
          || status == NodeStatus2.REPLACED;
    }

    // For example, a cached MODIFIED entry for a path that is locally a directory but cached as a
    // file gives OBSTRUCTED, and so does a cached MODIFIED entry on a locally REPLACED node.
    if (!added && localState.isDirectory() == cacheEntry.isDirectory()) {
      return result;
    }

    return ContentChange2.OBSTRUCTED;
  }

  /**
   * Sets the given change on every file and directory below location, skipping nodes that already
   * carry it, then records topLayer as verified to infinite depth. Files go straight into the
   * model, while directories go through helper.apply.
   */
  private static void propagateRemoved(RepositoryPath location, RepositoryPath topLayer, ContentChange2 change, WorkingCopyModel model, DirectoryVisitor scanner, StatusEntryBuilder localBuilder, RemoteEntryBuilder remoteBuilder, PathScopeSet verified, ScopeWalker helper) {
    List fileChildren = new ArrayList();
    List dirChildren = new ArrayList();

    scanner.visit(new PathScope(location, Depth3.INFINITY), fileChildren, dirChildren, ScanAction.REPORT);

    for (Iterator iter = fileChildren.iterator(); iter.hasNext(); ) {
      StatusEntry2 state = (StatusEntry2) iter.next();

      if (state.getContentChange() == change) {
        continue;
      }

      localBuilder.setFrom(state, state.getContext());
      localBuilder.setChange(change);

      model.addNode(localBuilder.build());
    }

    for (Iterator iter = dirChildren.iterator(); iter.hasNext(); ) {
      FileNode2 child = (FileNode2) iter.next();

      if (child.getContentChange() == change) {
        continue;
      }

      remoteBuilder.setFrom(child, child.getContext());
      remoteBuilder.setChange(change);

      helper.apply(remoteBuilder.build());
    }

    verified.add(topLayer, Depth3.INFINITY);
  }

  /**
   * Returns the directory node for path, creating missing ancestors first by recursing up to root;
   * path must be root or below it, because recursion stops only at the root's path. Null is
   * returned when an ancestor or the existing node is not present or belongs to another context.
   * New directories are REMOTE with change ADDED; only the requested path receives repoUrl, while
   * ancestors get a URL resolved from the nearest loaded ancestor that has one, for example URL U
   * at a with path a/b/c gives U resolved against b/c.
   */
  private static FileNode2 ensureDirectory(FileNode2 root, RepositoryPath path, RepoUrl repoUrl, WorkingCopyModel model, PathScope scope, PathScopeSet verified, NodeContext context) {
    if (path.equals(root.getPath())) {
      return root;
    }

    FileNode2 parent = ensureDirectory(root, path.getParent(), null, model, scope, verified, context);

    if (parent == null) {
      return null;
    }

    FileNode2 old = (FileNode2) model.loadNode(path, false);
    if (old != null) {
      if (!old.isPresent()) {
        return null;
      }

      if (old.getContext() != root.getContext()) {
        return null;
      }

      return old;
    }

    FileNode2 pathRoot = findDirectory(parent.getPath(), model);

    RepositoryPath relPath = path.relativeTo(pathRoot.getPath());
    RepoUrl relativeUrl = pathRoot.getRepoUrl().resolve(relPath);

    RepositoryInfo repoInfo = (RepositoryInfo) context.getRepository();
    RemoteEntryBuilder builder = new RemoteEntryBuilder();

    // New directories take the repository's latest revision and the parent's context.
    builder.setLocation(path, repoInfo.getLatestRevision(), parent.getContext());
    builder.setStatus(ChangeType.REMOTE, true, null, false);
    builder.setChange(ContentChange2.ADDED);
    builder.setRepoUrl(repoUrl != null ? repoUrl : relativeUrl, null, false);

    if (!PathScope.covers(scope, path, false)) {
      // Path not covered by the scope yet.
      verified.add(new PathScope(path.relativeTo(context.getPath()), Depth3.INFINITY));
    }

    FileNode2 result = builder.build();

    model.addDirectory(result);

    return result;
  }

  /**
   * Builds a REMOTE file entry with change ADDED once its parent directory exists; an existing
   * entry is returned instead, and null when the parent chain fails or the parent is not present.
   * Unlike ensureDirectory, the new entry is not added to the model here, so the caller must add
   * it.
   */
  private static StatusEntry2 ensureFile(FileNode2 root, RepositoryPath path, RepoUrl url, WorkingCopyModel model, PathScope scopeForNewItems, PathScopeSet verified, NodeContext context) {
    FileNode2 parent = ensureDirectory(root, path.getParent(), null, model, scopeForNewItems, verified, context);

    if (parent == null || !parent.isPresent()) {
      return null;
    }

    StatusEntry2 old = (StatusEntry2) model.findNode(path, false);
    if (old != null) {
      return old;
    }

    StatusEntryBuilder builder = new StatusEntryBuilder();

    builder.setEntry(new LocalRoot(path, root.getLocation().getRoot()), context, parent);
    builder.setStatus(NodeStatus2.REMOTE, null, null, false);
    builder.setReposUrl(url, false, false);
    builder.setChange(ContentChange2.ADDED);

    return builder.build();
  }

  @NotNull
  private static FileNode2 findDirectory(RepositoryPath location, WorkingCopyModel model) {
    FileNode2 state = (FileNode2) Log2.requireNonNull(model.loadNode(location, false));

    if (state.getRepoUrl() != null) {
      return state;
    }

    FileNode2 parent = findDirectory(location.requireParent(), model);

    return parent;
  }

  /**
   * An explicit FALSE flag marks the node unwanted; a null or TRUE flag falls back to isWanted.
   */
  private static boolean isUnwanted(AbstractEntry state) {
    ChangeAttributes attrs = state.getAttributes();

    if (Boolean.FALSE.equals(attrs.getFlag())) {
      return true;
    }

    return !state.isWanted();
  }

  @Override
  public boolean isSwitched(TreeEntry path) {
    return this.isFileSkipped((StatusEntry2) path);
  }

  @Override
  public void invalidate(TreeEntry location, Set context) {
    this.refreshLock((FileNode2) location, context);
  }

  @Override
  public boolean isExternal(TreeEntry path) {
    return this.isDirtyLocally((FileNode2) path);
  }

  @Override
  public boolean isIgnored(TreeEntry path) {
    return this.skipsLocalState((FileNode2) path);
  }

  @Override
  @NotNull
  public PathScopeSet scan(PathScopeSet outdated, TreeEntry nest, WorkingCopyModel listener, DirectoryVisitor counter, ChangeEventBatcher handler, PathHandler invalidation, PathScanListener dispatcher, NodeContext context, boolean scheduled, boolean dirty) {
    PathScopeSet result = this.assignRemoteStates(outdated, (FileNode2) nest, listener, counter, handler, invalidation, dispatcher, context, scheduled, dirty);
    return result;
  }
}
