/*
 * A tool button action that, when clicked, shows the panel's history menu below its history
 * button. The menu shown is the one that setItems last built.
 */
package talvatra;

import com.miratra.app.gui.PopupMenus;
import org.eclipse.swt.graphics.Image;

class HistoryMenuAction extends ToolButton {
    final TrunkBranchTagPanel owner;

    HistoryMenuAction(TrunkBranchTagPanel owner, Image image, String text) {
        super(image, text);
        this.owner = owner;
    }

    @Override
    protected void onClick() {
        PopupMenus.showMenuBelow(this.owner.historyButton, this.owner.historyMenu, false);
    }
}
