/*
 * Holds a selection flag for one root. It starts out selected.
 */
package talvatra;

final class ItemState
{
  public ItemState(LocalRoot root)
  {
    this.root = root;
    this.selected = true;
  }

  public boolean isSelected()
  {
    return this.selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public LocalRoot getRoot()
  {
    return this.root;
  }

  private final LocalRoot root;
  private boolean selected;
}
