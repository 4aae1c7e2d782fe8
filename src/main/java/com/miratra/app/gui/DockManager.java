/*
 * Keeps a set of named panels and arranges them as tabs inside nested sash composites according to
 * a LayoutSpec tree. Panels are registered first with addControl. Then setLayout installs a layout
 * whose item names match exactly those panels. After that, show, hide, drop and maximize edit the
 * layout model and call relayout. Each relayout rebuilds the widget tree from scratch: panels are
 * parked in the hidden holder, old composites are disposed, and visitors attach panels to new tab
 * folders and record which composite stands for which layout node. Before most model edits,
 * resetRoot copies on-screen sizes and tab selections back into the layout items so user changes
 * survive the rebuild.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import talvatra.BugException;
import talvatra.CustomTabItem;
import talvatra.Debug;
import talvatra.LayoutIO;
import talvatra.LayoutItem;
import talvatra.LayoutIO.LayoutNode;
import talvatra.LayoutSpec;
import talvatra.LayoutTab;
import talvatra.Logger2;
import talvatra.Loggers;
import talvatra.CustomTabFolder;

public final class DockManager {

  private static final Logger2 LOG = Loggers.getLogger("q.dockmanager");

  /**
   * Filled only by addControl before a layout exists. setLayout asserts that its key set equals
   * the layout's item names.
   */
  final Map controls; // <String, DockControl>

  private final List layoutListeners; // <LayoutListener>

  /**
   * Cleared and refilled on every applyLayout by mapParents. It lets dropControl turn a target
   * composite back into a node of this.layout.
   */
  private final Map compositeNodes; // <Composite, LayoutNode>

  final UpdateQueue updateQueue;

  private final SashComposite root;

  /**
   * Invisible child of root that holds wrappers and headers while they are not in a tab folder.
   * disposeOrphans spares it when clearing root.
   */
  final Composite hiddenHolder;

  DockSelectionListener selectionListener;

  private LayoutSpec layout;

  /**
   * Name of the panel shown alone, or null. While it is set, the screen shows a one-item layout
   * and this.layout keeps the saved arrangement.
   */
  String maximizedName;

  /**
   * Tallest preferred header height, computed when the first layout is set. LayoutBuilder applies
   * it to new tab folders when it is above 0.
   */
  int titleHeight;

  public DockManager(@NotNull Composite parent) {
    controls = new HashMap();

    layoutListeners = new ArrayList();

    compositeNodes = new HashMap();

    root = createFolder(false, parent);

    updateQueue = new UpdateQueue(this);

    hiddenHolder = new Composite(root, 0);
    hiddenHolder.setVisible(false);
    hiddenHolder.setData("miratra.border", Boolean.TRUE);
  }

  public Composite getRoot() {
    return root;
  }

  @NotNull
  public LayoutSpec getLayout() {
    return layout;
  }

  public void setLayout(@NotNull LayoutSpec layout) {
    // Setting the same instance again does nothing. Only the first layout triggers the header
    // height computation.
    Debug.assertTrue(hasAllControls(layout));
    if (this.layout == layout)
      return;
    if (this.layout == null)
      updateTitleHeight();
    this.layout = layout;
    relayout();
  }

  public void addControl(@NotNull BasePanel content) {
    // Panels can be added only before a layout is set, and each needs a valid name not used
    // before. The DockControl is built inside the hidden holder.
    Debug.assertTrue(layout == null);
    final String name = content.getName();
    Debug.assertTrue(LayoutIO.isValidName(name));
    Debug.assertTrue(!controls.containsKey(name));
    content.setManager(this);
    final DockControl dockControl = new DockControl(this, content, hiddenHolder);
    controls.put(name, dockControl);
  }

  /**
   * Compares the names collected from the layout with the registered names. A missing panel or an
   * unknown name gives false, and so does a null layout.
   */
  public boolean hasAllControls(LayoutSpec layout) {
    if (layout == null)
      return false;
    final Set setA = new HashSet();
    layout.collectItems(setA);
    final Set setB = controls.keySet();
    return setA.equals(setB);
  }

  /**
   * Saves current sash weights and tab selections into the layout items. Before a layout exists
   * there is nothing to save.
   */
  public void resetRoot() {
    if (layout == null) {
      return;
    }
    arrangeFolder(root, null);
  }

  /**
   * Undocking is refused for panels without a close button, and asking for the current state does
   * nothing. Otherwise the screen state is saved, the flag flipped and the widgets rebuilt.
   */
  public void setDocked(boolean docked, String name) {
    final DockControl dockControl = (DockControl)Debug.assertNotNull(controls.get(name));
    if (!docked && !dockControl.content.hasCloseButton())
      return;
    final LayoutItem item = Debug.assertNotNull(dockControl.item);
    if (item.isDocked() == docked)
      return;
    resetRoot();
    item.setDocked(docked);
    relayout();
  }

  public void addLayoutListener(@NotNull LayoutListener listener) {
    Debug.assertTrue(!layoutListeners.contains(listener));
    layoutListeners.add(listener);
  }

  public void hideFocusedControl() {
    final String name = getFocusedName();
    if (name == null)
      return;
    hideControl(name);
  }

  /**
   * While a panel is maximized, choosing another panel maximizes that one and returns true, and
   * choosing the maximized one returns false. Otherwise the result says whether showControl had to
   * rebuild, and the panel's tab is then selected and focused.
   */
  public boolean selectControl(@NotNull String name) {
    if (maximizedName != null) {
      if (Objects.equals(maximizedName, name))
        return false;
      setMaximized(name);
      return true;
    }
    final boolean result = showControl(name);
    final DockControl dockControl = (DockControl)controls.get(name);
    dockControl.detach();
    return result;
  }

  boolean isMaximized() {
    return maximizedName != null;
  }

  /**
   * The panel to maximize is found from the focused widget. Focus is captured before the rebuild
   * and restored afterwards if that widget still exists and is visible.
   */
  public void toggleMaximized() {
    final Control focusControl = root.getDisplay().getFocusControl();
    if (maximizedName != null)
      setMaximized(null);
    else {
      if (focusControl == null)
        return;
      final String name = findName(focusControl);
      if (name == null)
        return;
      setMaximized(name);
    }
    if (focusControl != null && !focusControl.isDisposed() && focusControl.isVisible()) {
      focusControl.setFocus();
    }
  }

  /**
   * A rebuild happens only when the panel is undocked or is not its tab's selected name. In that
   * case it is docked, selected and laid out again, and true is returned.
   */
  public boolean showControl(@NotNull String name) {
    final LayoutItem item = getItem(name);
    final LayoutTab tab = item.getTab();
    if (!item.isDocked() || !Objects.equals(name, tab.getSelectedName())) {
      arrangeFolder(root, null);
      item.setDocked(true);
      tab.setSelectedName(name);
      relayout();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Handles a dropped tab. A drop onto a tab folder moves the item into that folder's LayoutTab
   * and selects it. A drop onto a sash composite places the item beside relativeToTabFolder. A
   * stackFlag of 1 or -1 asks for vertical stacking and any other value for horizontal, and a
   * value of 0 or more puts the new tab after the relative one. For example, -1 gives vertical
   * stacking, placed before.
   */
  void dropControl(@NotNull CustomTabItem dragged, @NotNull Composite target, CustomTabFolder relativeToTabFolder, int stackFlag) {
    LOG.debug("dropping " + dragged + " to " + target + " relative to " + relativeToTabFolder + " " + stackFlag);
    LOG.debug("current layout: " + LayoutIO.dump(layout));
    final String draggedName;
    {
      draggedName = findName(dragged.getControl());
      if (draggedName == null)
        throw new BugException("unexpected dragged item " + Debug.toDebugString(dragged));
    }
    if (target instanceof CustomTabFolder) {
      Debug.assertTrue(relativeToTabFolder == null);
      Debug.assertTrue(stackFlag == 0);
      resetRoot();
      final LayoutItem dragItem = LayoutIO.findItem(draggedName, layout);
      Debug.assertTrue(dragItem.isDocked());
      final LayoutTab fromTab = dragItem.getTab();
      fromTab.removeItem(dragItem);
      final LayoutNode targetNode = (LayoutNode)compositeNodes.get(target);
      Debug.assertTrue(targetNode instanceof LayoutTab);
      final LayoutTab targetTab = (LayoutTab)targetNode;
      targetTab.addItem(dragItem);
      targetTab.setSelectedName(draggedName);
    } else if (target instanceof SashComposite) {
      if (relativeToTabFolder == null)
        throw new BugException("expected relativeToTabFolder");
      // The relative folder is identified by the panel in its first tab.
      final String relativeToName = findName(relativeToTabFolder.getItem(0).getControl());
      if (relativeToName == null)
        throw new BugException("unexpected relativeToTabFolder " + relativeToTabFolder);
      final boolean vertical = Math.abs(stackFlag) == 1;
      final boolean below = stackFlag >= 0;
      resetRoot();
      final LayoutItem relativeToItem = LayoutIO.findItem(relativeToName, layout);
      Debug.assertTrue(relativeToItem.isDocked());
      final LayoutTab relativeToTab = relativeToItem.getTab();
      final LayoutItem dragItem = LayoutIO.findItem(draggedName, layout);
      Debug.assertTrue(dragItem.isDocked());
      dragItem.getTab().removeItem(dragItem);
      final LayoutSpec folder = relativeToTab.getFolder();
      final int index = folder.indexOf(relativeToTab);
      // With matching orientation, a new single-item tab goes into the same folder at index + 1
      // when below, or at index otherwise.
      if (folder.isVertical() == vertical) {
        // relative tab is in folder with same orientation
        final LayoutTab newTab = new LayoutTab();
        newTab.addItem(dragItem);
        folder.insertNode(index + (below ? 1 : 0), newTab);
      } else {
        // replace relative tab with new folder
        folder.attachNode(relativeToTab);
        // The new folder starts with the relative tab as its only node, so inserting at 1 puts the
        // dragged tab after it and inserting at 0 puts it before it.
        final LayoutSpec newFolder = new LayoutSpec();
        newFolder.addNode(relativeToTab);
        folder.insertNode(index, newFolder);
        final LayoutTab newTab = new LayoutTab();
        newTab.addItem(dragItem);
        newFolder.insertNode(below ? 1 : 0, newTab);
      }
    } else {
      throw new BugException("unsupported composite " + target);
    }
    // Refresh runs after every model edit and before the widgets are rebuilt from the model.
    layout.refresh();
    LOG.debug("new layout: " + LayoutIO.dump(layout));
    relayout();
  }

  /**
   * Maximizing builds a separate layout holding only the named item and shows it without replacing
   * this.layout. Passing null shows the saved layout again. Repeating the current state does
   * nothing.
   */
  final void setMaximized(String name) {
    if (Objects.equals(maximizedName, name))
      return;
    if (name != null) {
      Debug.assertNotNull(controls.get(name));
      final LayoutSpec maximizedLayout = LayoutIO.createLayout();
      maximizedLayout.putItem(name, 0, 0, true);
      applyLayout(maximizedLayout);
      maximizedName = name;
    } else {
      maximizedName = null;
      relayout();
    }
  }

  /**
   * Focus moves to the first focusable control under root because the focused widget may just have
   * been parked in the hidden holder.
   */
  final void hideControl(@NotNull String name) {
    setDocked(false, name);
    SwtUtils.focusFirstFocusable(root);
  }

  /**
   * Panels without a header are skipped, so with no headers titleHeight stays 0. The shell is laid
   * out again afterwards.
   */
  private void updateTitleHeight() {
    titleHeight = 0;
    for (final Iterator iterator = controls.values().iterator(); iterator.hasNext();) {
      final DockControl dockControl = (DockControl)iterator.next();
      if (dockControl.header == null)
        continue;
      titleHeight = Math.max(titleHeight, SizeUtils.preferredSize(dockControl.header).y);
    }
    root.getShell().layout();
  }

  private String getFocusedName() {
    final Control focusControl = root.getDisplay().getFocusControl();
    if (focusControl == null)
      return null;
    return findName(focusControl);
  }

  private void relayout() {
    applyLayout(layout);
  }

  /**
   * The order matters. Pending updates are flushed, panels are rebound to this layout's items,
   * widgets are parked, old composites are disposed, and then a copy is built into new widgets.
   * Redraw is turned back on in finally even if building fails, and listeners are told only after
   * a successful rebuild.
   */
  private void applyLayout(@NotNull LayoutSpec layout) {
    LOG.debug("layout: " + LayoutIO.dump(layout));
    updateQueue.flush();
    layout.visit(new DockTreeTracker(this));
    root.setRedraw(false);
    try {
      moveToHidden();
      disposeOrphans();
      // The widgets are built from the copy, but LayoutBuilder passes the original to mapParents.
      // As a result compositeNodes refers to the nodes that dropControl later edits.
      final LayoutSpec clonedLayout = LayoutIO.copy(layout);
      compositeNodes.clear();
      final Map tabViews = new HashMap(); // <LayoutTab,
                                          // CustomTabFolder>
      final Map layoutComposites = new HashMap();
      // Maps the copy's root to the root sash so top-level folders and tabs find their parent
      // composite.
      layoutComposites.put(clonedLayout, root);
      final LayoutBuilder layoutBuilder = new LayoutBuilder(this, tabViews, layout, layoutComposites);
      clonedLayout.visit(layoutBuilder);
      root.layout(null, 1);
      final TabOrderUpdater tabOrderUpdater = new TabOrderUpdater(this, tabViews);
      clonedLayout.visit(tabOrderUpdater);
    } finally {
      root.setRedraw(true);
    }
    fireChanged();
  }

  /**
   * Walks up from the item's tab and from the tab folder in step, recording each composite against
   * the node at the same depth until the layout root is reached, where the composite must be root.
   * A composite already mapped must match the same node, so a folder holding several items is
   * checked rather than overwritten.
   */
  final void mapParents(String name, Composite composite, LayoutSpec layout) {
    Composite parent = composite;
    LayoutNode node = LayoutIO.findItem(name, layout).getTab();
    do {
      if (node == layout) {
        Debug.assertTrue(parent == root);
        break;
      }
      Debug.assertNotNull(node);
      Debug.assertNotNull(parent);
      final LayoutNode found = (LayoutNode)compositeNodes.get(parent);
      if (found == null)
        compositeNodes.put(parent, node);
      else
        Debug.assertTrue(found == node);
      node = node.getParent();
      parent = parent.getParent();
    } while (true);
  }

  private void moveToHidden() {
    final Collection elements = controls.values();
    for (final Iterator iterator = elements.iterator(); iterator.hasNext();) {
      final DockControl control = (DockControl)iterator.next();
      control.reparent(hiddenHolder);
    }
  }

  /**
   * After moveToHidden, panel widgets sit in the hidden holder, so this disposes the old sash and
   * tab composites without destroying the panels.
   */
  private void disposeOrphans() {
    for (final Control control : root.getChildren()) {
      if (control != hiddenHolder)
        control.dispose();
    }
  }

  /**
   * Recursively copies sizes from the sash tree into the layout items of visible tab folders and
   * records each folder's selected tab as its tab's selected name. With exceptControl null, every
   * visible child is updated. For a horizontal folder 300 high, a child folder with weight 40
   * gives its items size 40 and offset 300. A vertical folder instead stores its width as the size
   * and the weight as the offset.
   */
  private void arrangeFolder(@NotNull SashComposite folder, Control exceptControl) {
    folder.updateLayout();
    final Point preferredSize = folder.getSize();
    final boolean horizontal = (folder.getOrientation() & 0x100) != 0;
    final int emptySize = Math.max(0, horizontal ? preferredSize.y : preferredSize.x);
    for (final Control control : folder.getChildren()) {
      if (!control.getVisible())
        continue;
      if (exceptControl == null || control == exceptControl) {
        final Set items = getItemsFor(control);
        final int size = items.size();
        if (size > 0) {
          final int actualSize = folder.getControlWeight(control);
          for (final Iterator iterator = items.iterator(); iterator.hasNext();) {
            final LayoutItem item = (LayoutItem)iterator.next();
            if (horizontal) {
              item.setSize(actualSize);
              item.setOffset(emptySize);
            } else {
              item.setSize(emptySize);
              item.setOffset(actualSize);
            }
          }
        }
      }
      if (control instanceof SashComposite)
        arrangeFolder((SashComposite)control, exceptControl);
      else if (control instanceof CustomTabFolder) {
        final CustomTabFolder controlFolder = (CustomTabFolder)control;
        final DockControl dockControl = findControl(Debug.assertNotNull(controlFolder.getSelection()));
        dockControl.item.getTab().setSelectedName(dockControl.item.getName());
      }
    }
  }

  @NotNull
  private LayoutItem getItem(@NotNull String name) {
    final DockControl control = (DockControl)Debug.assertNotNull(controls.get(name));
    return Debug.assertNotNull(control.item);
  }

  /**
   * Collects the layout items of the panels currently attached to this tab folder. Other control
   * types, and folders with no attached panel, give an empty set.
   */
  @NotNull
  private Set getItemsFor(@NotNull Control control) {
    if (!(control instanceof CustomTabFolder)) {
      return (Set)Collections.emptySet();
    }
    Set result = null;
    for (final Iterator entries = controls.entrySet().iterator(); entries.hasNext();) {
      final Map.Entry entry = (Map.Entry)entries.next();
      final DockControl dockControl = (DockControl)entry.getValue();
      if (dockControl.tabItem == null || dockControl.getFolder() != control)
        continue;
      if (result == null)
        result = new HashSet();
      result.add(dockControl.item);
    }
    return result != null ? Collections.unmodifiableSet(result) : (Set)Collections.emptySet();
  }

  /**
   * Linear search by tab item identity. It throws when no attached panel owns the item.
   */
  @NotNull
  private DockControl findControl(@NotNull CustomTabItem tabItem) {
    for (final Iterator iterator = controls.entrySet().iterator(); iterator.hasNext();) {
      final Map.Entry entry = (Map.Entry)iterator.next();
      final DockControl control = (DockControl)entry.getValue();
      if (control.tabItem != null && control.tabItem == tabItem)
        return control;
    }
    throw new BugException("no dockControl for item " + tabItem.getText());
  }

  SashComposite createFolder(boolean horizontal, Composite parent) {
    return new SashComposite(parent, (horizontal ? 256 : 512) | 0x10000);
  }

  final void fireChanged() {
    for (final Iterator iterator = layoutListeners.iterator(); iterator.hasNext();) {
      final LayoutListener listener = (LayoutListener)iterator.next();
      listener.onLayoutChanged();
    }
  }

  /**
   * Walks from the control up through its parents until it meets a panel's wrapper or header, so a
   * focused nested widget still resolves to its panel. It returns null outside any panel, and the
   * map is rebuilt on each call.
   */
  private String findName(@NotNull Control control) {
    final Map map = buildNameMap();
    for (Control parent = control; parent != null; parent = parent.getParent()) {
      final String name = (String)map.get(parent);
      if (name != null)
        return name;
    }
    return null;
  }

  private Map buildNameMap() {
    final Map result = new HashMap(); // <Control, String>
    for (final Iterator iterator = controls.entrySet().iterator(); iterator.hasNext();) {
      final Map.Entry entry = (Map.Entry)iterator.next();
      final String name = (String)entry.getKey();
      final DockControl dockControl = (DockControl)entry.getValue();
      result.put(dockControl.wrapper, name);
      if (dockControl.header != null)
        result.put(dockControl.header, name);
    }
    return result;
  }

}
