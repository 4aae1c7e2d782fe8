/*
 * A menu visitor that keeps the last action it is given whose id is not in the target set. found
 * stays null if every action is excluded or none is visited.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class ItemFinder extends AbstractNode {
  final MenuStructure owner;
  ActionId found;
  final Set targets;

  ItemFinder(MenuStructure owner1, Set targets1) {
    owner = owner1;
    targets = targets1;
  }

  @Override
  public void addAction(@NotNull ActionId action) {
    if (!targets.contains(action)) {
      found = action;
    }
  }
}
