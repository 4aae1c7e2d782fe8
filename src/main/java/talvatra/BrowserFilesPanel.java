/*
 * Builds the right part of the repository browser split: a header with the picker's tree view and
 * the browser's toolbar, and a content area holding the picker's table. The panel owns a
 * SelectionState3 that feeds the tree view, supplies the focus target through its selection key
 * and provides the extra control. createHeader writes the new toolbar into the browser's field, so
 * that field holds this toolbar only once createHeader has run.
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
import com.miratra.app.gui.WidgetFactory;

/**
 * Files side of the browser split, showing the picker's table. Its preferences control is offered
 * as an extra control.
 */
class BrowserFilesPanel extends MultiComponentPanel {
    /**
     * Created with the panel and used by the header's tree view, the focus set and the extra
     * control set alike.
     */
    private final SelectionState3 preferences = SelectionState3.create();
    final RepositoryPicker picker;
    final RepositoryBrowserWindow browser;

    BrowserFilesPanel(RepositoryBrowserWindow browser, String id, String title, FocusManager focusManager, RepositoryPicker picker) {
        super(id, title, focusManager);
        this.browser = browser;
        this.picker = picker;
    }

    @Override
    @NotNull
    protected Control createHeader(@NotNull Composite parent) {
        Composite content = WidgetFactory.createCompositeWithOutline(parent);
        Control treeControl = picker.getTreeView().createView(preferences, true, content);
        // Sets the browser's toolBar field. onCreated wraps browser.toolBar in a
        // StretchingToolBar, so the field stays null unless this method ran before it.
        browser.toolBar = WidgetFactory.createToolBar(content);
        FormBuilder layoutBuilder = FormBuilder.of(content);
        layoutBuilder.gap();
        layoutBuilder.beginRow();
        layoutBuilder.gap();
        layoutBuilder.nextCell();
        // The tree view occupies row 0 and the toolbar row 2, both in column 0.
        layoutBuilder.add(treeControl, 0, 0, 1, 1, false, true, false, true);
        layoutBuilder.add(browser.toolBar, 0, 2, 1, 1, false, true, false, true);
        // The composite holding the tree view and the toolbar becomes the header, and that toolbar
        // is the one just stored in the browser.
        return content;
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        // Unlike the directories panel, this one is built with a tree-style panel builder, and the
        // picker places its table in the builder's inner composite.
        PanelBuilder builder = PanelBuilder.createTree(parent);
        // The table starts at 300 by 150 pixels.
        picker.createTable(builder.getInnerComposite(), new Point(300, 150));
        Composite composite = builder.getComposite();
        return composite;
    }

    @Override
    protected Set getFocusControls() {
        // Focus goes to the picker's filter bar, not the table.
        Set filterBar = Collections.singleton(this.preferences.getSelectionKey());
        return filterBar;
    }

    @Override
    protected Set getExtraControls() {
        // The preferences control is shown alongside the panel as its extra control.
        Set controls = Collections.singleton(this.preferences.getControl());
        return controls;
    }

    @Override
    public boolean hasCloseButton() {
        // Always false, even though this panel shows the table.
        return false;
    }
}
