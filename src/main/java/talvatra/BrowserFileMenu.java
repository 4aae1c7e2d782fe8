/*
 * Popup menu handler that lists action ids for the registry given to the superclass, in four runs
 * split by close() calls, starting with OPEN_FILE. It shares its middle entries with
 * BrowserContextMenu and adds ANNOTATE and CHECKOUT_FILE; RepositoryBrowserActions.createFileMenu
 * makes a new one on each call.
 */
package talvatra;

class BrowserFileMenu extends ActionPopupListener {

  final RepositoryBrowserActions owner;

  BrowserFileMenu(RepositoryBrowserActions owner, ActionRegistry registry) {
    super(registry);
    this.owner = owner;
  }

  @Override
  protected void populate(com.miratra.app.gui.MenuBinder menu) {
    menu.popupFor(BrowserActions.OPEN_FILE);
    menu.close();
    menu.popupFor(BrowserActions.REMOVE);
    menu.popupFor(BrowserActions.RENAME);
    menu.popupFor(BrowserActions.MOVE);
    menu.popupFor(BrowserActions.COPY);
    menu.popupFor(BrowserActions.EDIT_PROPERTIES);
    menu.close();
    menu.popupFor(BrowserActions.COMPARE);
    menu.popupFor(BrowserActions.LOG);
    menu.popupFor(BrowserActions.REVISION_GRAPH);
    menu.popupFor(BrowserActions.ANNOTATE);
    menu.popupFor(BrowserActions.CHECKOUT_FILE);
    menu.close();
    menu.popupFor(BrowserActions.COPY_NAME);
    menu.popupFor(BrowserActions.COPY_URL);
  }
}
