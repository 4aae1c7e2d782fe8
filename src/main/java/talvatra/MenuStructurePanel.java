/*
 * Editor panel for one menu structure, with a table of available actions beside a tree of the menu
 * being edited. The constructor loads every action from the menu definition into entries and
 * entriesByKey. createControl must run to build both widgets before setMenu2, which loads a menu
 * into the tree and fills the available list. Edits act only on the MenuItemView tree, through the
 * actions, drag and drop and double-click handlers. commitMenu then copies the tree back into the
 * current MenuStructure, dropping placeholder nodes on the way.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.KeyDispatcher;
import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.WidgetFactory;

public final class MenuStructurePanel
{
  static final Logger2 log = Loggers.getLogger("q.menuStructure.form");

  /**
   * Every available action in the order the definition reported it; it is the reference order used
   * when an item goes back to the available list.
   */
  final List entries;

  /**
   * The same entries keyed by ActionId, used to find the entry for an action removed from the
   * tree.
   */
  final Map entriesByKey;

  /**
   * Action ids allowed in the current menu, replaced on each setMenu2 and read while building the
   * tree and the available list.
   */
  private final Set selectedKeys;

  final DialogDisplayer context;

  final NameResolver resources;

  FormModel availableTree;

  private TableSelectionModel availableTreeSupport;

  SingleColumnTable menuTree;

  AbstractSelectionModel menuTreeSupport;

  /**
   * The structure being edited; setMenu2 compares against it by identity, and commitMenu writes
   * into it.
   */
  private MenuStructure currentMenu;

  /**
   * Source for Reset to Defaults, which replaces the tree content but leaves currentMenu as the
   * commit target.
   */
  MenuStructure defaultMenu;

  /**
   * Only context is null-checked (as argument 2); menuDefinition and resources are used as given.
   */
  public MenuStructurePanel(MenuDefinition menuDefinition, NameResolver resources, DialogDisplayer context)
  {
    if (context == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    // The collections exist before initLoader runs, because the loader's report callback writes
    // into entries and entriesByKey.
    entries = new ArrayList();
    entriesByKey = new HashMap();
    selectedKeys = new HashSet();
    this.resources = resources;
    this.context = context;
    initLoader(menuDefinition, resources);
  }

  /**
   * Builds the available table, the Add and Remove button strip and the menu tree inside a new
   * outlined composite, wires the actions, popup menus, keys, double-click and drag and drop, and
   * returns the composite.
   */
  public Control createControl(MnemonicBuilder mnemonics, Composite composite)
  {
    Composite panel = WidgetFactory.createCompositeWithOutline(composite);
    RevisionTable builder = new RevisionTable(false, panel);
    builder.addColumn(new AvailableItemLabelProvider(this, "Available Menu Items"));
    builder.setSingleColumn();
    builder.setPreferredSize(new Point(200, 200));
    builder.setRowFilter(new AvailableItemsModel(this, false));
    availableTree = new FormModel(builder);
    availableTree.setItems(new ObservableList(entries));
    // The selection models must exist before the actions: createAddAction passes
    // availableTreeSupport and createRemoveAction passes menuTreeSupport, and either would still
    // be null if this order changed.
    availableTreeSupport = TableSelectionModel.forSource(availableTree);
    menuTree = SingleColumnTable.create(panel, false, new Point(200, 200), new MenuItemRenderer(this));
    menuTree.setRootVisible(false);
    menuTreeSupport = new NodeSelection(menuTree);
    Action2 add = createAddAction();
    Action2 remove = createRemoveAction();
    MoveItemAction up = new MoveItemAction(this, true);
    MoveItemAction down = new MoveItemAction(this, false);
    Action2 addMenu = createAddMenuAction();
    Action2 addSeparator = createSeparatorAction();
    Action2 reset = createResetAction();
    // Right-clicking an available row offers only Add; the other actions go into the tree's popup
    // menu.
    builder.setPopupMenuHandler(new ContextMenuSetup(this, add));
    MenuBuilder menu = new MenuBuilder(false, composite.getShell());
    menu.addItem(addMenu);
    menu.addItem(addSeparator);
    menu.updateSeparatorState();
    menu.addItem(remove);
    menu.updateSeparatorState();
    menu.addItem(up);
    menu.addItem(down);
    menu.updateSeparatorState();
    menu.addItem(reset);
    menuTree.getTree().setMenu(menu.getMenu());
    // Remove, up and down are also bound to keys on the tree control.
    KeyDispatcher.attach(remove, menuTree.getTree());
    KeyDispatcher.attach(up, menuTree.getTree());
    KeyDispatcher.attach(down, menuTree.getTree());
    builder.addActivateAction(add);
    registerDoubleClick();
    Control control = createMoveButtons(add, remove, mnemonics, panel);
    registerListeners(builder);
    ControlGroupList groups = new ControlGroupList();
    LayoutHelper layout = LayoutHelper.create(panel);
    layout.addGroup(0, groups);
    layout.nextRow();
    layout.space();
    layout.nextRow();
    layout.addGroup(0, groups);
    layout.end();
    // The available table, the button strip and the menu tree go into three separate cells of the
    // layout.
    layout.place(builder.getControl(), 0, 0);
    layout.place(control, 0, 2, 1, 1, false, true, false, true);
    layout.place(menuTree.getTree(), 0, 4);
    return panel;
  }

  public void setMenu2(MenuStructure newMenu, MenuStructure defaults, Set keys)
  {
    if (newMenu == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (defaults == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (keys == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    // Loading the same instance again does nothing, and a different menu first commits the tree
    // into the previous one, so its edits are written back before being replaced.
    if (newMenu == currentMenu)
    {
      return;
    }
    if (currentMenu != null)
    {
      commitMenu();
    }
    currentMenu = newMenu;
    defaultMenu = defaults;
    // The caller's keys are copied in before populateTree, because buildTreeItem and the available
    // filter both read selectedKeys; later changes to the caller's set have no effect.
    selectedKeys.clear();
    selectedKeys.addAll(keys);
    populateTree(newMenu);
  }

  /**
   * Builds a fresh structure named like currentMenu from the tree, then hands it with currentMenu
   * to MenuStructure.replaceChildren; a prior setMenu2 is needed so currentMenu and the tree root
   * exist.
   */
  public void commitMenu()
  {
    MenuItemView root = (MenuItemView)menuTree.getRoot();
    MenuStructure copy = new MenuStructure(currentMenu.getName());
    copyChildren(root, new SubMenuItem(copy));
    MenuStructure.replaceChildren(currentMenu, copy);
  }

  /**
   * Depth-first copy of a view's children into target's menu, each appended at childCount so order
   * is kept. Placeholders are dropped, and non-submenu items are inserted as the same definition
   * objects their views hold. Each submenu becomes a new SubMenuItem with the source's name,
   * filled recursively.
   */
  private void copyChildren(MenuItemView view, SubMenuItem target)
  {
    if (view == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (target == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    MenuStructure menu = target.getMenu();
    for (Iterator iterator = view.getChildren().iterator(); iterator.hasNext();)
    {
      MenuItemView child = (MenuItemView)iterator.next();
      if (child.isPlaceholder())
      {
        continue;
      }
      int index = menu.childCount();
      if (!child.isSubMenu())
      {
        menu.insertChild(index, child.getItem());
        continue;
      }
      MenuStructure source = ((SubMenuItem)child.getItem()).getMenu();
      SubMenuItem subMenu = new SubMenuItem(new MenuStructure(source.getName()));
      menu.insertChild(index, subMenu);
      copyChildren(child, subMenu);
    }
  }

  /**
   * Builds the strip holding the two buttons, adding ">>" after the first action's text and "<<"
   * before the second's.
   */
  private Control createMoveButtons(Action2 first, Action2 second, MnemonicBuilder mnemonics, Composite composite)
  {
    Composite panel = WidgetFactory.createCompositeWithOutline(composite);
    Button firstButton = createButton(first, mnemonics, panel);
    firstButton.setText(firstButton.getText() + " >>");
    Button secondButton = createButton(second, mnemonics, panel);
    secondButton.setText("<< " + secondButton.getText());
    LayoutHelper layout = LayoutHelper.create(panel);
    layout.space();
    layout.newLine();
    layout.fill();
    layout.newLine();
    layout.place(firstButton, 0, 0);
    layout.place(secondButton, 2, 0);
    return panel;
  }

  /**
   * Both lists can start drags, but only the menu tree takes drops; RealItemFilter keeps
   * placeholders from being dragged.
   */
  private void registerListeners(RevisionTable builder)
  {
    TableDragSource.install(builder, 2, new MenuTableStrategy(this));
    NodeDragSource.install(menuTree, 2, new RealItemFilter(this));
    TreeDropTarget.install(menuTree, new MenuDragDropHandler(this));
  }

  /**
   * Replaces the tree root with views built from menu, then rebuilds the available list. Entries
   * whose action is in selectedKeys are taken in entries order, run through an
   * ActionRemovalListener visit over menu, and then become the list's content.
   */
  void populateTree(MenuStructure menu)
  {
    menuTree.setRoot(buildTreeItem(new SubMenuItem(menu)));
    List list = new ArrayList();
    AvailableActionEntry entry;
    for (Iterator iterator = entries.iterator(); iterator.hasNext();)
    {
      entry = (AvailableActionEntry)iterator.next();
      if (selectedKeys.contains(entry.getAction()))
      {
        list.add(entry);
      }
    }

    menu.visit(new ActionRemovalListener(this, list));
    // The list is cleared and refilled rather than replaced, so availableTree keeps the same list
    // instance.
    availableTree.getItems().clear();
    availableTree.getItems().addAll(list);
  }

  private Button createButton(Action2 action, MnemonicBuilder mnemonics, Composite composite)
  {
    Button button = ButtonFactory.create(action, composite);
    // Each button is registered with the mnemonic builder passed to createControl.
    mnemonics.addButton(button);
    return button;
  }

  private Action2 createAddAction()
  {
    SelectionGuardFilter action = new ItemRemoveCommand(this, availableTreeSupport);
    action.setLabel("Add");
    action.setTooltip("");
    action.initialize();
    return action;
  }

  private Action2 createSeparatorAction()
  {
    Action2 action = new AddMenuSeparatorAction(this);
    action.setLabel("Add Separator");
    action.setTooltip("");
    return action;
  }

  private Action2 createAddMenuAction()
  {
    Action2 action = new AddSubmenuAction(this);
    action.setLabel(DialogMessages.withEllipsis("Add Menu"));
    action.setTooltip("");
    return action;
  }

  private Action2 createRemoveAction()
  {
    ActionBase action = new RemoveItemAction(this, menuTreeSupport);
    action.setLabel("Remove");
    action.setTooltip("");
    action.setShortcut(KeyStroke.create(0, 127));
    action.initialize();
    return action;
  }

  private Action2 createResetAction()
  {
    Action2 action = new ResetItemsAction(this);
    action.setLabel("Reset to Defaults");
    return action;
  }

  private void initLoader(MenuDefinition menuDefinition, NameResolver resolver)
  {
    // Runs once from the constructor, filling entries through MenuEntryLoader.report.
    menuDefinition.visit(new MenuEntryLoader(this, resolver));
  }

  private void registerDoubleClick()
  {
    menuTree.setDoubleClickHandler(new ItemDoubleClickHandler(this));
  }

  /**
   * Removes the given tree nodes and returns their actions to the available list; the list must be
   * non-empty. The paths are sorted in reverse comparePaths order, then each node is detached in
   * turn. Action ids are gathered in a HashSet, so an id collected twice is restored once. Each
   * id's entry is reinserted, and the table is notified and refreshed.
   */
  void updateTree(List list)
  {
    Log2.assertTrue(list.size() > 0);
    List paths = toItemList((Collection)list);
    Collections.sort(paths, new ItemComparator(this));
    Collection keys = new HashSet();
    TreePath path;
    for (Iterator pathIterator = paths.iterator(); pathIterator.hasNext(); removeItemsCollectingKeys((MenuItemView)path.getLastNode(), keys))
    {
      path = (TreePath)pathIterator.next();
    }

    List items = new ArrayList(keys.size());
    ActionId actionId;
    for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext(); items.add(insertAvailableItem(actionId)))
    {
      actionId = (ActionId)keyIterator.next();
    }

    RevisionTable builder = availableTree.getTable();
    builder.notifyItemsAdded(items);
    builder.refreshAll();
  }

  /**
   * Detaches one node. A node whose notifyDetached() is true adds its action id to keys. A submenu
   * is replaced in place by its non-placeholder children, so removing S from [A, S[x, y,
   * placeholder], B] leaves [A, x, y, B]. Any other node is simply removed.
   */
  private void removeItemsCollectingKeys(MenuItemView view, Collection keys)
  {
    if (view == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (keys == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    MenuItemView parent = (MenuItemView)view.getParent();
    Log2.requireNonNull(parent);
    int index = parent.indexOfChild(view);
    Log2.assertTrue(index >= 0);
    parent.removeChild(view);
    if (view.notifyDetached())
    {
      keys.add(view.getActionId());
      return;
    }
    if (view.isSubMenu())
    {
      // the children of a removed submenu take its place in the parent
      int i = index;
      // The loop walks a copy of the children, since inserting a child into parent can change
      // view's own child list.
      for (Iterator iterator = (new ArrayList(view.getChildren())).iterator(); iterator.hasNext();)
      {
        MenuItemView child = (MenuItemView)iterator.next();
        if (child.isPlaceholder())
        {
          continue;
        }
        parent.insertChild(i, child);
        i++;
      }

    }
  }

  /**
   * Puts the entry for actionId back into the available list at its definition-order position. It
   * scans entries after this one for the first entry already in the list and inserts before it, or
   * appends if none is found. With entries [a, b, c, d] and list [a, d], restoring b finds c
   * absent, then d at position 1, giving [a, b, d].
   */
  private AvailableActionEntry insertAvailableItem(ActionId actionId)
  {
    List list = availableTree.getItems();
    AvailableActionEntry entry = (AvailableActionEntry)entriesByKey.get(actionId);
    int i = entries.indexOf(entry) + 1;
    do
    {
      if (i >= entries.size())
      {
        break;
      }
      int position = list.indexOf((AvailableActionEntry)entries.get(i));
      if (position >= 0)
      {
        list.add(position, entry);
        return entry;
      }
      i++;
    }
    while (true);
    list.add(entry);
    return entry;
  }

  /**
   * Builds the view subtree for a submenu, recursing into nested submenus. A child whose
   * notifyDetached() is true and whose action id is not in selectedKeys is left out and logged at
   * debug level.
   */
  private MenuItemView buildTreeItem(SubMenuItem subMenu)
  {
    if (subMenu == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    MenuItemView item = new MenuItemView(subMenu);
    MenuStructure menu = subMenu.getMenu();
    int count = menu.childCount() + 1;
    int index = 0;
    do
    {
      if (index >= count)
      {
        break;
      }
      MenuItemDefinition child = menu.getChild(index);
      if (child instanceof SubMenuItem)
      {
        item.addChild(buildTreeItem((SubMenuItem)child));
      }
      else
      {
        MenuItemView childItem = new MenuItemView(child);
        if (childItem.notifyDetached())
        {
          ActionId actionId = childItem.getActionId();
          if (!selectedKeys.contains(actionId))
          {
            log.debug("ignored item " + actionId);
            // A skipped child must advance index here, because continue bypasses the increment at
            // the end of the loop.
            index++;
            continue;
          }
        }
        item.addChild(childItem);
      }
      index++;
    }
    while (true);
    if (item == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else
    {
      return item;
    }
  }

  /**
   * Maps each node to its TreePath, keeping collection order; every element must be a TreeNode2.
   */
  private static List toItemList(Collection collection)
  {
    if (collection == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    ArrayList list = new ArrayList(collection.size());
    TreeNode2 node;
    for (Iterator iterator = collection.iterator(); iterator.hasNext(); list.add(node.getTreePath()))
    {
      node = (TreeNode2)iterator.next();
    }

    if (list == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else
    {
      return list;
    }
  }

  /**
   * Inserts a view for item and returns it, giving a new submenu view a placeholder child first.
   * With a selection, the view goes directly before the selected node, and that node stays
   * selected. Without one, the view goes before the root's last child, and that last child is
   * selected and scrolled to.
   */
  MenuItemView addItem(MenuItemDefinition item)
  {
    if (item == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    MenuItemView selected = (MenuItemView)menuTree.getSelectedNode();
    MenuItemView created = new MenuItemView(item);
    if (created.isSubMenu())
    {
      created.addChild(new MenuItemView(MenuItemDefinition.PLACEHOLDER));
    }
    if (selected == null)
    {
      MenuItemView root = (MenuItemView)menuTree.getRoot();
      // Inserting at childCount - 1 keeps the root's current last child at the end.
      root.insertChild(root.getChildCount() - 1, created);
      MenuItemView last = (MenuItemView)root.getChild(root.getChildCount() - 1);
      menuTree.selectNode(last);
      menuTree.scrollToNode(last);
    }
    else
    {
      MenuItemView parent = (MenuItemView)selected.getParent();
      parent.insertChild(parent.indexOfChild(selected), created);
      menuTree.selectNode(selected);
      menuTree.scrollToNode(selected);
    }
    if (created == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else
    {
      return created;
    }
  }
}
