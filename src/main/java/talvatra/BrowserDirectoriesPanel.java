/*
 * Builds the left part of the repository browser split: a list-style panel whose only content is
 * the picker's directory tree, which is also the panel's sole focus target. The picker is the same
 * object the files panel receives, and it creates its tree control inside the panel builder's
 * inner composite.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.PanelBuilder;

/**
 * Directory tree side of the browser split. It holds only the picker's tree and never lists files.
 */
class BrowserDirectoriesPanel extends MultiComponentPanel {
    final RepositoryPicker picker;
    final RepositoryBrowserWindow browser;

    BrowserDirectoriesPanel(RepositoryBrowserWindow browser, String id, String title, FocusManager focusManager, RepositoryPicker picker) {
        super(id, title, focusManager);
        this.browser = browser;
        this.picker = picker;
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        // The panel returns the builder's outer composite, while the picker's tree goes into the
        // inner one.
        PanelBuilder builder = PanelBuilder.createList(parent);
        // The tree starts at 180 by 150 pixels inside the list panel.
        picker.createControl(new Point(180, 150), builder.getInnerComposite());
        Composite composite = builder.getComposite();
        return composite;
    }

    @Override
    protected Set getFocusControls() {
        // Only the tree control counts as focus target of this panel.
        Set controls = Collections.singleton(picker.getTreeControl());
        return controls;
    }

    /**
     * Returning false leaves the panel without a close button of its own.
     */
    @Override
    public boolean hasCloseButton() {
        // Files are never shown here.
        return false;
    }
}
