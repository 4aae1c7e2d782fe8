/*
 * Popup menu handler that lists action ids for the registry given to the superclass to resolve, in
 * four runs split by close() calls. Unlike BrowserFileMenu, it offers CHECKOUT, BROWSE_EXTERNAL
 * and CREATE_DIRECTORY instead of OPEN_FILE, ANNOTATE and CHECKOUT_FILE.
 * RepositoryBrowserActions.createContextMenu makes a new one on each call.
 */
package talvatra;

class BrowserContextMenu extends ActionPopupListener {

  final RepositoryBrowserActions owner;

  BrowserContextMenu(RepositoryBrowserActions owner, ActionRegistry registry) {
    super(registry);
    this.owner = owner;
  }

  @Override
  protected void populate(com.miratra.app.gui.MenuBinder menu) {
    menu.popupFor(BrowserActions.CHECKOUT);
    menu.popupFor(BrowserActions.BROWSE_EXTERNAL);
    menu.close();
    menu.popupFor(BrowserActions.CREATE_DIRECTORY);
    menu.popupFor(BrowserActions.REMOVE);
    menu.popupFor(BrowserActions.RENAME);
    menu.popupFor(BrowserActions.MOVE);
    menu.popupFor(BrowserActions.COPY);
    menu.popupFor(BrowserActions.EDIT_PROPERTIES);
    menu.close();
    menu.popupFor(BrowserActions.COMPARE);
    menu.popupFor(BrowserActions.LOG);
    menu.popupFor(BrowserActions.REVISION_GRAPH);
    menu.close();
    menu.popupFor(BrowserActions.COPY_NAME);
    menu.popupFor(BrowserActions.COPY_URL);
  }
}
