/*
 * Tool bar layout callback. It binds the buttons of the configured tool bar structure to the
 * manager's registry, shows the spacer only when the structure has no separators, and then appends
 * the optional default entry.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class MenuConfigurer implements Receiver
{

    final ActionBarManager manager;

    MenuConfigurer(final ActionBarManager manager)
    {
        this.manager = manager;
    }

    public void accept(final @NotNull StretchingToolBar toolBar)
    {
        final ToolBarStructure toolBarStructure = this.manager.actions.getToolBar();
        toolBarStructure.bindButtons(toolBar, this.manager.actionList);

        toolBar.updateSpacer(!toolBarStructure.hasSeparators());

        if (this.manager.toolBarDefaults != null)
        {
            toolBar.addEntry(this.manager.toolBarDefaults);
        }
    }

}
