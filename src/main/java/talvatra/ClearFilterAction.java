/*
 * Toggle menu action of the tag browser that calls the owning model's updateSelection on every
 * change.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Check item of the tag browser: when selected, removed branches and tags are shown too; otherwise
 * they are left out of the tree and the list.
 */
final class ClearFilterAction extends Action2 {
    private final TagBrowserModel2 owner;

    ClearFilterAction(@NotNull TagBrowserModel2 owner) {
        super("Show " + TagBrowserStrings.getRemovedTagsTitle());
        this.owner = owner;
        // setToggle makes the item keep a checked state between uses.
        setToggle(true);
    }

    @Override
    protected void perform() {
        this.owner.updateSelection();
    }
}
