/*
 * When the table row selection changes, passes the selected item, possibly null, and the panel's
 * controller to the panel builder.
 */
package talvatra;

class PanelSelectionHandler
  implements RowSelectionListener3
{
  PanelSelectionHandler(BugtraqPanel paramBugtraqPanel)
  {
    this.panel = paramBugtraqPanel;
  }

  @Override
  public void rowSelectionChanged()
  {
    ChangeListItem item = (ChangeListItem)this.panel.table.getSelectedRow();
    this.panel.context.getPanelBuilder().updateAdapter(item, this.panel.controller);
  }

  final BugtraqPanel panel;
}
