/*
 * Fills a map from files to shell statuses for a batch of paths, reading folder states inside one
 * index transaction and pushing indexing requests to the queue when those states are missing or
 * stale. process rejects the whole batch on the first filtered path, otherwise computes each path
 * and then each parent not yet in the map. For every file, updateStatus consults the node cache,
 * then fetchNode, which chains resolveParent, indexDirectory and resolveState; any of them
 * returning null ends in UNKNOWN. The three timed caches are shared by all calls of one handler,
 * and resolveState's lock is shared by all handlers.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;

/**
 * Answers shell status requests from the status cache, starting indexing when a folder has not
 * been indexed yet. Results are cached: node status for 1 s, the directory-change check for 10 s,
 * and the client cache store for 1 s.
 */
public final class ShellStatusHandler implements StatesHandler {
  private static final Logger2 LOG = Loggers.getLogger("statuscache.shellintegration");
  /**
   * Static, so one lock covers resolveState across every handler instance.
   */
  private static final Object indexLock = new Object();
  /**
   * Never locked on; it only serves as the single key of lookupCache.
   */
  private static final Object checkLock = new Object();
  private final StatusCache context;
  private final IndexQueue indexer;
  private final CachePreferences filter;
  private final FileScanner fileScanner;
  /**
   * Maps File to ShellStatus; a hit skips all index reads for that file.
   */
  private final TimedCache nodeCache;
  /**
   * Maps File to Boolean.TRUE once fetchNode has removed that file's pending changes.
   */
  private final TimedCache dirCache;
  /**
   * Holds one SvnClientConfig under the checkLock key.
   */
  private final TimedCache lookupCache;

  public ShellStatusHandler(StatusCache context, IndexQueue indexer, CachePreferences filter, FileScanner fileScanner) {
    this.context = context;
    this.indexer = indexer;
    this.filter = filter;
    this.fileScanner = fileScanner;
    // Lifetimes are in milliseconds.
    this.nodeCache = new TimedCache(1000L);
    this.dirCache = new TimedCache(10000L);
    this.lookupCache = new TimedCache(1000L);
    // Every indexer task drops the node and directory caches so that stale states are not served.
    this.indexer.submitAll(new StatusCacheListener(this));
  }

  @Override
  public synchronized boolean process(List paths, List files, Map statuses) {
    // One transaction is shared by every lookup in the batch.
    IndexSession session = context.openTransaction();

    try {
      Iterator iterator = paths.iterator();

      while (iterator.hasNext()) {
        String filePath = (String) iterator.next();
        if (!filter.accept(SvnPath.fromString(filePath))) {
          // Entries already written for earlier paths stay in statuses and files.
          return false;
        }

        File file = new File(filePath);
        if (files != null) {
          files.add(file);
        }

        updateStatus(file, statuses, indexer, session, nodeCache, fileScanner, dirCache, lookupCache);
      }

      // Parents are done in a second pass, so a parent that was itself one of the paths already
      // has its status and is skipped.
      iterator = paths.iterator();

      while (iterator.hasNext()) {
        String filePath = (String) iterator.next();
        File file = new File(filePath);
        File parent = file.getParentFile();
        // A path with no parent, such as a filesystem root, adds nothing here.
        if (parent != null && statuses.get(parent) == null) {
          // This computes the parent directory's status when it is not yet in the result map.
          updateStatus(parent, statuses, indexer, session, nodeCache, fileScanner, dirCache, lookupCache);
        }
      }

      return true;
    } finally {
      // The transaction is always closed, including on an early rejection.
      session.close(false);
    }
  }

  public void reset() {
    clearCaches();
  }

  /**
   * Leaves lookupCache untouched, so a cached client config lives out its own 1 s after a reset.
   */
  final void clearCaches() {
    this.nodeCache.clear();
    this.dirCache.clear();
  }

  /**
   * UNKNOWN is cached when no entry is found. Exceptions leave result null, so nothing is cached
   * or reported for that file.
   */
  private static void updateStatus(File file, Map statuses, IndexQueue indexer, IndexSession session, TimedCache
      nodeCache, FileScanner fileSystem, TimedCache dirCache, TimedCache lookupCache) {
    ShellStatus result = null;
    synchronized (nodeCache) {
      result = (ShellStatus) nodeCache.get(file);
    }

    try {
      // A cached hit returns here, and the finally block still writes it back to both maps.
      if (result != null) {
        return;
      }

      // checkLock is used only as a fixed key, so one shared SvnClientConfig is reused for up to 1 s.
      SvnClientConfig cache = (SvnClientConfig) lookupCache.get(checkLock);
      if (cache == null) {
        cache = SvnClientConfig.create();
        lookupCache.put(checkLock, cache);
      }

      // A new factory per file over the shared config, closed as soon as fetchNode returns or
      // throws.
      SvnClientFactory factory = new SvnClientFactory(cache);

      NodeEntry entry;
      try {
        entry = fetchNode(file, indexer, session, fileSystem, dirCache, factory);
      } finally {
        factory.close();
      }

      if (entry == null) {
        result = ShellStatus.UNKNOWN;
        // This return passes through the finally block, which records UNKNOWN.
        return;
      }

      StatusEntry info = toStatusInfo(file, entry);
      // A directory whose own text status is NORMAL but whose state is complete is reported as
      // MODIFIED.
      if (info.getKind() == NodeKind2.DIR && info.getTextStatus() == NodeStatus.NORMAL) {
        // Looks up the directory's own folder state, not that of its parent.
        FolderState state = session.getState(SvnPath.fromFile(file));
        if (state != null && state.isComplete()) {
          info = StatusEntry.create(info.getPath().toFile(), info.getKind(), NodeStatus.MODIFIED, info.getPropStatus(),
              info.isCopied(), info.isLocked(), info.getVersionState());
        }
      }

      result = ShellStatus.fromInfo(info);
    } finally {
      // An exception thrown above is not caught here; it leaves process, whose finally still
      // closes the session.
      if (result != null) {
        nodeCache.put(file, result);
        statuses.put(file, result);
      }

    }
  }

  /**
   * Returns null when the file is not versioned or indexing cannot be scheduled. At most once per
   * 10 s per file, it computes pending changes and removes their work items.
   */
  private static NodeEntry fetchNode(File file, IndexQueue indexer, IndexSession session, FileScanner fileScanner,
                                     TimedCache dirCache, SvnSessionFactory factory) {
    SvnPath path = SvnPath.fromFile(file);
    // The state returned by getParent for the path, read before anything is requested from the
    // indexer.
    FolderState state = session.getParent(path);
    state = resolveParent(state, file, indexer, session, fileScanner);
    if (state == null) {
      return null;
    } else {
      state = indexDirectory(state, file, indexer, session, factory);
      if (state == null) {
        return null;
      } else {
        state = resolveState(state, file, indexer, session);
        if (state == null) {
          return null;
        } else {
          // Boolean.TRUE.equals treats a missing or expired entry as not yet checked.
          if (!Boolean.TRUE.equals(dirCache.get(file))) {
            Collection changes = StateDiff.computeChanges(path, true, DepthMode.FILES, session, true);
            Iterator iterator = changes.iterator();

            while (iterator.hasNext()) {
              IndexRequest item = (IndexRequest) iterator.next();
              // Pending changes found for the path are taken back out of the indexer queue with
              // LOW mode.
              indexer.remove(item, RequestMode.LOW);
            }

            dirCache.put(file, Boolean.TRUE);
          }

          // May be null when the folder has no entry for the path, which updateStatus turns into
          // UNKNOWN.
          return state.getEntry(path);
        }
      }
    }
  }

  /**
   * If no parent state exists and the directory is versioned, indexing of the parent is offered at
   * high priority and the parent state is read again.
   */
  private static FolderState resolveParent(FolderState state, File file, IndexQueue indexer, IndexSession session,
                                           FileScanner fileScanner) {
    if (state != null) {
      return state;
    } else {
      // A file's versioned check is made on its containing directory.
      File dir = file.isDirectory() ? file : file.getParentFile();
      if (!fileScanner.isVersioned(dir)) {
        return null;
      } else {
        // The request is non-recursive and always targets the parent, even for a directory; for
        // example /wc/src/a.txt asks for /wc/src. A path without a parent requests itself.
        IndexRequest item = new IndexRequest(SvnPath.fromFile(file.getParentFile() != null ? file.getParentFile() : file), false);
        // If the queue refuses the request the file gets no status; otherwise the parent state is
        // read again, and may still be null.
        return !indexer.offer(item, RequestMode.HIGH) ? null : session.getParent(SvnPath.fromFile(file));
      }
    }
  }

  /**
   * For an unindexed directory, schedules recursive indexing of the working-copy root if that root
   * has no state. It returns null only when no root path is found.
   */
  private static FolderState indexDirectory(FolderState state, File file, IndexQueue indexer, IndexSession session,
                                            SvnSessionFactory factory) {
    // Files need no root indexing, so the state passes straight through.
    if (!file.isDirectory()) {
      return state;
    } else if (isIndexed(file, indexer, session)) {
      return state;
    } else {
      // Strips any admin-directory part, so a path inside it is handled as its working copy.
      File root = findWcRoot(file);
      if (root == null) {
        return null;
      } else if (isIndexed(root, indexer, session)) {
        return state;
      } else {
        // Walks up from the stripped path to the topmost folder that still resolves as a working
        // copy.
        File wcRoot = findRoot(root, factory);
        if (wcRoot == null) {
          return state;
        } else {
          SvnPath rootPath = SvnPath.fromFile(wcRoot);
          // The root already has a folder state, so no recursive request is made.
          if (session.getState(rootPath) != null) {
            return state;
          } else {
            IndexRequest item = new IndexRequest(rootPath, true);
            if (indexer.remove(item, RequestMode.LOW)) {
              LOG.warn("Indexing " + wcRoot);
            }

            // The state passed in is returned whether or not the queue took the request.
            return state;
          }
        }
      }
    }
  }

  /**
   * A state that has not been indexed yet counts as indexed once indexing is queued. When it has
   * indexed children, it is reindexed non-recursively and each child is reindexed recursively.
   */
  private static boolean isIndexed(File file, IndexQueue indexer, IndexSession session) {
    // A folder with no state at all counts as not indexed.
    FolderState state = session.getState(SvnPath.fromFile(file));
    if (state == null) {
      return false;
    } else if (state.getFreshness() != Freshness.NOT_YET_INDEXED) {
      return true;
    } else {
      // URLs of child entries that already have their own folder state.
      List children = new ArrayList();
      Iterator it = state.getEntries().iterator();

      while (it.hasNext()) {
        NodeEntry entry = (NodeEntry) it.next();
        FolderState child = session.getState(entry.getUrl());
        if (child != null) {
          children.add(child.getUrl());
        }
      }

      IndexRequest item;
      Iterator childIterator;
      if (children.isEmpty()) {
        // With no indexed children the whole folder is requested recursively.
        item = new IndexRequest(SvnPath.fromFile(file), true);
        if (indexer.remove(item, RequestMode.LOW)) {
          LOG.warn("Indexing " + file);
        }
      } else {
        LOG.warn("Splitting up indexing for " + file);
        // Marking the folder OBSOLETE_SELF lets resolveState request a refresh of this level only.
        state.updateState(Freshness.OBSOLETE_SELF, true, state.getRevision());
        item = new IndexRequest(SvnPath.fromFile(file), false);
        if (indexer.remove(item, RequestMode.LOW)) {
          LOG.warn("Indexing (non-recursively) " + file);
        }

        for (childIterator = children.iterator(); childIterator.hasNext(); ) {
          SvnPath path = (SvnPath) childIterator.next();
          item = new IndexRequest(path, true);
          if (indexer.remove(item, RequestMode.LOW)) {
            LOG.warn("Indexing child " + path);
          }
        }
      }

      // True even when the queue took none of the requests.
      return true;
    }
  }

  private static FolderState resolveState(FolderState state, File file, IndexQueue indexer, IndexSession session) {
    // Checking freshness and offering work are done under one lock, so concurrent callers see a
    // consistent state.
    synchronized (indexLock) {
      Freshness level = state.getFreshness();
      // Any other freshness is served as is, without a request.
      if (level != Freshness.NOT_YET_INDEXED && level != Freshness.OBSOLETE_SELF) {
        return state;
      }
      // Only this folder level is requested, not its subtree.
      IndexRequest suggest = new IndexRequest(state.getUrl(), false);
      if (!indexer.offer(suggest, RequestMode.HIGH)) {
        return null;
      }
    }
    // Read again outside the lock; the state may still not be indexed by now.
    return session.getParent(SvnPath.fromFile(file));
  }

  private static StatusEntry toStatusInfo(File file, NodeEntry entry) {
    return StatusEntry.create(file, entry.getKind(), entry.getStatus(), entry.getDepth(), entry.isLocked(), entry.isConflicted(), entry.getPropStatus());
  }

  /**
   * Walks upward while each parent still resolves as a working copy, returning the topmost one.
   * Returns null if dir itself fails.
   */
  private static File findRoot(File dir, SvnSessionFactory factory) {
    try {
      File root = FileLocator.locate(dir, factory);

      // Each step moves to the parent of the latest located root and stops at the first path that
      // fails or has no parent; the last success is kept.
      for (File current = root.getParentFile(); current != null; current = root.getParentFile()) {
        try {
          root = FileLocator.locate(current, factory);
        } catch (SubversionException e) {
          break;
        }
      }

      return root;
    } catch (SubversionException e) {
      return null;
    }
  }

  /**
   * For a path inside the admin directory, returns the directory that contains it; any other path
   * is returned unchanged.
   */
  private static File findWcRoot(File dir) {
    // A name that merely contains the admin directory name starts the walk, but the walk stops
    // only at an exact match.
    if (!dir.getName().contains(AdminDirectory.adminDirectoryName)) {
      return dir;
    } else {
      File current;
      for (current = dir; current != null && !current.getName().equals(AdminDirectory.adminDirectoryName); current = current.getParentFile()) {
      }

      // For a path wc/A/p, where A is the admin directory name, the walk stops at wc/A and returns
      // wc; with no exact match the input comes back unchanged.
      return current == null ? dir : current.getParentFile();
    }
  }
}
