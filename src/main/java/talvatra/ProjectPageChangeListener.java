/*
 * After each editor change on a NewProjectPanel, the panel state is refreshed. Only when
 * updateDepth is 0 and the change came from the name field does focus move to the group selector,
 * and only if that selector is enabled.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ProjectPageChangeListener implements EditorValueListener
{
    final NewProjectPanel page;

    ProjectPageChangeListener(NewProjectPanel dialog)
    {
        page = dialog;
    }

    @Override
    public void editorChanged(@NotNull Editor editor)
    {
        page.updateState();

        if (page.updateDepth == 0) {
            if (editor == page.nameField) {
                if (page.groupSelector.isEnabled()) {
                    page.groupSelector.requestFocus();
                }
            }
        }
    }
}
