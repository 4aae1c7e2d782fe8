/*
 * Chooses the popup menu from the table's current selection: the change set menu when a
 * ChangeSetNode is selected, and the directory menu for any other node or no selection. The
 * structure is fetched anew from UiConfig on each buildModel call.
 */
package talvatra;

class SelectionMenuSupplier extends AbstractSubmenuContributor
{

    final TableView tableView;

    final ActionBarManager manager;

    SelectionMenuSupplier(
            final ActionBarManager manager,
            final ActionRegistry mainMenuContextData,
            final ToolLookup toolLookup,
            final ProjectFrame projectFrame,
            final boolean popup,
            final TableView tableView)
    {
        super(mainMenuContextData, toolLookup, projectFrame, popup);
        this.manager = manager;
        this.tableView = tableView;
    }

    protected MenuStructure buildModel()
    {
        // The cast requires the selected element to be a FileTreeNode or null.
        final FileTreeNode node = (FileTreeNode)this.tableView.getSelectedElement();
        final MenuStructure model;
        if (node == null || !(node instanceof ChangeSetNode))
        {
            model = this.manager.actions.getDirectoryPopupMenu();
        }
        else
        {
            model = this.manager.actions.getChangeSetPopupMenu();
        }
        return model;
    }

}
