/*
 * The dock panel of the compare window; its default layout puts the directories and files panes
 * together in one child group under a new root layout.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

import com.miratra.app.gui.DockPanel;
import com.miratra.app.gui.PanelStates;

class CompareTabPane extends DockPanel
{
    final CompareDialog owner;

    CompareTabPane(final CompareDialog owner, final Composite parent, final PanelStates panels)
    {
        super(parent, panels);
        this.owner = owner;
    }

    @Override
    protected LayoutSpec createDefaultLayout()
    {
        final LayoutSpec layout = LayoutIO.newLayout();
        final LayoutSpec tabs = new LayoutSpec();
        // The pane names must equal the ids of DirectoriesTab and FilesTab and those used by
        // ComparePanel's show actions.
        tabs.addPane("directories", 1, 3, true);
        tabs.addPane("files", 3, 2, true);
        layout.addChild(tabs);

        if (layout != null)
        {
            return layout;
        }
        else
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
    }
}
