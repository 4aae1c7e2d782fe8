/*
 * Fills the branch view options drop-down through the owning model's options handler.
 */
package talvatra;

import com.miratra.app.gui.DropDownAction;
import com.miratra.app.gui.MenuBuilder;

class OptionsMenuAction extends DropDownAction {
    final TagBrowserModel2 owner;

    OptionsMenuAction(TagBrowserModel2 owner) {
        this.owner = owner;
    }

    @Override
    protected void fillMenu(MenuBuilder menuBuilder) {
        if (menuBuilder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // optionsHandler is set in the owner's createControl, so filling the menu before that
            // fails.
            owner.optionsHandler.populateMenu(menuBuilder);
        }
    }
}
