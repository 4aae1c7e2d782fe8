/*
 * Group combo for AddProjectPanel that labels each group through the panel's ProjectTypeProvider.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class ProjectGroupCombo extends GroupField
{
    final AddProjectPanel dialog;

    ProjectGroupCombo(AddProjectPanel _dialog, String description, Composite parent)
    {
        super(description, parent);

        dialog = _dialog;
    }

    @NotNull
    protected String groupLabel(@NotNull AbstractNodeContainer group)
    {
        // When the panel has no provider, every group gets an empty label; toLabel casts each
        // value to AbstractNodeContainer.
        String label = (dialog.groupSource != null) ? dialog.groupSource.getLabel(group) : "";

        return label;
    }

    @NotNull
    @Override
    protected String toLabel(@NotNull Object value)
    {
        return groupLabel((AbstractNodeContainer)value);
    }
}
