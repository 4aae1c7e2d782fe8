/*
 * Drag handler for the available table that supplies no data source, allows a drop only when the
 * index argument is 0, and builds the drag preview from the dragged list with DragPreview.of.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Table;

class MenuTableStrategy
    implements DragHandler
{
  final MenuStructurePanel owner;

  MenuTableStrategy(MenuStructurePanel owner)
  {
    this.owner = owner;
  }

  @Override
  public DragDataSource getDataSource()
  {
    return null;
  }

  @Override
  public boolean isDropAllowed(Table table, int i)
  {
    return i == 0;
  }

  @Override
  public DragPreview createPreview(List list, int i)
  {
    DragPreview preview = DragPreview.of(list);
    if (preview == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else
    {
      return preview;
    }
  }
}
