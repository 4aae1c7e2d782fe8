/*
 * Commits one or more change sets through an SvnClientAdapter. execute asks changeSetCollector for
 * ChangeFilter groups, buckets their change items under a (filter path, label) key, sorts the keys
 * and calls commitGroup for each key, collecting the committed revision numbers. commitGroup first
 * prepares items through the client (checkout, addFiles, addSources, case restore, empty parents)
 * and then commits all collected paths in one commitSet call. After every group, the ignored paths
 * go to updateAll, properties are reset on the SWT thread, the revisions are reported, and the
 * collected notifications are passed to postCommitHandler.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public final class CommitOperation2 implements CommandExecutor {
  /**
   * The extended set is the default status set plus UNVERSIONED and MISSING.
   */
  public static Set getStates(boolean extended) {
    return extended ? getExtendedStates() : getDefaultStates();
  }

  /**
   * The extended set is the default ChangeType set plus UNVERSIONED and MISSING.
   */
  public static Set getNodeKinds(boolean extended) {
    return extended ? getExtendedNodeKinds() : getDefaultNodeKinds();
  }

  @NotNull
  private final Set targets;

  @NotNull
  private final NodeFactory repositoryContext;

  /**
   * Passed to commitSet for every group.
   */
  private final boolean keepLocks;

  @NotNull
  private final CommitOptions resultHandler;

  @NotNull
  private final ListCallback2 changeSetCollector;
  @NotNull
  private final MapCallback postCommitHandler;

  public CommitOperation2(@NotNull final Set targets,
                         @NotNull final NodeFactory repositoryContext,
                         final boolean keepLocks,
                         @NotNull final CommitOptions resultHandler,
                         @NotNull final ListCallback2 changeSetCollector,
                         @NotNull final MapCallback postCommitHandler) {
    this.repositoryContext = repositoryContext;
    this.targets = targets;
    this.keepLocks = keepLocks;
    this.resultHandler = resultHandler;
    this.changeSetCollector = changeSetCollector;
    this.postCommitHandler = postCommitHandler;
  }

  @Override
  public EdtRunnable execute(final Context context,
                              final ResultHandler2 reporter,
                              final RescanListener listener,
                              final CommandRequest state,
                              final CancelToken cancelToken) {
    // Client notifications reach both the progress reporter and resultCollector; the collected
    // ones are indexed by path at the end for postCommitHandler.
    final NotificationCollector resultCollector = new NotificationCollector();
    final CompositeNotifier notifier = new CompositeNotifier(reporter.getProgress(state, cancelToken), resultCollector);
    final SvnClientAdapter client = context.createClient(notifier);

    new ElapsedTimer();

    final List changeSets = new ArrayList(changeSetCollector.apply(new ArrayList(targets), context, reporter.getProgress(state, cancelToken)));

    final PathMultimap pathMap = PathMultimap.create();
    final Set unlockPaths = new HashSet();
    final Map<NamePair, Integer> changeSetOrder = new HashMap<>();
    for (ChangeFilter changeFilter : (List<ChangeFilter>) changeSets) {
      // Filters with the same filter path and label share one key, so their items are merged into
      // a single commit.
      final NamePair changeSetKey = new NamePair(changeFilter.getFilter().getPath(), changeFilter.getLabel());
      for (ChangeItem committablePath : (Iterable<ChangeItem>) changeFilter.getChangeList()) {
        pathMap.put(changeSetKey, committablePath);
      }
      unlockPaths.addAll(changeFilter.getIgnoredPaths());
      // Among filters that share a key, the smallest mode wins: modes 2 and 0 give 0, which moves
      // that change set earlier in the sort.
      final Integer value = changeSetOrder.get(changeSetKey);
      if (value == null) {
        changeSetOrder.put(changeSetKey, new Integer(changeFilter.getMode()));
      } else {
        changeSetOrder.put(changeSetKey, new Integer(Math.min(value, changeFilter.getMode())));
      }
    }

    final List<NamePair> orderedChangeSets = new ArrayList<>(pathMap.keys());
    Collections.sort(orderedChangeSets, new ChangeSetComparator(this, changeSetOrder));
    final List<Long> committedRevisions = new ArrayList<>();
    for (NamePair changeSet : orderedChangeSets) {
      final ArrayList changeItems = new ArrayList(pathMap.get(changeSet));
      // Items within each change set are sorted before preparation.
      Collections.sort(changeItems, new ChangeItemComparator());
      final List<Long> revisions =
          commitGroup(context, reporter, state, cancelToken, changeItems, changeSet.getValue(), client);
      committedRevisions.addAll(revisions);
    }

    // Unlocking happens once, after every group, and is skipped when no filter listed ignored
    // paths.
    if (!unlockPaths.isEmpty()) {
      unlockPaths(unlockPaths, client);
    }

      // Runs synchronously on the SWT thread, so properties are reset to an empty map before the
      // summary is reported.
      com.miratra.app.gui.SwtThreads.runSync(
          () -> {
            resultHandler.setProperties(new HashMap());
          });

    if (committedRevisions.isEmpty()) {
      reporter.info("Nothing to commit");
    } else {
      // Revisions 12 and 13 produce "Committed revision 12, 13".
      StringBuilder sb = new StringBuilder();
      sb.append("Committed revision ");
      for (Iterator<Long> it = committedRevisions.iterator(); it.hasNext(); ) {
        sb.append(it.next());
        if (it.hasNext()) {
          sb.append(", ");
        }
      }
      reporter.info(sb.toString());
    }

    final Map resultCollector1 = NotificationCollector.indexByPath(repositoryContext, resultCollector.getNotifications());
    postCommitHandler.apply(resultCollector1, context, reporter.getProgress(state, cancelToken));
    // Returns null in every case.
    return null;
  }

  @SneakyThrows
  private List commitGroup(Context context,
                           ResultHandler2 reporter,
                           CommandRequest state,
                           CancelToken cancelToken,
                           List items,
                           String changeSetLabel,
                           SvnClientAdapter client) {
    state.setProgress(0, 1);
    state.setText(DialogMessages.withEllipsis("Preparing commit"));

    // One finder per group, used by collectUnlockedPaths for each unversioned item.
    final CommitRootFinder commitRootFinder = new CommitRootFinder(context);

    final Set commitPaths = new HashSet();
    final Set addedPaths = new HashSet();
    final Set removedPaths = new HashSet();
    final List otherItems = new ArrayList();
    // Committable items go straight to the commit paths, moved items add both ends, missing items
    // go to removedPaths, uncommittable items are logged and dropped, unversioned items expand to
    // their unmanaged path chain, and every other kind is handled after the client preparation.
    for (ChangeItem item : (List<ChangeItem>) items) {
      if (item instanceof CommittableItem) {
        commitPaths.add(item.getPath().getPath());
      } else if (item instanceof MovedItem) {
        commitPaths.add(item.getPath().getPath());
        commitPaths.add(((MovedItem) item).getTarget());
      } else if (item instanceof MissingItem) {
        removedPaths.add(item.getPath().getPath());
      } else if (item instanceof UncommittableItem) {
        Log.logWarning("Ignoring uncommittable item " + item.getPath().getPath());
      } else if (item instanceof UnversionedItem) {
        addedPaths.addAll(collectUnlockedPaths(item.getPath().getPath(), client, commitRootFinder));
      } else {
        otherItems.add(item);
      }
    }
    // Added and removed paths are committed as well.
    commitPaths.addAll(addedPaths);
    commitPaths.addAll(removedPaths);

    // the preparation steps take the first part of the progress, the commit itself the rest
    final int prepareCount = addedPaths.size() + removedPaths.size() + otherItems.size();
    // With 1 committable, 2 added, 1 removed and 3 other items, commitPaths holds 4, prepareCount
    // is 6 and actionCount is 10, so preparation covers 0 to 6 of 10. The max guards against a
    // zero total.
    final int actionCount = prepareCount + commitPaths.size();
    final CommandRequest secondStageState = RangeSplitter.split(state, 0, prepareCount, Math.max(1, actionCount));

    if (!addedPaths.isEmpty()) {
      Log.logInfo("Adding " + addedPaths.size() + " files.");
      // Processed in LocalRootComparator order.
      for (LocalRoot path : (List<LocalRoot>) CollectionUtils.sortedCopy(addedPaths, LocalRootComparator.INSTANCE)) {
        client.checkout(path,
                       Depth3.EMPTY,
                       false, false, false);
      }
    }
    // Progress advances after the added paths and again after the removed paths, measured against
    // prepareCount.
    secondStageState.setProgress(addedPaths.size(), prepareCount);

    if (!removedPaths.isEmpty()) {
      Log.logInfo("Removing " + removedPaths.size() + " files.");
      final List removedPathsList = CollectionUtils.sortedCopy(removedPaths, LocalRootComparator.INSTANCE);
      client.addFiles(SvnClientAdapter.copyToLinkedSet(removedPathsList), false, false);
    }
    secondStageState.setProgress(addedPaths.size() + removedPaths.size(), prepareCount);

    // Other items are handled in reverse ChangeItemComparator order.
    Collections.sort(otherItems, new ChangeItemComparator());
    Collections.reverse(otherItems);
    final CancelChecker2 cancelChecker = new CancelChecker2(cancelToken);
    for (final Iterator itemIterator = new FileIterator(otherItems, secondStageState); itemIterator.hasNext(); ) {
      final ChangeItem item = (ChangeItem) itemIterator.next();
      if (item instanceof SmartMoveItem) {
        final LocalRoot source = ((SmartMoveItem) item).getMove().getSource();
        final LocalRoot target = item.getPath().getPath();

        // both source and target of the move are added to the commit paths
        client.addSources(Collections.singletonList(source.getFile()), target.getFile(), true, false, true, true, null);

        commitPaths.add(source);
        commitPaths.add(target);
      } else if (item instanceof CaseChangedItem) {
        final LocalRoot target = item.getPath().getPath();
        CaseSensitiveRenamer.restorePristine(target, context);
        commitPaths.add(target);
      } else if (item instanceof EmptyParentItem) {
        final EmptyParentItem emptyParentItem = (EmptyParentItem) item;
        final Set subsetItems = commitEmptyParent(emptyParentItem.getPath(), context, reporter, state, cancelToken);
        commitPaths.addAll(subsetItems);
      } else {
        // Only SmartMoveItem, CaseChangedItem and EmptyParentItem are accepted here, because every
        // unmatched kind from the loop above lands in otherItems.
        throw new BugException();
      }

      // Cancellation is checked after each item, so an item already started always finishes its
      // preparation.
      cancelChecker.checkCancelled();
    }
    // If nothing was collected, commitSet is not called and the group yields no revisions.
    if (commitPaths.isEmpty()) {
      Log.logInfo("Nothing to commit");
      reporter.info("Nothing to commit");
      return Collections.emptyList();
    }

    Log.logInfo("Committing " + commitPaths + " with (keepLocks=" + keepLocks +")");

    // The commit stage takes the remaining range, prepareCount to actionCount.
    RangeSplitter.split(state, prepareCount, actionCount, actionCount).setText(DialogMessages.withEllipsis("Committing files"));

    final List commitResult = new ArrayList();
    // CommittedRevisionCollector appends each reported revision to commitResult, which this method
    // returns.
    client.commitSet(commitPaths,
                     Depth3.EMPTY,
                     keepLocks,
                     true,
                     null,
                     null,
                     new CommitMessageValidator(changeSetLabel),
                     new CommittedRevisionCollector(this, commitResult));

    // commitSet may still report no revision, and that is reported as nothing to commit.
    if (commitResult.isEmpty()) {
      Log.logInfo("Nothing to commit");
      reporter.info("Nothing to commit");
    }

    return commitResult;
  }

  // collects the unversioned path and its unversioned parents up to the working copy root
  @SneakyThrows
  private static Set collectUnlockedPaths(@NotNull final LocalRoot path,
                                           @NotNull SvnClientAdapter client,
                                           @NotNull final CommitRootFinder commitRootFinder) {
    // The commit root itself is excluded. When no root is found, the walk continues until
    // getParent returns null, and only files that FileLocator says are unmanaged are kept.
    final LocalRoot commitRoot = commitRootFinder.findCommitRoot(path);
    final Set unlockedPaths = new HashSet();
    for (LocalRoot current = path; current != null && !(commitRoot != null && current.equals(commitRoot)); current = current.getParent(false)) {
      if (!FileLocator.isManaged(current.getFile(), client)) {
        unlockedPaths.add(current);
      }
    }
    return unlockedPaths;
  }

  private static Set getDefaultStates() {
    return NodeStatus2.of(NodeStatus2.ADDED,
                          NodeStatus2.ADDED_WITH_MERGE,
                          NodeStatus2.COPIED,
                          NodeStatus2.MERGED,
                          NodeStatus2.MODIFIED,
                          NodeStatus2.MOVED,
                          NodeStatus2.REMOVED,
                          NodeStatus2.REPLACED,
                          NodeStatus2.UNCHANGED);
  }

  private static Set getExtendedStates() {
    return NodeStatus2.plus(getDefaultStates(), NodeStatus2.UNVERSIONED, NodeStatus2.MISSING);
  }

  private static Set getDefaultNodeKinds() {
    return ChangeType.of(ChangeType.REMOVED,
                          ChangeType.ADDED,
                          ChangeType.COPIED,
                          ChangeType.MODIFIED,
                          ChangeType.REPLACED,
                          ChangeType.MOVED,
                          ChangeType.UNCHANGED);
  }

  private static Set getExtendedNodeKinds() {
    return ChangeType.of(getDefaultNodeKinds(), ChangeType.UNVERSIONED, ChangeType.MISSING);
  }

  /**
   * The ignored paths collected from every filter go to updateAll in one call.
   */
  private static void unlockPaths(final Set unlockPaths,
                                   SvnClientAdapter client) {
    Log.logInfo("Unlocking " + unlockPaths);
    client.updateAll(unlockPaths, false);
  }

  /**
   * Walks the immediate children with LockableEntryCollector. If any child is collected, the
   * parent is skipped and nothing is returned; otherwise the parent is passed to addFile and
   * becomes the only path returned.
   */
  private static Set commitEmptyParent(final ChangeTarget path,
                                        final Context context,
                                        ResultHandler2 reporter,
                                        CommandRequest state,
                                        CancelToken cancelToken) {
    final Set unversionedLocal = new HashSet();

    final File emptyParent = path.getFile();
    final WorkingCopyPathResolver pathMap =
        WorkingCopyPathResolver.create(FileLocator.findRoot(emptyParent, context), "");
    FileLocator.walk(emptyParent, false, Depth3.IMMEDIATES,
         new LockableEntryCollector(unversionedLocal, pathMap, path), context, Policy.DEFAULT);

    if (unversionedLocal.size() > 0) {
      Log.logInfo("Skipping non-empty parent " + path);
      return Collections.emptySet();
    }

    // This client reports only to the progress reporter, not to execute's notification collector,
    // so its notifications do not reach postCommitHandler.
    final SvnClientAdapter client = context.createClient(reporter.getProgress(state, cancelToken));
    client.addFile(path.getPath(), false, false);

    return Collections.singleton(path.getPath());
  }

}
