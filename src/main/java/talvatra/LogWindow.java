package talvatra;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import com.miratra.app.gui.BasePanel;
import com.miratra.common.gui.DockAction;
import com.miratra.app.gui.DockManager;
import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.WidgetFactory;

/**
 * Abstract dialog that shows a repository log as dockable panels: the LogViewer's revision tab,
 * revision info, directories and files. createContent builds the dock host, the LogTable and the
 * LogModel; the panels read the table through package fields. showShell then restores the saved
 * layout, refreshes the loader and starts forwarding its item changes to selectItem. closeContent
 * writes the current layout back to the LayoutStore. Subclasses supply the entries, filtering
 * support, the path of an item and the listener that feeds the revision info panel.
 */
public abstract class LogWindow extends AbstractBackgroundDialog implements LogEntrySource {
    private static final Logger2 log = Loggers.getLogger("talvatra.log.frame");

    // Instance data

    private final FocusManager layoutData = new FocusManager();
    /**
     * Created once per window and shared with the files panel's filter bar.
     */
    final SelectionState3 settings = SelectionState3.create();
    final LogViewer loader;
    final LogOperationContext repoInfo;
    final LayoutStore layoutStore;
    private final LocalRootInfo rootInfo;
    private final LogTarget logContext;
    private DockManager layoutManager;
    /**
     * Package-private so the panels can reach it; it is set only in createContent.
     */
    LogTable logTable;
    /**
     * Written by FilesPanel when it builds its header, not by this class.
     */
    ToolBar toolBar;
    private LogModel logView;

    public abstract RepoUrl pathOf(LogItem item);

    public abstract List getEntries(boolean first, boolean second);

    public abstract boolean supportsFiltering();

    protected abstract LogViewerListener createListener(LogPanel panel);

    protected LogWindow(LogTarget logContext, LogViewer loader, LogOperationContext repoInfo, LayoutStore layoutStore, LocalRootInfo rootInfo, PanelBuilder builder) {
        // The superclass receives builder before these checks run. rootInfo is never checked and
        // may be null.
        super(null, null, builder);
        if (logContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (loader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (repoInfo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else if (layoutStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        } else if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        }
        this.logContext = logContext;
        this.loader = loader;
        this.repoInfo = repoInfo;
        this.layoutStore = layoutStore;
        this.rootInfo = rootInfo;
    }

    @Override
    protected Control createContent(Composite parent) {
        Composite host = WidgetFactory.createCompositeWithOutline(parent);
        this.layoutManager = new DockManager(host);
        PathFormatter selection = this.repoInfo.getSelection();
        // The table must exist before layoutControls, because the content code of the panels added
        // there dereferences owner.logTable.
        this.logTable = new LogTable(this.logContext.getRepository(), selection);
        this.layoutControls(this.layoutManager, this.layoutData);
        this.logTable.getTree().setHeaderVisible(true);
        this.logTable.getTree().clearSelection();
        this.logTable.getTree().setFilterFactory(this.repoInfo.getHost().getSearchPatternType());
        // Built after the table and panels, and given this window, the table, the shared
        // FocusManager and the optional rootInfo.
        this.logView = new LogModel(this.logContext, this, this.logTable, this.repoInfo, this.layoutData, this.rootInfo);
        LayoutHelper builder = LayoutHelper.create(host);
        builder.addFill();
        // The extra border is added only where PlatformInfo.needsBorder returns true.
        if (PlatformInfo.needsBorder()) {
            builder.addBorder();
        }

        builder.place(this.layoutManager.getRoot(), builder.getFillIndex(), 0);
        return host;
    }

    @Override
    protected void showShell(Shell shell) {
        super.showShell(shell);
        // The layout is restored after the superclass has shown the shell. The selection listener
        // is added only after refresh has been requested.
        this.restoreLayout();
        this.loader.refresh();
        this.loader.addListener(new LogSelectionListener(this, shell));
    }

    @Override
    protected void onBusyChanged(boolean busy) {
        // Forwards the busy flag unchanged as the argument to setEnabled.
        this.logView.setEnabled(busy);
    }

    @Override
    protected void closeContent() {
        // resetRoot runs before the layout is read, so the stored string reflects the reset dock
        // state. The superclass closes last.
        this.layoutManager.resetRoot();
        this.layoutStore.setLayout(LayoutIO.format(this.layoutManager.getLayout()));
        super.closeContent();
    }

    protected void layoutControls(DockManager layout, FocusManager focusData) {
        // The ids registered here ("revision", "revision-info", "directories", "files") are the
        // keys that defineLayout and restoreLayout place.
        layout.addControl(this.loader.createTab("revision", focusData));
        layout.addControl(this.createRevisionInfoPanel());
        layout.addControl(this.createDirectoriesPanel());
        layout.addControl(this.createFilesPanel());
    }

    protected final LogModel getLogView() {
        return this.logView;
    }

    public final LogTable getLogTable() {
        return this.logTable;
    }

    public final LogTarget getLogContext() {
        return this.logContext;
    }

    protected ToolBar getToolBar() {
        return this.toolBar;
    }

    /**
     * Uses layoutManager, so it only works after createContent has run.
     */
    public AbstractAction createLabel(String key) {
        return new DockAction(key, this.layoutManager);
    }

    /**
     * Overridable hook that restoreLayout merges into the default layout; the base version places
     * the revision and revision-info panels.
     */
    protected void defineLayout(LayoutSpec layout) {
        layout.add("revision", 4, 4, true);
        layout.add("revision-info", 1, 2, true);
    }

    /**
     * Uses the stored layout only if it is present, parses, and names every control the dock
     * manager has. Otherwise it builds a default. A parse failure is logged and falls through to
     * the default.
     */
    private void restoreLayout() {
        LayoutSpec layout = null;
        String layoutString = this.layoutStore.getLayout();
        if (layoutString != null) {
            try {
                layout = LayoutIO.parse(layoutString);
                layout.check();
            } catch (IOException e) {
                log.error("Could not parse layout \'" + layoutString + "\'", e);
            }
        }

        // fall back to the default layout if the stored one is missing or incomplete
        if (layout == null || !this.layoutManager.hasAllControls(layout)) {
            // The default is assembled in order: LayoutIO's default, then this class's (or a
            // subclass's) defineLayout entries, then fixed entries for directories and files.
            layout = LayoutIO.createDefault();
            LayoutSpec newLayout = new LayoutSpec();
            this.defineLayout(newLayout);
            layout.merge(newLayout);
            LayoutSpec newControls = new LayoutSpec();
            newControls.add("directories", 1, 1, true);
            newControls.add("files", 5, 1, true);
            layout.merge(newControls);
        }

        this.layoutManager.setLayout(layout);
    }

    private BasePanel createRevisionInfoPanel() {
        return new RevisionInfoPanel(this, "revision-info", LogStrings.getRevisionInfoLabel(), this.layoutData);
    }

    private BasePanel createDirectoriesPanel() {
        return new DirectoriesPanel(this, "directories", "Directories", this.layoutData);
    }

    private BasePanel createFilesPanel() {
        return new FilesPanel(this, "files", "Files", this.layoutData);
    }

    final void selectItem(LogItem item) {
        // Falls back to the context's default path when the item is null or pathOf returns null.
        RepoUrl defaultPath = item != null ? this.pathOf(item) : null;
        this.logTable.setSelection(item, defaultPath != null ? defaultPath : this.logContext.getDefaultPath());
    }
}
