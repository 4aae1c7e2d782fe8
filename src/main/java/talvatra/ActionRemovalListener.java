/*
 * Extends AbstractNode and hooks addAction, so each action id reported during a menu walk also
 * removes its matching entry from the owner's available list.
 */
package talvatra;

import java.util.List;

/**
 * Walks a menu and takes every action it already holds, submenus included, off the list of
 * available entries, so an action is offered only while it is not placed in the menu.
 */
class ActionRemovalListener extends AbstractNode
{
  final MenuStructurePanel owner;
  final List available;

  ActionRemovalListener(MenuStructurePanel owner, List available)
  {
    this.owner = owner;
    this.available = available;
  }

  @Override
  protected void addAction(ActionId actionId)
  {
    // The inherited handling runs first, so the walk goes on as usual.
    super.addAction(actionId);
    // Ids with no entry in the owner's map are ignored, and the list stays unchanged.
    AvailableActionEntry entry = (AvailableActionEntry)owner.entriesByKey.get(actionId);
    if (entry != null)
    {
      available.remove(entry);
    }
  }
}
