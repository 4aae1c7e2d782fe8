/*
 * Shows the project list's folder tree in a single-column table whose rows each hold a project
 * node. createControl must run before setProject, because setProject uses the table that
 * createControl creates. refreshTree rebuilds the rows from rootGroup, using the readOnly and
 * suspended flags and keying each row by its node value. When readOnly is set, drag-and-drop
 * listeners are attached, and these move nodes and call back into selectNode and refreshTree.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ProjectTreeView {
  private final RendererFactory context;
  private final boolean readOnly;
  private SingleColumnTable tree;
  private NodeSelection model;
  private ProjectFolder rootGroup;
  private ProjectList manager;
  boolean suspended;

  public ProjectTreeView(@NotNull RendererFactory context, boolean readOnly) {
    this.context = context;
    this.readOnly = readOnly;
  }

  public SingleColumnTable getTree() {
    return this.tree;
  }

  public NodeSelection getModel() {
    return this.model;
  }

  public ProjectFolder getRootGroup() {
    return this.rootGroup;
  }

  public void setProject(@NotNull ProjectList manager) {
    this.manager = manager;
    ProjectFolder root = manager.getTree();
    this.rootGroup = root;
    this.tree.setRoot(new ObjectNode2(root));
    // The first sync builds the rows without changing the selection or firing a change event.
    this.selectAndRefresh((ProjectNode)null, false, false);
    Project lastProject = manager.getLastRecentlyUsedProject();
    if(lastProject != null) {
      // The last used project must be in the tree; if it has no row, nothing is selected here and
      // the root is selected below.
      ProjectNode projectNode = (ProjectNode)Log2.requireNonNull(root.findProjectNode(lastProject));
      ObjectNode2 node = this.findNode((ObjectNode2)this.tree.getRoot(), projectNode);
      if(node != null) {
        this.tree.scrollToNode(node);
        this.tree.selectNode(node);
      }
    }

    if(this.tree.getSelectionCount() == 0) {
      this.tree.selectRoot();
    }

    // In this mode the root's first group must have a row, and that row starts expanded.
    if(this.readOnly) {
      ProjectGroup group = root.firstGroup();
      ObjectNode2 groupNode = Log2.requireNonNull(this.findNode((ObjectNode2)this.tree.getRoot(), group));
      this.tree.setExpanded2(groupNode, true);
    }

  }

  public void selectNode(ProjectNode projectNode) {
    // Valid only when readOnly is set; this refreshes the tree, selects the node's row and fires
    // the list's change event.
    Log2.assertTrue(this.readOnly);
    this.selectAndRefresh(projectNode, true, true);
  }

  public Control createControl(@NotNull Point size, @NotNull Composite parent) {
    this.tree = SingleColumnTable.create(parent, false, size, this.context);
    this.tree.setRootVisible(false);
    this.model = new NodeSelection(this.tree);
    ProjectLabelProvider labelProvider = new ProjectLabelProvider(this);
    RowNavigator.install(this.tree, labelProvider);
    if(this.readOnly) {
      this.attachListeners();
    }

    return this.tree.getControl();
  }

  @NotNull
  public List getProjects(boolean skipNonProjects) {
    ArrayList projects = new ArrayList();
    Iterator iterator = this.tree.getSelectedNodes().iterator();

    while(iterator.hasNext()) {
      ObjectNode2 node = (ObjectNode2)iterator.next();
      ProjectNode projectNode = (ProjectNode)node.getValue();
      if(!(projectNode instanceof ProjectEntry)) {
        if(skipNonProjects) {
          continue;
        }

        List noProjects = Collections.emptyList();
        return noProjects;
      }

      ProjectEntry entry = (ProjectEntry)projectNode;
      projects.add(entry.getProject());
    }

    return projects;
  }

  private void selectAndRefresh(ProjectNode projectNode, boolean select, boolean notify) {
    ObjectNode2 root = (ObjectNode2)this.tree.getRoot();
    // Refreshing first lets the row lookup see current children. A null node, or one without a
    // row, clears the selection when select is set, and the selection model is refreshed last in
    // every case.
    this.refreshTree();
    if(select) {
      if(projectNode != null) {
        ObjectNode2 node = this.findNode(root, projectNode);
        this.tree.selectNode(node);
      } else {
        this.tree.selectNode((ObjectNode2)null);
      }
    }

    if(notify) {
      this.manager.fireChanged();
    }

    this.model.refresh();
  }

  private void attachListeners() {
    NodeDragSource.install(this.tree, 2, new ProjectDragFilter(this));
    TreeDropTarget.install(this.tree, new ProjectDropListener(this));
  }

  final void refreshTree() {
    // ProjectValueProvider keys rows by their node value during the sync.
    TreeSyncer.sync(this.tree, new ChildListProvider(this.rootGroup, this.readOnly, this.suspended), new ProjectValueProvider(this));
  }

  // Depth-first search for the tree node holding the given project node.
  private ObjectNode2 findNode(ObjectNode2 parent, ProjectNode projectNode) {
    if(parent.getValue() == projectNode) {
      return parent;
    } else {
      Iterator iterator = parent.getChildren().iterator();

      ObjectNode2 found;
      do {
        if(!iterator.hasNext()) {
          return null;
        }

        ObjectNode2 child = (ObjectNode2)iterator.next();
        found = this.findNode(child, projectNode);
      } while(found == null);

      return found;
    }
  }
}
