/*
 * Adds the view's no-changes text as a disabled label to a context menu. It does so only when that
 * text is set and at least one of the two editors has selection mode `NONE`.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;

class ContextMenuPopulator implements MenuContributor {

    final DiffView owner;

    ContextMenuPopulator(DiffView owner) {
        this.owner = owner;
    }

    @Override
    public void contribute(int menuId, Integer previousId, Menu menu, com.miratra.app.gui.MenuBuilder mb) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (mb == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        // One editor in mode `NONE` is enough to add the label. The menu id and the previous id
        // are not consulted.
        if (owner.noChangesText != null && (owner.leftEditor.getSelectionMode() == BlockKind.NONE || owner.rightEditor.getSelectionMode() == BlockKind.NONE)) {
            mb.addDisabledLabel(owner.noChangesText);
        }
    }
}
