/*
 * Resolves a root node's repository location and then loads and expands the picker tree along the
 * requested paths. When the root node has no parent entry yet, execute opens the repository,
 * stores any redirected URL and the repository root URL, and may switch the node's revision. It
 * then tries ancestors of the node's location from the top down, calling locate for each and
 * stopping at the first success. A failure is rethrown once it is not recoverable or no ancestor
 * is left. locate scans each node on the way to every requested path, and finish runs selection
 * and expansion synchronously on the SWT thread; the tree is reloaded and the final target
 * selected even when scanning fails.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.miratra.app.gui.SwtThreads;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LocateOperation extends SubversionTask {
  private final RootNode rootNode;
  private final Set extraPaths;
  private final Long revision;
  private final RepositoryPicker picker;
  /**
   * Optional path joined below the tried relative location to give the final selection target;
   * null means the relative location itself is the target.
   */
  private final RepositoryPath prefix;

  public static LocateOperation create(@NotNull RootNode rootNode, RepositoryPath path, @NotNull List todo, Long revision, @NotNull RepositoryPicker callback, @NotNull ClientContext2 client, @NotNull DialogDisplayer displayer) {
    Set set = new HashSet(todo);
    if (path != null) {
      set.add(path);
    }
    return new LocateOperation(rootNode, set, revision, path, callback, client, displayer);
  }

  private LocateOperation(@NotNull RootNode rootNode, @NotNull Set extraPaths, Long revision, RepositoryPath prefix, @NotNull RepositoryPicker callback, @NotNull ClientContext2 client, @NotNull DialogDisplayer displayer) {
    super(client, displayer);
    this.rootNode = rootNode;
    this.extraPaths = extraPaths;
    this.revision = revision;
    this.picker = callback;
    this.prefix = prefix;
  }

  @Override
  public EdtRunnable execute(final Context context, final CommandRequest todo, final CancelToken callback) throws ClientException, SubversionException {
    RepoUrl path;
    // Only a root node without a parent entry opens the repository; later runs reuse the stored
    // parent entry and skip the network round trip.
    if (this.rootNode.getParentEntry() == null) {
      RepoUrl requested = this.rootNode.getEntry();
      RemoteRepository repository = context.open(requested, callback);

      RepoUrl resolved = repository.getUrl();
      // When the opened repository reports a different URL, the node's entry is replaced so that
      // resolving against the root URL below uses the redirected location.
      if (!Objects.equals(requested, resolved)) {
        log.debug(requested + " redirects to " + resolved);
        this.rootNode.setEntry(resolved);
      }

      path = repository.getRootUrl();
      this.rootNode.setParentEntry(path);
      // With an explicit revision, the requested URL is looked up at the node's current revision,
      // and the node takes the given revision only if nothing exists there.
      if (this.revision != null) {
        NodeType type = repository.getInfoByUrl(requested, this.rootNode.getRevision());
        if (type == NodeType.NONE) {
          this.rootNode.setRevision(this.revision);
        }
      }
    } else {
      path = this.rootNode.getParentEntry();
    }

    RepoUrl url = this.rootNode.getEntry();
    // Path of the node's entry below the repository root URL; resolveLocation falls back to
    // case-insensitive matching when the plain comparison fails.
    RepositoryPath parentPath = resolveLocation(path, url);
    final List paths = RepositoryPaths.getAncestors(parentPath);

    // Starts at the topmost ancestor and goes deeper while access is refused.
    while (true) {
      // Each attempt consumes one ancestor, so the list shrinks until the catch block below runs
      // out of candidates and rethrows.
      RepositoryPath currentPath = (RepositoryPath) paths.remove(0);
      // For example, with a parent path a/b/c and current ancestor a, relative is b/c and the
      // node's entry is moved to the root URL plus a.
      RepositoryPath relative = parentPath.requireRelativeTo(currentPath);
      RepositoryPath target = this.prefix != null ? RepositoryPath.join(relative, this.prefix) : relative;
      // The entry is reassigned before every attempt, so after a refused attempt the next one
      // starts from the next deeper ancestor.
      this.rootNode.setEntry(path.resolve(currentPath));

      // Paths to load are every ancestor of the relative location plus each extra path placed
      // under it.
      Set targetPaths = new HashSet();
      targetPaths.addAll(RepositoryPaths.getAncestors(relative));
      Iterator iterator = this.extraPaths.iterator();

      while (iterator.hasNext()) {
        RepositoryPath temp = (RepositoryPath) iterator.next();
        targetPaths.add(RepositoryPath.join(relative, temp));
      }

      try {
        locate(this.rootNode, new AuthnResult(target, targetPaths), this.picker, callback, todo, context);
        return null;
      } catch (SubversionException e) {
        // Only recoverable errors lead to another attempt, and only while deeper ancestors remain.
        boolean recoverable = TalvaTraException.isRecoverable(e);
        if (!recoverable || paths.size() <= 0) {
          throw e;
        }

        log.info("Can't access " + path + " at " + currentPath + "; retrying with deeper path.");
      }
    }
  }

  /**
   * Tries an exact relative-path match, then both URLs lowercased, then the URL also trimmed. The
   * trimmed match returns the root path rather than a computed relative path, and when all three
   * fail a BugException carries both strings with their UTF-8 bytes in hex.
   */
  @NotNull
  private static RepositoryPath resolveLocation(@NotNull RepoUrl path, @NotNull RepoUrl url) throws TalvaTraException {
    RepositoryPath r = url.getPathRelativeTo(path);
    if (r != null) {
      return r;
    }

    RepoUrl lowerUrl = RepoUrl.parse(url.asString().toLowerCase());
    RepoUrl lowerPath = RepoUrl.parse(path.asString().toLowerCase());
    r = lowerUrl.getPathRelativeTo(lowerPath);
    if (r != null) {
      return r;
    }

    RepoUrl trimmedUrl = RepoUrl.parse(url.asString().toLowerCase().trim());
    if (trimmedUrl.getPathRelativeTo(lowerPath) == null) {
      throw new BugException(
          url.asString() + "(" + StringUtils.appendHex(url.asString().getBytes(StandardCharsets.UTF_8), new StringBuilder()) + ")\n" +
              path.asString() + "(" + StringUtils.appendHex(path.asString().getBytes(StandardCharsets.UTF_8), new StringBuilder()) + ")");
    }

    return RepositoryPath.root;
  }

  /**
   * On the SWT thread it refreshes the picker, then selects the nearest existing ancestor of
   * current only if the tree selection still equals previous or previous is null. A null current
   * finds no ancestor, so then a non-null expanded path is only expanded to, and otherwise the
   * root path is expanded. Every call ends with selectRoot.
   */
  private static void finish(final RepositoryPath current, final RepositoryPath expanded, final RepositoryPath previous, @NotNull final RepositoryPicker callback) {
    SwtThreads.runSync(() -> {
      callback.refreshSelection();
      RepositoryPath existing = findExistingAncestor(current, callback);
      if (existing != null) {
        RepositoryNode node = lookupNode(existing, callback);
        if (previous == null || Objects.equals(currentPath(callback), previous)) {
          callback.selectNode(existing, node);
        }
      } else if (expanded != null) {
        lookupNode(expanded, callback);
      } else {
        callback.selectPath(RepositoryPath.root);
      }

      callback.selectRoot();
    }, callback.getTreeView());
  }

  /**
   * findNode expands the tree along the path as it searches; a null result fails the
   * requireNonNull check.
   */
  @NotNull
  private static RepositoryNode lookupNode(RepositoryPath path, RepositoryPicker callback) {
    RepositoryNode n = Log2.requireNonNull(callback.findNode(callback.getRootNode(), path));
    return n;
  }

  /**
   * Walks up from current and returns the first path that either has a node in the selected root
   * with isSorted() true, or whose parent node has a child with the same name. Returns null when
   * the walk passes the top without a match.
   */
  @Nullable
  private static RepositoryPath findExistingAncestor(RepositoryPath current, @NotNull RepositoryPicker callback) {
    RepositoryNode node;
    for (; current != null; current = current.getParent()) {
      node = (RepositoryNode) Log2.requireNonNull(callback.getSelection());
      RepositoryNode match = NodeLocator.find(node, current);
      if (match == null || !match.isSorted()) {
        RepositoryPath parent = current.getParent();
        if (parent != null) {
          RepositoryNode parentNode = NodeLocator.find(node, parent);
          if (parentNode != null && NodeLocator.findChild(parentNode, current.getName()) != null) {
            return current;
          }
        }
      } else {
        return current;
      }
    }

    return current;
  }

  /**
   * Cancellation is checked before any work. The selection is captured first, so finish can skip
   * re-selecting when the user changes it during the scan.
   */
  private static void locate(@NotNull RootNode rootNode, @NotNull AuthnResult result, @NotNull RepositoryPicker picker, CancelToken callback, @NotNull CommandRequest todo, @NotNull Context context) throws ClientException, SubversionException {
    ProgressCancelledException.checkCancelled(callback, true);
    Set paths = result.getPaths();
    final RepositoryPath previous = currentPath(picker);

    try {
      RepositoryScanner traverser = new RepositoryScanner(rootNode, picker.getContextMenu(), context);
      // Locations already scanned; shared across all requested paths, so a common ancestor is
      // scanned only once.
      Set scanned = new HashSet();

      Iterator iterator = paths.iterator();
      while (iterator.hasNext()) {
        RepositoryPath requested = (RepositoryPath) iterator.next();
        RepositoryPath current = requested;

        // Climbs to the deepest ancestor of the requested path that already has a node in the
        // tree.
        while (NodeLocator.find(rootNode, current) == null) {
          current = current.getParent();
        }

        // Descends one level per step to the child whose location contains the requested path,
        // expanding the tree to each node after scanning it.
        for (RepositoryNode node = NodeLocator.find(rootNode, current); node != null; node = childContaining(node, requested)) {
          if (scanned.add(node.getLocation())) {
            traverser.scan(Collections.singletonList(node), todo, callback);
          }

          finish(null, node.getLocation(), previous, picker);
        }
      }
    } finally {
      picker.reloadTree();
      finish((RepositoryPath) result.getTarget(), null, previous, picker);
    }
  }

  /**
   * Returns the first child from flagA() whose location is the path itself or one of its
   * ancestors, or null when path is null or no child matches.
   */
  @Nullable
  private static RepositoryNode childContaining(RepositoryNode child, @Nullable RepositoryPath path) {
    if (path == null) {
      return null;
    } else {
      List children = child.flagA();
      for (Object aChildren : children) {
        RepositoryNode n = (RepositoryNode) aChildren;
        RepositoryPath loc = n.getLocation();
        RepositoryPath rel = path.relativeTo(loc);
        if (rel != null) {
          return n;
        }
      }

      return null;
    }
  }

  /**
   * Reads the tree's selected value synchronously on the SWT thread; null when nothing is
   * selected.
   */
  @Nullable
  private static RepositoryPath currentPath(RepositoryPicker callback) {
    RepositoryNode n = (RepositoryNode) SwtThreads.callSyncWithCondition(() -> (RepositoryNode) callback.getTreeView().getSelectedValue(), callback.getTreeView());
    return n != null ? n.getLocation() : null;
  }
}
