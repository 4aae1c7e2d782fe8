/*
 * Toolbar popup menu. It is a shorter list than LogContextMenu2 and is resolved through the same
 * kind of action registry.
 */
package talvatra;

class LogToolBarMenu extends ActionPopupListener {
    final LogToolBarBase owner;

    LogToolBarMenu(LogToolBarBase logToolBarBase, ActionRegistry actionRegistry) {
        super(actionRegistry);
        this.owner = logToolBarBase;
    }

    @Override // talvatra.ActionPopupListener
    protected void populate(com.miratra.app.gui.MenuBinder menuBinder) {
        // Three runs separated by close(): show changes; then log and graph; then the two copy
        // actions.
        menuBinder.popupFor(LogActions.SHOW_CHANGES);
        menuBinder.close();
        menuBinder.popupFor(LogActions.LOG);
        menuBinder.popupFor(LogActions.REVISION_GRAPH);
        menuBinder.close();
        menuBinder.popupFor(LogActions.COPY_NAME);
        menuBinder.popupFor(LogActions.COPY_PATH);
    }
}
