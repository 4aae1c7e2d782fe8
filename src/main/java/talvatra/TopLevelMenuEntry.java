/*
 * Wraps one menu structure node so that a list of top-level menus shows it by the node's name,
 * through toString. Creating the menu item is delegated entirely to the node.
 */
package talvatra;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Holds one top-level menu for the builder.
 */
public final class TopLevelMenuEntry {
  @NotNull
  private final MenuStructure node;

  public TopLevelMenuEntry(@NotNull MenuStructure node) {
    this.node = node;
  }

  @NotNull
  public MenuStructure getNode() {
    return node;
  }

  @Override
  public String toString() {
    return node.getName();
  }

  public MenuItem createMenuItem(@NotNull ActionRegistry registry, MenuRegistrar menuRegistrar, @NotNull MenuProvider itemUpdater) {
    // May return null; the builder then skips the entry.
    return node.createItem(registry, menuRegistrar, itemUpdater);
  }
}
