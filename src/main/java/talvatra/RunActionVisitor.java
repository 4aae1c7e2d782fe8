/*
 * Menu visitor whose only override refreshes the visibility of each submenu it meets.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RunActionVisitor extends MenuVisitor {

  final MenuStructure action;

  RunActionVisitor(final MenuStructure action) {
    this.action = action;
  }

  @Override
  public void addSubMenu(@NotNull final MenuStructure subMenu) {
    subMenu.refreshVisibility();
  }

}
