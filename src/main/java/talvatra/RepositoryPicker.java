/*
 * Manages the repository tree and file table for one selected root node, marks each node with a
 * location kind derived from the path matcher's layouts, and drives expansion and selection. Setup
 * must run in order: initTree creates treeView, createControl creates the control and contextMenu,
 * and attachStatus creates statusPanel; members that use these fail before then. setSelection and
 * refreshSelection push the root node into the tree and recompute the kinds. submitLocate hands a
 * LocateOperation bound to this picker to a consumer, and that operation calls back into
 * refreshSelection, findNode, selectNode and selectRoot.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryPicker implements RootNodeListener {
  /**
   * Set from restrictTree; when true, refreshSelection also drops layouts that are not relevant to
   * the selected root.
   */
  private final boolean selectFirst;
  private final TreeListener treeListener;
  /**
   * Current root node, possibly null; location kinds are applied to it and to all of its
   * descendants.
   */
  private RootNode selection;
  /**
   * Provides the tree's node filter and one table column, and holds the flag that ReposTreeAdapter
   * toggles.
   */
  private final ExpansionState expansionState = new ExpansionState();
  private final PathMatcher pathMatcher;
  private final DialogDisplayer displayer;
  private final Workspace statusPanel2;
  private final Expirable expirable;
  /**
   * Null until createControl runs.
   */
  private TreeUpdateListener contextMenu;
  private final FormatSource formatSource;
  private FilterAction filterBar;
  private RepositoryModel treeView;
  private final RepositoryContext2 repositoryAccess;
  private final Repositories layoutSettings;
  /**
   * Null until attachStatus runs.
   */
  private ActionSelection statusPanel;

  public RepositoryPicker(ContextConsumer parent, @NotNull RepositoryContext2 access, @NotNull Repositories settings, @NotNull PathMatcher matcher, @NotNull FormatSource format, boolean restrictTree, @NotNull DialogDisplayer displayer, Workspace statusPanel, Expirable expirable) {
    this.formatSource = format;
    this.selectFirst = restrictTree;
    this.repositoryAccess = access;
    this.layoutSettings = settings;
    this.pathMatcher = matcher;
    this.displayer = displayer;
    this.statusPanel2 = statusPanel;
    this.expirable = expirable;
    this.treeListener = new TreeListener(parent, this, displayer, access);
  }

  @Override
  public void onChange() {
    // Runs the refresh synchronously on the SWT thread, so listeners may fire from any thread.
    SwtThreads.runSync(() -> treeView.refresh(), treeView);
  }

  @NotNull
  public DialogDisplayer getDisplayer() {
    return displayer;
  }

  public ActionSelection getStatusPanel() {
    return statusPanel;
  }

  public void setEditable(boolean b) {
    statusPanel.setReadOnly(!b);
  }

  public boolean isEditable() {
    return !statusPanel.isReadOnly();
  }

  @Nullable
  public RepoUrl getSelectedPath() {
    return selection != null ? selection.getEntry() : null;
  }

  public RootNode getSelection() {
    return selection;
  }

  /**
   * Path of the selected entry below its parent entry, or null when the root node or either URL is
   * missing.
   */
  @Nullable
  public RepositoryPath getSelectedTarget() {
    if (selection != null && selection.getEntry() != null && selection.getParentEntry() != null) {
      return selection.getEntry().getPathRelativeTo(selection.getParentEntry());
    } else {
      return null;
    }
  }

  /**
   * A null root is allowed and also clears the tree; statusPanel must already exist.
   */
  public void setSelection(@Nullable RootNode selection) {
    this.selection = selection;
    if (this.selection != null) {
      applyMergeInfo(pathMatcher, this.selection);
    }

    treeView.setRoot(selection);
    statusPanel.update();
  }

  @Nullable
  public ObjectNode2 getRootNode() {
    return treeView.getRootNode();
  }

  public void addListener(PopupMenuHandler handler) {
    treeView.addPopupMenuHandler(handler);
  }

  public void setTablePopupMenuHandler(PopupMenuHandler handler) {
    treeView.setTablePopupMenuHandler(handler);
  }

  public boolean isExpanded() {
    return expansionState.isExpanded();
  }

  public void setExpanded(boolean b) {
    expansionState.setExpanded(b);
  }

  public TreeUpdateListener getContextMenu() {
    return contextMenu;
  }

  public RepositoryModel getTreeView() {
    return treeView;
  }

  public Action2 createFilterBar(boolean clear, Control control1, Control control2) {
    filterBar = new FilterAction(clear, control1, control2);
    return filterBar;
  }

  public Action2 getSelectedNode() {
    return treeView.getAction();
  }

  public void initTree() {
    ColumnModel column = new ColumnModel();

    treeView = RepositoryModel.create(new NodeRenderer(), expansionState.getNodeFilter(), new RepositoryNodeSorter(), column, Collections.singletonList(ColumnProxy.create(column)));
    treeView.setRootVisible(true);
    treeView.setWorkspace(statusPanel2);
    treeView.setChildLoadMode(ChildLoadMode.FIRST_LEVEL);
  }

  public Control getTreeControl() {
    return treeView.getTreeControl();
  }

  public Control createControl(Point size, Composite parent) {
    Control control = treeView.createControl(false, size, parent);
    contextMenu = new TreeUpdateListener(treeView);
    treeView.addTreeListener(treeListener);
    return control;
  }

  public void attachStatus(@NotNull FocusManager focusManager) {
    treeView.initActions();
    statusPanel = new ActionSelection(treeView, this, focusManager, expirable);
  }

  public void reloadTree() {
    treeListener.reload();
  }

  public void submitLocate(RepositoryPath path, @NotNull List todo, Long revision, ContextConsumer callback) {
    callback.accept(LocateOperation.create(selection, path, todo, revision, this, repositoryAccess.getTarget(), displayer));
  }

  /**
   * Must be called on the SWT thread. Kinds are recomputed before the root is reset, and layout
   * pruning runs afterwards only when selectFirst is set.
   */
  public void refreshSelection() {
    SwtThreads.checkSwtThread();
    if (selection != null) {
      applyMergeInfo(pathMatcher, selection);
    }

    treeView.setRoot(selection);
    if (selectFirst && selection != null) {
      removeUnmatched(pathMatcher, selection);
    }

    statusPanel.update();
  }

  /**
   * Collapses every expanded child whose node has isSorted() false and recurses into the others.
   */
  public void selectRoot() {
    pruneTree(treeView.getRootNode());
  }

  /**
   * Expands the tree along the path; the node found is not used.
   */
  public void selectPath(RepositoryPath path) {
    findNode(treeView.getRootNode(), path);
  }

  public void selectNode(RepositoryPath pathOfP, RepositoryNode repositoryNode) {
    RepositoryPath pathofC = pathOfP.getParent();
    // A path directly inside the node's directory is selected as file entry, anything else as tree node.
    if (pathofC == null || !repositoryNode.getLocation().getPath().equals(pathofC.getPath())) {
      ObjectNode2 newNode = treeView.getTreeNode(repositoryNode);
      treeView.deselectAll();
      treeView.selectNode(newNode);
    } else {
      // Picks the first file among flagB() whose path equals the given path; if none matches, the
      // selection is left unchanged.
      List children = repositoryNode.flagB();
      for (Object aChildren : children) {
        FileNode fileNode = (FileNode) aChildren;
        if (fileNode.getPath().getPath().equals(pathOfP.getPath())) {
          // The filter bar, when it exists, is made visible before the file is selected and shown.
          if (filterBar != null) {
            filterBar.setVisible(true);
          }
          treeView.selectFile(fileNode);
          treeView.showSelection();
          break;
        }
      }
    }
  }

  private void pruneTree(ObjectNode2 path) {
    // Collapsed subtrees are not descended into.
    if (treeView.isCollapsed(path)) {
      return;
    }

    List children = path.getChildren();
    for (Object aChildren : children) {
      ObjectNode2 node = (ObjectNode2) aChildren;
      if (!((RepositoryNode) node.requireValue()).isSorted()) {
        treeView.collapse(node);
      } else {
        pruneTree(node);
      }
    }
  }

  // Expands the tree along the target path and returns the deepest node on it.
  @Nullable
  public RepositoryNode findNode(ObjectNode2 path, RepositoryPath target) {
    RepositoryNode n = (RepositoryNode) path.requireValue();
    RepositoryPath location = n.getLocation();
    RepositoryPath relative = target.relativeTo(location);
    // Null only when the target is not at or below this node's location; otherwise a node is
    // always returned.
    if (relative == null) {
      return null;
    } else {
      treeView.expand(path);
      if (target.equals(location)) {
        return n;
      }

      List children = path.getChildren();
      for (Object aChildren : children) {
        ObjectNode2 node = (ObjectNode2) aChildren;
        RepositoryNode found = findNode(node, target);
        if (found != null) {
          return found;
        }
      }

      // Falls back to this node when no child leads further. For example, target a/b under a node
      // at a that has no child b returns the node at a, already expanded.
      return n;
    }
  }

  public void addControl(Action2 control) {
    treeView.addAction(control);
  }

  public void configureColumns(@NotNull TreeDragFilter column, @NotNull DragHandler handler, TransferHandler name) {
    treeView.addDragSource(3, column);
    treeView.addDropTarget(3, handler);
    treeView.setTransferHandler(name);
  }

  public boolean isDisposed() {
    return treeView.isDisposed();
  }

  public Control getControl() {
    return treeView.getControl();
  }

  public Control createTable(Composite parent, Point size) {
    RevisionTable table = new RevisionTable(true, parent);
    table.setHeaderVisible(true);
    table.addColumn(new IconColumn(), true);
    table.addColumn(new RevisionColumn(), true);
    table.addColumn(new SizeColumn(), true);
    table.addColumn(new LastChangedAtColumn(formatSource), true);
    table.addColumn(new LastChangedByColumn(), true);
    table.addColumn(expansionState.createColumn(), true);
    // Rows sort by Relative Directory and then Name by default.
    table.setPreferredSize(size);
    table.setDefaultSorting(new TableSortOrder[]{new TableSortOrder("Relative Directory", false), new TableSortOrder("Name", false)});
    treeView.setTable(table);
    return table.getControl();
  }

  /**
   * Walks a copy of the layouts, so the removeLayout calls cannot disturb the sequence being
   * iterated.
   */
  private static void removeUnmatched(PathMatcher matcher, RootNode root) {
    List branches = new ArrayList(matcher.getLayouts());
    for (Object branch : branches) {
      TagBranchLayout layout = (TagBranchLayout) branch;
      if (!isRelevant(layout, root)) {
        matcher.removeLayout(layout);
      }
    }
  }

  /**
   * Children are handled before their parent. A node gets a null kind when no layout matches its
   * URL or the layout gives no status.
   */
  private static void applyMergeInfo(PathMatcher matcher, RepositoryNode node) {
    List children = node.flagA();
    for (Object aChildren : children) {
      RepositoryNode child = (RepositoryNode) aChildren;
      applyMergeInfo(matcher, child);
    }

    RepoUrl repoUrl = node.getUrl();
    TagBranchLayout layout = matcher.findLayout(repoUrl, false);
    if (layout == null) {
      node.setLocationKind((LocationKind) null);
    } else {
      LocationKind kind = computeMergeStatus(layout, repoUrl);
      if (kind == null) {
        node.setLocationKind((LocationKind) null);
      } else {
        node.setLocationKind(kind);
      }
    }
  }

  /**
   * Without a branch matcher, only the layout's own root URL is ROOT. URLs outside the base URL
   * get null. A URL at the root of a trunk, branch or tag gets that kind, the base URL itself is
   * ROOT, and URLs above, at or inside the branch folders are INTERMEDIATE; anything else is null.
   */
  private static LocationKind computeMergeStatus(TagBranchLayout layout, RepoUrl url) {
    BranchLayout branchLayout = layout.getMatcher();
    if (branchLayout == null) {
      return url.equals(layout.getRoot()) ? LocationKind.ROOT : null;
    } else if (!branchLayout.getBaseUrl().contains(url)) {
      return null;
    } else {
      BranchLocation branchLocation = branchLayout.getBranchLocation(url);
      if (branchLocation != null && branchLocation.getRelativePath().isRoot()) {
        BranchKind branchKind = branchLocation.getKind();
        if (branchKind == BranchKind.TAG) {
          return LocationKind.TAG;
        } else if (branchKind == BranchKind.BRANCH) {
          return LocationKind.BRANCH;
        } else {
          // Any kind other than TAG or BRANCH is asserted to be TRUNK.
          Log2.assertTrue(branchKind == BranchKind.TRUNK);
          return LocationKind.TRUNK;
        }
      } else if (branchLayout.getBaseUrl().equals(url)) {
        return LocationKind.ROOT;
      } else if (branchLayout.isAboveBranchFolders(url)) {
        return LocationKind.INTERMEDIATE;
      } else if (branchLayout.isBranchFolder(url)) {
        return LocationKind.INTERMEDIATE;
      } else {
        return branchLayout.isInsideBranchFolder(url) ? LocationKind.INTERMEDIATE : null;
      }
    }
  }

  /**
   * With no parent entry every layout is kept. A layout rooted strictly above the parent is
   * dropped, one rooted outside the parent is kept, and one rooted at or inside the parent is kept
   * only if the loaded tree reaches its root.
   */
  private static boolean isRelevant(TagBranchLayout layout, RootNode root) {
    RepoUrl parent = root.getParentEntry();
    if (parent == null) {
      return true;
    } else {
      RepoUrl layoutRoot = layout.getRoot();
      if (layoutRoot.contains(parent) && !layoutRoot.equals(parent)) {
        return false;
      } else if (!parent.contains(layoutRoot)) {
        return true;
      } else {
        return containsPath(root, layout.getRoot());
      }
    }
  }

  /**
   * Recurses only through nodes with isSorted() true. It returns true as soon as a node containing
   * subPath either equals it or has isSorted() false, and false when no branch of the tree reaches
   * it.
   */
  private static boolean containsPath(RepositoryNode node, RepoUrl subPath) {
    if (!node.getUrl().contains(subPath)) {
      return false;
    } else if (node.isSorted() && !node.getUrl().equals(subPath)) {
      List children = node.flagA();
      for (Object aChildren : children) {
        RepositoryNode child = (RepositoryNode) aChildren;
        if (containsPath(child, subPath)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }
}
