/*
 * Menu builder that, after adding the open action, appends each external tool of the contributor
 * as its own entry. Entries created here go into the contributor's items list, so a later show
 * call disposes them.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;

class SubmenuPopulator extends SwtMenuBuilder {
    SubmenuPopulator(AbstractSubmenuContributor contributor, ActionRegistry actionRegistry, boolean b, MenuRegistrar menuRegistrar, Menu menu) {
        super(actionRegistry, b, menuRegistrar, menu);
        this.contributor = contributor;
    }

    @Override
    protected void addMenuItem(Action2 action, Menu menu) {
        super.addMenuItem(action, menu);
        if (action.getActionId() == ActionIds.open) {
            for (ExternalTool externalTool : contributor.toolMenuEntries) {
                // A tool without a name stands for a group separator, as in the Tools menu.
                if (externalTool.getName() == null) {
                    addSeparator();
                    continue;
                }
                // only tools whose file/directory target fits this menu are added
                if (contributor.forDirectoriesNotFiles.equals(externalTool.getForFilesNotDirectories())) {
                    continue;
                }
                ToolMenuEntry toolMenuEntry = contributor.invoker.createToolMenuEntry(externalTool);
                contributor.items.add(toolMenuEntry);
                action = toolMenuEntry.getAction();
                action.setText(" " + action.getText());
                // super.addMenuItem is called directly, so adding a tool action never re-enters
                // this override.
                super.addMenuItem(action, menu);
            }

        }
    }

    final AbstractSubmenuContributor contributor;
}
