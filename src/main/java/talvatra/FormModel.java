/*
 * Keeps a table's rows in step with an observable list. One listener sits on whichever list is
 * current, and every change to that list makes the whole list be shown in the table again. The
 * constructor only attaches the listener, so the first rows appear on the first change or the
 * first setItems call.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Binds an {@link ObservableList} to a table: the table shows the list's items, and every change
 * to the list is shown at once. Editors change the list, never the table rows.
 */
public final class FormModel
{
  @NotNull
  private final RevisionTable table;
  @NotNull
  private final ListChangeListener listListener = new ListChangeListener()
  {
    @Override
    public void onChange()
    {
      showItems();
    }
  };
  @NotNull
  private ObservableList items = new ObservableList();

  public FormModel(@NotNull RevisionTable table)
  {
    this.table = table;
    items.addListener(listListener);
  }

  @NotNull
  public RevisionTable getTable()
  {
    return table;
  }

  /**
   * The live list; changing it changes the table.
   */
  @NotNull
  public ObservableList getItems()
  {
    return items;
  }

  /**
   * Shows the given list instead of the current one; the previous list is no longer followed.
   */
  public void setItems(@NotNull ObservableList items)
  {
    // The old list loses the listener before the swap, so its later changes can no longer
    // overwrite the table.
    this.items.removeListener(listListener);
    this.items = items;
    items.addListener(listListener);
    showItems();
  }

  private void showItems()
  {
    // Once the table is disposed, list changes are ignored instead of reaching a dead table.
    if (table.isDisposed())
    {
      return;
    }
    // Forced, so rows whose values changed in place are read again.
    table.replaceRows(items, true, false);
  }
}
