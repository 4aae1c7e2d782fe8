/*
 * A one-pass visitor that marks a menu's redundant entries for removal: leading and doubled
 * separators, empty submenus, and a trailing separator. removePending deletes them from the owner
 * only after the visit has finished.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class PendingRemovalVisitor extends MenuVisitor {
  final MenuStructure owner;
  private final List pending = new ArrayList();

  /**
   * True while no visible item has appeared since the start or since the last separator.
   */
  private boolean keepEntry = true;

  /**
   * Holds the last separator seen after visible content. It is cleared when a visible item
   * follows, so it survives only if it ends the menu.
   */
  private MenuItemDefinition pendingItem;

  PendingRemovalVisitor(MenuStructure menuStructure1) {
    owner = menuStructure1;
  }

  @Override
  public void addAction(@NotNull ActionId action) {
    keepEntry = false;
    pendingItem = null;
  }

  @Override
  public void addSeparator() {
    // Separators directly after another separator or at the start are removed; a trailing one is remembered.
    MenuItemDefinition currentItem = getCurrentItem();
    if (keepEntry) {
      pending.add(currentItem);
    } else {
      pendingItem = currentItem;
    }
    keepEntry = true;
  }

  @Override
  public void addSubMenu(@NotNull MenuStructure submenu) {
    // An empty submenu counts as invisible: keepEntry is left unchanged, so the separators around
    // it are judged as if it were absent.
    if (submenu.childCount() > 0) {
      keepEntry = false;
      pendingItem = null;
    } else {
      for (Object children1 : owner.children) {
        MenuItemDefinition children = (MenuItemDefinition) children1;
        if ((children instanceof SubMenuItem) && (((SubMenuItem) children).getMenu() == submenu)) {
          pending.add(children);
        }
      }
    }
  }

  @Override
  public void addLabel(@NotNull String id) {
    keepEntry = false;
    pendingItem = null;
  }

  public void removePending() {
    // For example, [sep, A, sep, sep, B, sep] removes the first and fourth entries through pending
    // and the last through pendingItem, leaving [A, sep, B].
    owner.children.removeAll(pending);
    if (pendingItem != null)
      owner.children.remove(pendingItem);
  }
}
