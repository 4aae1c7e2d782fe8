/*
 * Adds one item to the tree's context menu: the show-changes action that ComparePanel registers.
 * ComparePanel installs this populator through addMenuPopulator.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuPopulator;

class CompareMenuInitializer extends MenuPopulator
{
    final ComparePanel owner;

    CompareMenuInitializer(final ComparePanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected void populate(@NotNull final MenuBuilder builder)
    {
        builder.addItem(owner.getCommands().getAction(DiffViewOptions.SHOW_CHANGES_KEY));
    }
}
