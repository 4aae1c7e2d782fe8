/*
 * Label column for the available-items table that casts each row to AvailableActionEntry and shows
 * its name; a null row throws IllegalArgumentException.
 */
package talvatra;

class AvailableItemLabelProvider extends LabelProvider
{
  final MenuStructurePanel owner;

  AvailableItemLabelProvider(MenuStructurePanel owner, String title)
  {
    super(title);
    this.owner = owner;
  }

  public String getItemText(AvailableActionEntry entry)
  {
    if (entry == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      return entry.getName();
    }
  }

  @Override
  public String getText(Object obj)
  {
    if (obj == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      // A row of any other type fails here with ClassCastException.
      return getItemText((AvailableActionEntry)obj);
    }
  }
}
