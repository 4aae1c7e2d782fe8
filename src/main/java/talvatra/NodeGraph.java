/*
 * Converts a revision history tree into BranchFilter nodes. create flattens and sorts the
 * RevisionNode4 tree, creates a filter for each root or copied node, and reuses the parent's
 * filter for plain continuations. It also records the filter whose revision equals the target URL.
 * The result keeps the filter set, a map from history node to filter, and that target filter as
 * root. The reuse step looks up the parent's filter in the map, so the sorted order must place
 * each parent before its children.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeGraph {
  @NotNull
  private final Set nodes;
  @NotNull
  private final Map nodeMap;
  @NotNull
  private final BranchFilter root;

  public static NodeGraph create(@NotNull RevisionNode4 node, @NotNull RepoUrl repositoryRoot, @Nullable BranchLayout layout, @NotNull RepoUrl target, @NotNull PathFormatter formatter) {
    @NotNull
    final List sortedNodes = RevisionNode4.flatten(node);
    HistoryNodes.sort(sortedNodes);

    final Map nodeMap = new HashMap();
    final Set nodes = new HashSet();
    BranchFilter branchNode = null;
    final StringBuilder debug = new StringBuilder();
    for (RevisionNode4 node2 : (List<RevisionNode4>) sortedNodes) {
      @NotNull
      BranchFilter branchNode2;
      @NotNull final RepositoryPath path = node2.getPathRevision().getPath();
      final RevisionNode4 parent = node2.getParent();
      // A root node, or any node with a copy source, gets a new filter; a copied node passes its
      // parent's path so its caption can show where it diverged. A node without a source shares
      // its parent's filter.
      if (parent == null) {
        branchNode2 = createNode(path, null, repositoryRoot, layout, target, formatter);
      }
      else if (node2.getSource() != null) {
        branchNode2 = createNode(path, parent.getPathRevision().getPath(), repositoryRoot, layout, target, formatter);
      }
      else {
        branchNode2 = (BranchFilter) Log2.requireNonNull(nodeMap.get(parent));
      }
      // The peg revision is set only while it is still null. A shared filter therefore keeps the
      // revision found by the earliest node in the sorted order.
      @Nullable final Long take = findRevisionNumber(node2.getContext(), path, repositoryRoot);
      if (branchNode2.getPegRevision() == null && take != null) {
        branchNode2.setPegRevision(take);
      }
      // If more than one filter matches the target, the last one in sorted order becomes root.
      if (branchNode2.getRevision().equals(target)) {
        branchNode = branchNode2;
      }
      nodes.add(branchNode2);
      nodeMap.put(node2, branchNode2);
      debug.append(node2.getPathRevision() + " [" + node2.getSource() + "] " + (branchNode2 != null ? branchNode2.getDisplayName() : "<none>") + "\n");
    }
    debug.insert(0, "Invocation: " + target + "\nRoot: " + node.getPathRevision() + "\nRepository Root: " + repositoryRoot + "\n\nNodes:\n");

    // When no filter matched the target, the exception carries the invocation URL, the root path
    // revision, the repository root and one line per node.
    if (branchNode == null) {
      throw new BugException(debug.toString());
    }
    return new NodeGraph(nodes, nodeMap, Log2.requireNonNull(branchNode));
  }

  /**
   * Returns the entry's revision when any changed path, made relative to base, was ADDED at the
   * location itself or at one of its ancestors. For example, adding /branches/x matches location
   * /branches/x/src. Otherwise it returns null.
   */
  @Nullable
  public static Long findRevisionNumber(LogEntry3 revision, RepositoryPath location, RepoUrl base) {
    for (ChangedPath path : (List<ChangedPath>) revision.getChangedPaths()) {
      @NotNull final RepositoryPath transplanted = Log2.requireNonNull(path.getPath().getRelativePath(base));
      if (path.getAction() == ChangeAction2.ADDED && transplanted.isAncestorOrSelf(location)) {
        return revision.getRevision();
      }
    }
    return null;
  }

  private NodeGraph(Set nodes, Map nodeMap, @NotNull BranchFilter root) {
    this.nodes = nodes;
    this.nodeMap = nodeMap;
    this.root = root;
  }

  /**
   * Looks up the filter that create recorded for the given history node.
   */
  @NotNull
  public BranchFilter getNode(RevisionNode4 node) {
    return (BranchFilter) nodeMap.get(node);
  }

  @NotNull
  public Set getNodes() {
    return Collections.unmodifiableSet(nodes);
  }

  @NotNull
  public BranchFilter getRoot() {
    return root;
  }

  /**
   * If a layout recognises both this location and the target, the filter is titled by its branch
   * name ("trunk" when there is none) and flagged as a tag for BranchKind.TAG. Its caption then
   * compares the branch's relative path with the target's. Otherwise the formatter's display name
   * is used without a tag flag, and branchRoot is compared with itself, so only a differing parent
   * produces a caption.
   */
  private static BranchFilter createNode(@NotNull RepositoryPath branchRoot, @Nullable RepositoryPath parent, @NotNull RepoUrl base, @Nullable BranchLayout layout, @NotNull RepoUrl target, @NotNull PathFormatter formatter) {
    final RepoUrl location = base.append(branchRoot);

    @Nullable final BranchLocation branch;
    @Nullable final BranchLocation selected;
    if (layout != null) {
      branch = layout.getBranchLocation(location);
      selected = layout.getBranchLocation(target);
    }
    else {
      branch = null;
      selected = null;
    }

    // A filter is marked as used for the invocation only when its full location equals the target
    // URL exactly.
    final boolean usedAsBranch = Objects.equals(location, target);
    final String displayName = formatter.format(location);

    if (branch != null && selected != null) {
      final String title = branch.getBranchName() != null ? branch.getBranchName() : "trunk";

      final RepositoryPath from = selected.getRelativePath();
      final RepositoryPath to = branch.getRelativePath();

      final String caption = getDifferingLabel(to, from, parent);
      return new BranchFilter(location, branch, title, caption, title, branch.getKind() == BranchKind.TAG, usedAsBranch);
    }
    else {
      final String caption = getDifferingLabel(branchRoot, branchRoot, parent);
      return new BranchFilter(location, branch, displayName, caption, null, false, usedAsBranch);
    }
  }

  /**
   * Returns null when both paths are equal and the parent is absent or equal to them,
   * otherwise the relative string of the first path.
   */
  @Nullable
  private static String getDifferingLabel(RepositoryPath from, RepositoryPath to, @Nullable RepositoryPath parent) {
    if (from.equals(to) && (parent == null || from.equals(parent))) {
      return null;
    }
    return RepositoryPaths.toRelativeString(from);
  }
}
