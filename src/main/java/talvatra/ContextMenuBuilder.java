/*
 * Popup menu for the revision table, offering the dialog's copy-message and copy-revision actions.
 */
package talvatra;

import com.miratra.app.gui.ContextMenuProvider;
import com.miratra.app.gui.MenuBuilder;

class ContextMenuBuilder extends ContextMenuProvider {
    final RevisionChooserDialog dialog;

    ContextMenuBuilder(RevisionChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void addItems(MenuBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // The actions are read when the menu is built, so they must already exist; the message
        // item comes first.
        builder.addItem(this.dialog.copyMessageAction);
        builder.addItem(this.dialog.copyRevisionAction);
    }
}
