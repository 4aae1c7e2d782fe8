/*
 * Fills the log table's popup menu with log actions looked up by key in the action registry. Each
 * action is requested through binder.popupFor, and binder.close() is called between groups. Which
 * actions appear depends on the pane's showAuthors flag.
 */
package talvatra;

import com.miratra.app.gui.MenuBinder;

class LogContextMenu extends ActionPopupListener {
  final LogDetailsPane dialog;

  LogContextMenu(LogDetailsPane dialog, ActionRegistry actions) {
    super(actions);
    this.dialog = dialog;
  }

  protected void populate(MenuBinder binder) {
    // showAuthors comes from the dialog's showAll flag. Both branches build four groups. This
    // branch offers compare, annotate, export and rollback.
    if (dialog.showAuthors) {
      binder.popupFor(LogActionKeys.showChangesKey);
      binder.popupFor(LogActionKeys.compareKey);
      binder.close();
      binder.popupFor(LogActionKeys.annotateKey);
      binder.popupFor(LogActionKeys.exportKey);
      binder.popupFor(LogActionKeys.subtreeRevertKey);
      binder.popupFor(LogActionKeys.rollbackKey);
      binder.close();
      binder.popupFor(LogActionKeys.copyMessageKey);
      binder.popupFor(LogActionKeys.changeMessageKey);
      binder.popupFor(LogActionKeys.changeAuthorKey);
      binder.close();
      binder.popupFor(LogActionKeys.checkoutKey);
      binder.popupFor(LogActionKeys.openInBrowserKey);
    } else {
      binder.popupFor(LogActionKeys.showChangesKey);
      binder.popupFor(LogActionKeys.compareWithPreviousKey);
      binder.close();
      binder.popupFor(LogActionKeys.subtreeRevertKey);
      binder.close();
      binder.popupFor(LogActionKeys.copyMessageKey);
      binder.popupFor(LogActionKeys.changeMessageKey);
      binder.popupFor(LogActionKeys.changeAuthorKey);
      binder.close();
      binder.popupFor(LogActionKeys.checkoutKey);
      binder.popupFor(LogActionKeys.openInBrowserKey);
    }
  }
}
