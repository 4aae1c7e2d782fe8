/*
 * Whenever the group combo changes, its current value is copied into the panel's selectedGroup, so
 * getSelectedGroup follows the user's choice.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ProjectGroupListener implements EditorValueListener
{
    final AddProjectPanel dialog;

    ProjectGroupListener(AddProjectPanel dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void editorChanged(@NotNull Editor editor)
    {
        dialog.selectedGroup = (AbstractNodeContainer)dialog.groupCombo.getValue();
    }
}
