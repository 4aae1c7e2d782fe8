/*
 * Fills the drop popup with the copy and move actions in an order picked by a flag, then adds the
 * owning handler's cancel entry after them.
 */
package talvatra;

import com.miratra.app.gui.AbstractMenuPopulator;
import com.miratra.app.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

class DropPopupMenu extends AbstractMenuPopulator {

    final boolean flipped;
    final Action2 firstItem;
    final Action2 secondItem;
    final FileDropHandler owner;

    DropPopupMenu(FileDropHandler handler, boolean flipped, Action2 firstItem, Action2 secondItem) {
        this.owner = handler;
        this.flipped = flipped;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    @Override
    protected void populateMenu(@NotNull MenuBuilder menu) {
        // FileDropHandler passes its copy item as firstItem, so a true flag puts copy above move
        // and false puts move first.
        if (flipped) {
            menu.addItem(firstItem);
            menu.addItem(secondItem);
        } else {
            menu.addItem(secondItem);
            menu.addItem(firstItem);
        }

        // Runs after both actions and before the cancel entry is added, so the cancel item always
        // comes last.
        menu.updateSeparatorState();
        menu.addItem(owner.createCancelItem());
    }

}
