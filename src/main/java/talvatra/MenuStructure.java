/*
 * A named, ordered menu definition whose children are item definitions for actions, separators,
 * submenus and custom ids; every add goes through insertChild's index check. It serializes through
 * ConfigWriter and ConfigReader under the type names set up in registerTypes. It builds into SWT
 * through SwtMenuBuilder and can prune its own redundant entries with refreshVisibility.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuStructure implements Visitable {
  @NotNull
  final List children;

  private String name;

  private MenuStructure() {
    children = new ArrayList();
  }

  public MenuStructure(@NotNull String name) {
    children = new ArrayList();
    this.name = name;
  }

  // Lets the deserialization factory create an empty instance.
  MenuStructure(MenuStructureFactory factory) {
    this();
  }

  /**
   * Each type name is paired with its class and with the factory that creates an empty instance
   * for the reader to fill.
   */
  public static void registerTypes(TypeRegistry typeRegistry) {
    typeRegistry.register("MenuStructure", MenuStructure.class, new MenuStructureFactory());
    typeRegistry.register("Separator", SeparatorMenuItem.class, new SeparatorFactory());
    typeRegistry.register("Action", ActionRefSetting.class, new ActionRefSettingFactory());
    typeRegistry.register("SubMenu", SubMenuItem.class, new SettingFactory());
    typeRegistry.register("CustomItem", IdSetting.class, new IdSettingFactory());
  }

  /**
   * menu2 keeps its items, so afterwards both menus share the same child objects. Passing the same
   * menu twice leaves it empty because the clear runs first.
   */
  public static void replaceChildren(MenuStructure menu1, MenuStructure menu2) {
    menu1.children.clear();
    menu1.children.addAll(menu2.children);
  }

  public String getName() {
    return name;
  }

  public int childCount() {
    return children.size();
  }

  public MenuStructure addAction(ActionId actionId) {
    return insertAction(children.size(), actionId);
  }

  public MenuStructure insertAction(int index, @NotNull ActionId actionId) {
    insertChild(index, new ActionRefSetting(actionId));
    return this;
  }

  public MenuStructure addSeparator() {
    return insertSeparator(children.size());
  }

  public MenuStructure insertSeparator(int index) {
    insertChild(index, new SeparatorMenuItem());
    return this;
  }

  public void addSubMenu(MenuStructure menu) {
    insertSubMenu(children.size(), menu);
  }

  public void insertSubMenu(int index, @NotNull MenuStructure subMenu) {
    insertChild(index, new SubMenuItem(subMenu));
  }

  public void addCustomItem(String id) {
    Log2.requireNonNull(StringUtils.emptyToNull(id));
    insertChild(children.size(), new IdSetting(id));
  }

  public MenuItem createItem(ActionRegistry registry, MenuRegistrar menuRegistrar, MenuProvider itemUpdater) {
    // Always builds with insertAllIds set to false. Callers that need true must call build with
    // their own provider.
    return createMenuItem(registry, menuRegistrar, false, itemUpdater);
  }

  public void build(ActionRegistry actionRegistry, MenuRegistrar menuRegistrar, boolean insertAllIds, MenuProvider itemUpdater) {
    SwtMenuBuilder visitor = new SwtMenuBuilder(actionRegistry, insertAllIds, menuRegistrar, itemUpdater);

    visitor.buildFrom(this);
  }

  public void visit(@NotNull MenuVisitor visitor) {
    for (Object child : children) {
      MenuItemDefinition item = (MenuItemDefinition) child;
      visitor.visit(item);
    }
  }

  @Nullable
  public ActionId findAction(@NotNull Set<ActionId> ignore) {
    ItemFinder finder = new ItemFinder(this, ignore);

    visit(finder);
    return finder.found;
  }

  public void refreshVisibility() {
    // Removals are collected during the visit and applied afterwards. visit iterates over
    // children, and changing the list mid-iteration would throw a ConcurrentModificationException.
    visit(new RunActionVisitor(this));
    PendingRemovalVisitor removalVisitor = new PendingRemovalVisitor(this);
    visit(removalVisitor);
    removalVisitor.removePending();
  }

  public MenuItemDefinition getChild(int index) {
    // An index past the end returns PLACEHOLDER instead of throwing; for example, getChild(3) on
    // three children returns it. A negative index still reaches children.get and throws.
    return index < children.size() ? ((MenuItemDefinition) (children.get(index))) : MenuItemDefinition.PLACEHOLDER;
  }

  void insertChild(int index, MenuItemDefinition child) {
    // Valid positions run from 0 to size inclusive, and size appends. With three children, index 3
    // appends and index 4 fails the assertion.
    Log2.assertTrue((index >= 0) && (index <= children.size()));
    children.add(index, child);
  }

  private MenuItem createMenuItem(ActionRegistry registry, MenuRegistrar menuRegistrar, boolean insertAllIds, MenuProvider provider) {
    // The LazyMenu built from the provider and this menu's name is handed to build as its item
    // provider. Its menuItem field is read afterwards as the result.
    LazyMenu lazyMenu = new LazyMenu(provider, name);
    build(registry, menuRegistrar, insertAllIds, lazyMenu);
    return lazyMenu.menuItem;
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) throws ConfigException {
    writer.setString("name", name);
    writer.setCollectionElements("items", children);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    // A name is required when reading: a missing name throws CloneException before any items are
    // read into children.
    name = reader.getString("name", null);
    if (name == null) {
      throw new CloneException("name expected");
    }
    reader.getCollectionStrict("items", children);
  }
}
