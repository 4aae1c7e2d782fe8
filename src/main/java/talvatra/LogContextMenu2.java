/*
 * Context menu for the log view. It lists LogActions ids that are resolved through the
 * ActionRegistry handed to the superclass.
 */
package talvatra;

class LogContextMenu2 extends ActionPopupListener {
    final LogToolBarBase owner;

    LogContextMenu2(LogToolBarBase logToolBarBase, ActionRegistry actionRegistry) {
        super(actionRegistry);
        this.owner = logToolBarBase;
    }

    @Override // talvatra.ActionPopupListener
    protected void populate(com.miratra.app.gui.MenuBinder menuBinder) {
        // Three runs of entries, separated by close() calls: compare, open and save-as; then log,
        // graph and annotate; then the two copy actions.
        menuBinder.popupFor(LogActions.SHOW_CHANGES);
        menuBinder.popupFor(LogActions.COMPARE_WORKSPACE);
        menuBinder.popupFor(LogActions.OPEN);
        menuBinder.popupFor(LogActions.SAVE_FILE_AS);
        menuBinder.close();
        menuBinder.popupFor(LogActions.LOG);
        menuBinder.popupFor(LogActions.REVISION_GRAPH);
        menuBinder.popupFor(LogActions.ANNOTATE);
        menuBinder.close();
        menuBinder.popupFor(LogActions.COPY_NAME);
        menuBinder.popupFor(LogActions.COPY_PATH);
    }
}
