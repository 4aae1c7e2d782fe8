package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SplitPanel;
import com.miratra.app.gui.SplitPanelSettings;

class DirectoryFilesSplitPanel extends SplitPanel {
    final RepositoryBrowserWindow browser;

    DirectoryFilesSplitPanel(RepositoryBrowserWindow browser, Composite parent, SplitPanelSettings panelSettings) {
        super(parent, panelSettings);
        this.browser = browser;
    }

    @Override
    @NotNull
    protected LayoutSpec createLayout() {
        LayoutSpec layout = LayoutIO.createDefault();
        LayoutSpec spec = new LayoutSpec();
        // Only the "directories" and "files" entries of the default layout are overridden. These
        // ids must match those passed to BrowserDirectoriesPanel and BrowserFilesPanel.
        spec.add("directories", 1, 3, true);
        spec.add("files", 3, 2, true);
        layout.merge(spec);
        return layout;
    }
}
