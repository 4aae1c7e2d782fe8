/*
 * Collects repository identity for working-copy paths during a status walk, then splits a commit
 * request into one ChangeFilter per repository. The visitRemote and visitLocal callbacks fill
 * repoInfoByPath, mapping local files to an ItemKey, so groupChangeSets must run after that walk
 * because it reads only what the map already holds. For each distinct ItemKey it narrows the
 * change items, move groups, file paths and ignored paths to those recorded under that key, and it
 * skips groups left empty. Repositories are numbered by their position after sorting with the
 * supplied order comparator, and that number is passed as the last ChangeFilter argument.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

final class ChangeSetGrouper extends NullStatusListener {

  /**
   * Shared state: the visit callbacks and isInCommitScope record keys here, findRepoInfo caches
   * inherited keys here, and groupChangeSets reads it.
   */
  @NotNull
  private final Map repoInfoByPath = new HashMap();

  @NotNull
  private final NodeFactory repoResolver;

  @Nullable
  private final LocalRoot targetPath;

  /**
   * Package-visible because RepoInfoComparator reads it to order repository keys by their
   * getRevision paths.
   */
  @NotNull
  final Comparator orderComparator;


  @NotNull
  private final Context context;

  public ChangeSetGrouper(@NotNull final NodeFactory repoResolver,
                          @Nullable final LocalRoot targetPath,
                          @NotNull final Comparator orderComparator,
                          @NotNull final Context context) {
    this.repoResolver = repoResolver;
    this.targetPath = targetPath;
    this.orderComparator = orderComparator;
    this.context = context;
  }

  @SneakyThrows
  @Override
  public void visitRemote(final RemoteStatus status) {
    // Remote entries are resolved as files and never take the root branch of visitEntry.
    visitPath(status, NodeType.FILE, false);
  }

  @SneakyThrows
  @Override
  public void visitLocal(final LocalStatus status) {
    // Local entries are resolved as directories, and an unchanged local status forces the root
    // branch, so its own repository key is recorded.
    visitPath(status, NodeType.DIR, status.isUnchanged());
  }

  private void visitPath(final StatusBase status,
                         final NodeType expectedKind,
                         final boolean isRoot) throws TalvaTraException {
    final ChangeTarget localPath = repoResolver.createTarget(status.getTargetFile(), expectedKind);

    visitEntry(localPath, status, isRoot);
  }

  public Set groupChangeSets(final ChangeItemSet changeList,
                              Set changeSets,
                              final Set actualFilePaths,
                              final Set ignoredPaths,
                              Context context) throws TalvaTraException {
    // Precondition: every ignored path must also be among the actual file paths.
    Log2.assertTrue(actualFilePaths.containsAll(ignoredPaths));
    final Map<LocalRoot, ItemKey> pathRepositoryMap = new HashMap<>();
    // Only paths whose file already has a key in repoInfoByPath enter pathRepositoryMap; a path
    // without a key drops out of every group built below.
    collectRepoInfo(changeList, actualFilePaths, repoInfoByPath, pathRepositoryMap);

    // The HashSet removes duplicates, so each repository key appears once however many files share
    // it; the keys come from every recorded file, not only the requested ones.
    final List<ItemKey> repoItems = new ArrayList<>(new HashSet(repoInfoByPath.values()));

    // If no repository key was recorded at all, there is nothing to commit and no filter is
    // returned.
    if (repoItems.isEmpty()) {
      return Collections.emptySet();
    }

    // With a single repository the inputs are passed through unfiltered and its index is 0.
    if (repoItems.size() == 1) {
      final ItemKey repoInfo = repoItems.get(0);
      return Collections.singleton(new ChangeFilter(changeSets,
                                                    actualFilePaths,
                                                    toTarget(repoInfo, context),
                                                    repoInfo,
                                                    changeList,
                                                    null,
                                                    ignoredPaths,
                                                    0));
    }

    // Sorting fixes each repository's index: keys sorted to A, B, C get 0, 1 and 2.
    Collections.sort(repoItems, new RepoInfoComparator(this));

    final Map<ItemKey, Integer> repoToIndexMap = new HashMap<ItemKey, Integer>();
    for (int i = 0; i < repoItems.size(); i++) {
      repoToIndexMap.put(repoItems.get(i), new Integer(i));
    }

    final Set changeFilters = new HashSet();
    for (final ItemKey repoInfo : repoItems) {
      // Every repository works on fresh copies, so filtering one group leaves the originals intact
      // for the next.
      final ChangeItemSet filteredList = new ChangeItemSet(changeList);
      final Set actualChangeSets = new HashSet<>(changeSets);
      final Set filteredPaths = new HashSet<>(actualFilePaths);
      final Set filteredIgnored = new HashSet<>(ignoredPaths);

      // If a.txt maps to key A and b.txt to key B, A's group keeps only a.txt and B's only b.txt.
      final Set allowedPaths = pathsWithRepo(pathRepositoryMap, repoInfo);
      for (ChangeItem item : (Iterable<ChangeItem>) filteredList) {
        if (!allowedPaths.contains(item.getPath().getPath())) {
          filteredList.removeItem(item);
        }
      }
      // A move group survives only if its target and the source and target of every candidate
      // belong to this repository, so a move that spans repositories is dropped from every group.
      for (Iterator iterator = actualChangeSets.iterator(); iterator.hasNext(); ) {
        MoveGroup group = (MoveGroup) iterator.next();
        if (!allowedPaths.contains(group.getTarget())) {
          iterator.remove();
        } else {
          for (MoveCandidate candidate : (List<MoveCandidate>) group.getCandidates()) {
            if (!(allowedPaths.contains(candidate.getSource()) && allowedPaths.contains(candidate.getTarget()))) {
              iterator.remove();
              break;
            }
          }
        }
      }
      for (Iterator iterator = filteredPaths.iterator(); iterator.hasNext(); ) {
        LocalRoot path = (LocalRoot) iterator.next();
        if (!allowedPaths.contains(path)) {
          iterator.remove();
        }
      }
      for (Iterator iterator = filteredIgnored.iterator(); iterator.hasNext(); ) {
        LocalRoot path = (LocalRoot) iterator.next();
        if (!allowedPaths.contains(path)) {
          iterator.remove();
        }
      }
      // A repository recorded during the walk that holds none of the requested paths ends up with
      // four empty collections and gets no filter.
      if (filteredList.isEmpty() && actualChangeSets.isEmpty() && filteredPaths.isEmpty() && filteredIgnored.isEmpty()) {
        continue;
      }
      changeFilters.add(new ChangeFilter(actualChangeSets,
                                         filteredPaths,
                                         toTarget(repoInfo, context),
                                         repoInfo,
                                         filteredList,
                                         null,
                                         filteredIgnored,
                                         repoToIndexMap.get(repoInfo)));
    }
    return changeFilters;
  }

  private void visitEntry(final ChangeTarget path,
                          final StatusBase status,
                          final boolean force) {
    // Ignored entries record nothing.
    if (status.getPresence() == ConflictKind.IGNORED) {
      return;
    }

    final RepoInfo repoInfo = status.getRepoInfo();
    final RepoUrl url = status.getUrl();

    // Non-root, unforced entries are first checked for scope, which may register their working
    // copy root; findRepoInfo then copies the nearest ancestor's key onto this file, and its
    // return value is unused.
    if (!status.getPath().isRoot() && !force) {
      if (!isInCommitScope(path, status)) {
        return;
      }
      findRepoInfo(path.getPath());
    } else {
      // Root or forced entries must exist, and they are recorded with their own key only when the
      // status carries repository info that has a UUID.
      Log2.assertTrue(!path.isMissing());

      if (repoInfo == null) {
        return;
      }
      final String uuid = repoInfo.getUuid();
      if (uuid == null) {
        return;
      }
      final ItemKey repoKey = new ItemKey(path.getPath(), Log2.requireNonNull(url), repoInfo.getRootUrl(), uuid);
      repoInfoByPath.put(path.getFile(), repoKey);
    }
  }

  @SneakyThrows
  private boolean isInCommitScope(ChangeTarget markerPath, final StatusBase tx) {

    // walk up the marker path as many levels as the status path is below its root
    for (RepositoryPath targetPath = tx.getPath(); !targetPath.isRoot(); targetPath = Log2.requireNonNull(targetPath.getParent())) {
      // One parent step per level of the status path: for a status path a/b below its root, the
      // marker moves up twice. A null parent before the status path reaches its root means the
      // entry is out of scope.
      markerPath = markerPath.getParent(false);
      if (markerPath == null) {
        return false;
      }
    }

    final File rootFile = markerPath.getFile();
    final ItemKey expectedRepoInfo = (ItemKey) repoInfoByPath.get(rootFile);
    // Fast path: the root file already has a key whose path equals the marker's path, so no lookup
    // is needed.
    if (expectedRepoInfo != null && expectedRepoInfo.getRevision().equals(markerPath.getPath())) {
      return true;
    }

    // The file reached by walking up must itself be the root that FileLocator finds; otherwise a
    // BugException carries both files.
    final File root = FileLocator.findRoot(rootFile, context);
    if (!root.equals(rootFile)) {
      throw new BugException(root + "\n" + rootFile);
    }
    // Reads the URL, the repository root URL and the UUID for the root through PathResolver2, and
    // requires a non-null UUID.
    final Info info = PathResolver2.getInfo(rootFile, context);
    final RepoUrl reposRootUrl = RepoUrl.of(info.getReposRootUrl());
    final String reposUUID = (String) Log2.requireNonNull((Object) info.getReposUUID());

    final ItemKey rootRepoKey = new ItemKey(repoResolver.createTarget(rootFile, NodeType.DIR).getPath(),
                                            Log2.requireNonNull(RepoUrl.of(info.getUrl())),
                                            reposRootUrl,
                                            reposUUID);
    repoInfoByPath.put(rootFile, rootRepoKey);
    // Iterates over a copy of the key set because the loop writes to the map. Every recorded file
    // below rootFile, excluding rootFile itself, that has no key, or whose key's path is an
    // ancestor of the new root's path as isAncestorOf decides, is moved to the new root key.
    for (File path : new HashSet<File>(repoInfoByPath.keySet())) {
      if (RepositoryPaths.relativize(rootFile, path) != null && !path.equals(rootFile)) {
        final ItemKey actualRepoInfo = (ItemKey) repoInfoByPath.get(path);
        if (actualRepoInfo == null || actualRepoInfo.getRevision().isAncestorOf(rootRepoKey.getRevision(), true)) {
          repoInfoByPath.put(path, rootRepoKey);
        }
      }
    }

    // Any entry that reaches this point counts as in scope.
    return true;
  }

  @Nullable
  private ItemKey findRepoInfo(final LocalRoot path) {
    // Recurses toward the parent until a file with a known key is found, and caches that key at
    // every level on the way back: for a/b/c with only a known, both a/b and a/b/c get a's key.
    final ItemKey existingRepoInfo = (ItemKey) repoInfoByPath.get(path.getFile());
    if (existingRepoInfo != null) {
      return existingRepoInfo;
    }
    final LocalRoot parentPath = path.getParent(true);
    final ItemKey parentItem = findRepoInfo(parentPath);
    if (parentItem != null) {
      repoInfoByPath.put(path.getFile(), parentItem);
    }
    return parentItem;
  }

  private BugtraqConfig toTarget(ItemKey repoInfo,
                                      Context context) throws TalvaTraException {
    // When the caller-supplied targetPath normalises to the same path as the key's, the caller's
    // own instance is used for the BugtraqConfig lookup.
    LocalRoot path = repoInfo.getRevision();
    if (targetPath != null) {
      if (PathNormalizer.normalize(targetPath).equals(PathNormalizer.normalize(path))) {
        path = targetPath;
      }
    }
    return BugtraqConfig.find(context, path);
  }

  private static void collectRepoInfo(final ChangeItemSet changeList,
                                      final Set actualFilePaths,
                                      final Map repoInfoByPath,
                                      final Map pathRepositoryMap) {
    // Both loops look up the same file-keyed map, so a path present in the change list and in
    // actualFilePaths gets the same key twice.
    for (LocalRoot path : (Set<LocalRoot>) collectPaths(changeList)) {
      final ItemKey repoInfo = (ItemKey) repoInfoByPath.get(path.getFile());
      if (repoInfo == null) {
        continue;
      }
      pathRepositoryMap.put(path, repoInfo);
    }
    for (LocalRoot path : (Set<LocalRoot>) actualFilePaths) {
      final ItemKey repoInfo = (ItemKey) repoInfoByPath.get(path.getFile());
      if (repoInfo == null) {
        continue;
      }
      pathRepositoryMap.put(path, repoInfo);
    }
  }

  /**
   * Scans the whole map for every repository and matches keys by equals.
   */
  private static Set pathsWithRepo(final Map pathMap,
                                   final ItemKey target) {
    final Set pathSet = new HashSet();
    for (LocalRoot path : (Set<LocalRoot>) pathMap.keySet()) {
      if (Objects.equals(pathMap.get(path), target)) {
        pathSet.add(path);
      }
    }
    return pathSet;
  }

  /**
   * Change items that share a path collapse into one entry.
   */
  private static Set collectPaths(final ChangeItemSet changeList) {
    final Set changeListClone = new HashSet();
    for (ChangeItem entry : (Iterable<ChangeItem>) changeList) {
      changeListClone.add(entry.getPath().getPath());
    }
    return changeListClone;
  }
}
