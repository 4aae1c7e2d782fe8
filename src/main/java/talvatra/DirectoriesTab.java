/*
 * The directories pane of the compare window. It builds the directory tree through the owning
 * dialog's RepositoryModel inside a framed panel, reports the tree control for focus handling, and
 * offers no close button.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.FramedPanel;
import com.miratra.app.gui.MultiComponentPanel;

class DirectoriesTab extends MultiComponentPanel
{
    final CompareDialog owner;

    DirectoriesTab(final CompareDialog owner,
                   final String id,
                   final String text,
                   final FocusManager focusManager)
    {
        super(id, text, focusManager);
        this.owner = owner;
    }

    @Override
    protected Control createContent(@NotNull final Composite parent)
    {
        final FramedPanel context = FramedPanel.createForTree(parent);
        // treeController must already exist; CompareDialog creates it before adding this tab. The
        // tree is given a size of 180 by 150.
        owner.treeController.createTree(true, new Point(180, 150), context.getContent());
        final Composite panel = context.getPanel();

        // A null panel throws IllegalStateException instead of being returned against the @NotNull
        // contract.
        if (panel != null)
        {
            return panel;
        }
        else
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
    }

    @Override
    protected Set getFocusControls()
    {
        // Only the tree control takes part in this tab's focus handling.
        return Collections.singleton(owner.treeController.getTreeControl());
    }

    @Override
    public boolean hasCloseButton()
    {
        return false;
    }
}
