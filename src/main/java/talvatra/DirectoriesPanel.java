/*
 * Dock panel with id "directories" that builds the directory tree of the owning LogWindow's
 * LogTable inside its own content area. It offers that tree control as its only focus target. Its
 * code dereferences owner.logTable, so the window must have created the table before this panel
 * builds content.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.common.gui.PanelSetup;

class DirectoriesPanel extends MultiComponentPanel {
    final LogWindow owner;

    DirectoriesPanel(LogWindow owner, String id, String name, FocusManager focusManager) {
        super(id, name, focusManager);
        this.owner = owner;
    }

    @Override
    protected Control createContent(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            PanelSetup builder = PanelSetup.createDirectories(parent);
            // The tree is created in the setup's parent with a preferred size of 180 by 150. The
            // method returns the setup's content composite, which is what the dock shows.
            this.owner.logTable.getTree().createTree(true, new Point(180, 150), builder.getParent());
            Composite content = builder.getContent();
            if (content == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return content;
            }
        }
    }

    @Override
    protected Set getFocusControls() {
        return Collections.singleton(this.owner.logTable.getTree().getTreeControl());
    }

    @Override
    public boolean hasCloseButton() {
        return false;
    }
}
