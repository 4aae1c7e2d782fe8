/*
 * Remove action for the menu tree. It is enabled only when at least one node is selected and none
 * of them is a placeholder. Running it hands all selected nodes to the panel's updateTree. The
 * model argument is only null-checked, since the nodes always come from owner.menuTree.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

class RemoveItemAction extends ActionBase
{
  final MenuStructurePanel owner;

  RemoveItemAction(MenuStructurePanel owner, AbstractSelectionModel model)
  {
    super(model);
    this.owner = owner;
  }

  protected boolean canRemove(AbstractSelectionModel model)
  {
    if (model == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    List list = owner.menuTree.getSelectedNodes();
    // An empty selection disables the action, which also keeps updateTree's non-empty assertion
    // from failing.
    if (list.isEmpty())
    {
      return false;
    }
    MenuItemView item;
    for (Iterator iterator = list.iterator(); iterator.hasNext();)
    {
      item = (MenuItemView)iterator.next();
      // A single placeholder anywhere in the selection disables removal of the whole selection.
      if (item.isPlaceholder())
      {
        return false;
      }
    }

    return true;
  }

  protected void removeSelected(AbstractSelectionModel model)
  {
    if (model == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      owner.updateTree(owner.menuTree.getSelectedNodes());
      return;
    }
  }

  @Override
  protected void execute(Object obj)
  {
    if (obj == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      removeSelected((AbstractSelectionModel)obj);
      return;
    }
  }

  @Override
  protected boolean accepts(Object obj)
  {
    if (obj == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      return canRemove((AbstractSelectionModel)obj);
    }
  }
}
