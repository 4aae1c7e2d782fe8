/*
 * Fills a popup menu with viewing, transaction, selection and copy actions taken from the
 * manager's registry. Groups are added in a fixed order with updateSeparatorState called between
 * them; MenuBuilder decides which separators actually appear.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuPopulator;

class FullMenuPopulator extends MenuPopulator
{

    final ActionBarManager manager;

    FullMenuPopulator(final ActionBarManager manager)
    {
        this.manager = manager;
    }

    protected void populate(final @NotNull MenuBuilder menuManager)
    {
        addAction(ActionIds.compare, menuManager);
        addAction(ActionIds.open, menuManager);
        addAction(ActionIds.log, menuManager);
        addAction(ActionIds.revisionGraph, menuManager);
        addAction(ActionIds.annotate, menuManager);

        menuManager.updateSeparatorState();

        addAction(ActionIds.windowsTransactionMarkAsKnown, menuManager);

        menuManager.updateSeparatorState();

        addAction(ActionIds.windowsTransactionMerge, menuManager);
        addAction(ActionIds.windowsTransactionRollback, menuManager);
        addAction(ActionIds.windowsTransactionUpdate, menuManager);
        addAction(ActionIds.windowsTransactionSetCommitMessage, menuManager);

        menuManager.updateSeparatorState();

        addAction(ActionIds.editSelectInFileTable, menuManager);

        menuManager.updateSeparatorState();

        addAction(ActionIds.editCopyMessage, menuManager);
        addAction(ActionIds.copyName, menuManager);
        addAction(ActionIds.copyPath, menuManager);
        addAction(ActionIds.copyPathAndRevision, menuManager);
        addAction(ActionIds.copyRelativePath, menuManager);
        addAction(ActionIds.copyUrl, menuManager);
        addAction(ActionIds.copyRevisionNumber, menuManager);
    }

    /**
     * Skips ids that are not in the registry and composite tasks without a secondary variant, so
     * the menu lists only actions that exist and apply here.
     */
    private void addAction(final ActionId actionId,
                           final MenuBuilder menuManager)
    {
        final Action2 action = manager.actionList.findAction(actionId);
        if (action == null)
        {
            return;
        }

        // In this menu a composite task needs hasSecondary to be true; the reduced menu checks
        // hasTertiary instead.
        if (action instanceof CompositeTask && !((CompositeTask)action).hasSecondary())
        {
            return;
        }

        menuManager.addItem(action);
    }

}
