/*
 * Fills a shorter popup menu from the manager's registry with compare, log, conflict solver,
 * select-in-table and copy actions. Compare becomes the menu's default item.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuPopulator;

class ReducedMenuPopulator extends MenuPopulator
{

    final ActionBarManager manager;

    ReducedMenuPopulator(final ActionBarManager manager)
    {
        this.manager = manager;
    }

    protected void populate(final @NotNull MenuBuilder menuManager)
    {
        addAction(ActionIds.compare, menuManager);
        addAction(ActionIds.log, menuManager);
        addAction(ActionIds.conflictSolver, menuManager);

        menuManager.updateSeparatorState();

        addAction(ActionIds.editSelectInFileTable, menuManager);

        menuManager.updateSeparatorState();

        addAction(ActionIds.copyName, menuManager);
        addAction(ActionIds.copyPath, menuManager);
        addAction(ActionIds.copyRelativePath, menuManager);
        addAction(ActionIds.copyUrl, menuManager);
        addAction(ActionIds.copyRevisionNumber, menuManager);
    }

    /**
     * Skips ids missing from the registry and composite tasks without a tertiary variant.
     */
    private void addAction(final ActionId actionId,
                           final MenuBuilder menuManager)
    {
        final Action2 action = manager.actionList.findAction(actionId);
        if (action == null)
        {
            return;
        }

        if (action instanceof CompositeTask && !((CompositeTask)action).hasTertiary())
        {
            return;
        }

        // populate passes the ActionIds constants themselves, so an identity comparison picks out
        // compare.
        if (actionId == ActionIds.compare)
        {
            menuManager.addDefaultItem(action);
        }
        else
        {
            menuManager.addItem(action);
        }
    }

}
