/*
 * Comparison preview shown inside a titled toolbar panel. It listens to its own file changes and
 * retitles the panel with getTitle(file), or with the base title when no file is selected.
 * loadContent skips loading while the preview's control is not visible and records this in hidden;
 * FirstChangeOnShowListener then reloads on the next paint. createToolbarControl must run before
 * isAvailable. The panel must be built before loadContent runs, because loadContent reads
 * toolBarParent.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.PreviewListener;

public abstract class ToolbarPreview extends ComparePreview implements PreviewListener {
    private final String title;
    private MultiComponentPanel toolbarControl;
    ToolBar toolBar;
    Composite toolBarParent;
    boolean hidden;

    @NotNull
    abstract protected String getTitle(@NotNull Object file);

    protected ToolbarPreview(
            @NotNull String title,
            @NotNull DocumentModel diffModel,
            @NotNull DiffViewHost context
    ) {
        super(false, diffModel, context);
        this.title = title;
        // Registers itself so each showFile call made by updateFile or ReloadAction reaches
        // onFileChanged.
        this.addListener(this);
    }

    @Override
    public final boolean isAvailable() {
        // Availability follows whether the toolbar panel is currently shown.
        return this.toolbarControl.isShown();
    }

    @Override
    public final void onFileChanged(@Nullable Object file) {
        // Title changes that arrive before createToolbarControl are ignored.
        if (this.toolbarControl != null) {
            String titleText = file != null ? this.getTitle(file) : this.title;
            this.toolbarControl.setTitle(titleText);
        }
    }

    @Override
    protected void loadContent(@NotNull Object file, @NotNull SelectMode selectMode) {
        // loading is deferred while the panel is not visible
        this.hidden = !this.toolBarParent.isVisible();
        if (!this.hidden) {
            super.loadContent(file, selectMode);
        }
    }

    public final void attachToolBar(@NotNull ToolBarStructure toolBarStructure, @NotNull ActionRegistry registry) {
        // Binding is skipped while the header has not yet created the toolbar.
        if (this.toolBar != null) {
            toolBarStructure.bindItems(new StretchingToolBar(this.toolBar, false, false), registry);
        }
    }

    public final MultiComponentPanel createToolbarControl(@Nullable String tag, FocusManager focusManager) {
        this.toolbarControl = new ToolbarControl(this, tag, this.title, focusManager);
        return this.toolbarControl;
    }
}
