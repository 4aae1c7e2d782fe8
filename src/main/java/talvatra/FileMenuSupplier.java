/*
 * Popup menu contributor for files. Each call to buildModel returns whatever the manager's
 * UiConfig currently gives as the file popup menu, and the base class resolves its actions through
 * the registry it was given.
 */
package talvatra;

class FileMenuSupplier extends AbstractSubmenuContributor
{
    final ActionBarManager manager;

    FileMenuSupplier(
            final ActionBarManager manager,
            final ActionRegistry mainMenuContextData,
            final ToolLookup toolLookup,
            final ProjectFrame projectFrame,
            final boolean popup)
    {
        super(mainMenuContextData, toolLookup, projectFrame, popup);
        this.manager = manager;
    }

    protected MenuStructure buildModel()
    {
        final MenuStructure menu = this.manager.actions.getFilePopupMenu();
        return menu;
    }
}
