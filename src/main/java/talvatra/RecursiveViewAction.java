/*
 * A toggle action of the tag browser. Each activation only asks its TagBrowserModel2 to recompute
 * its filter flags, and passes no state of its own.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Check item of the tag browser: when selected, the list also shows the branches and tags that
 * lie below the child branches of the selected branch.
 */
final class RecursiveViewAction extends Action2 {
    private final TagBrowserModel2 owner;

    RecursiveViewAction(@NotNull TagBrowserModel2 owner) {
        super(RecursiveViewTexts.getLabel());
        this.owner = owner;
        // The description is set here as a literal; only the label comes from RecursiveViewTexts.
        setDescription("Show the branches and tags of all sub-branches.");
        setToggle(true);
    }

    @Override
    protected void perform() {
        this.owner.updateFilterFlags();
    }
}
