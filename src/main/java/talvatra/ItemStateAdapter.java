/*
 * Connects ItemState to SelectionContext by casting. Passing any object that is not an ItemState
 * throws ClassCastException.
 */
package talvatra;

final class ItemStateAdapter extends SelectionContext
{
  public ItemStateAdapter()
  {
  }

  protected void setSelected(ItemState item, boolean selected)
  {
    item.setSelected(selected);
  }

  protected boolean isSelected(ItemState item)
  {
    return item.isSelected();
  }

  @Override
  protected void setSelected(Object item, boolean selected)
  {
    setSelected((ItemState)item, selected);
  }

  @Override
  protected boolean isSelected(Object item)
  {
    return isSelected((ItemState)item);
  }
}
