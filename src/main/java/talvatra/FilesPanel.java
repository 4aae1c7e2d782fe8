/*
 * Dock panel with id "files" that shows the changed paths of a revision. Its header places the
 * tree's filter bar next to a toolbar. Its content is a three-column table attached to the owner's
 * LogTable tree. The header stores its toolbar in owner.toolBar, so LogWindow.getToolBar returns
 * null until the header has been built. Column state is loaded from the owner's layout store.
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
import com.miratra.app.gui.WidgetFactory;

class FilesPanel extends MultiComponentPanel {
    final LogWindow owner;

    FilesPanel(LogWindow owner, String id, String name, FocusManager focusManager) {
        super(id, name, focusManager);
        this.owner = owner;
    }

    @Override
    protected Control createHeader(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            Composite composite = WidgetFactory.createCompositeWithOutline(parent);
            // The filter bar reads the owner's shared settings object, the same instance that
            // LogWindow creates once per window.
            Control table = this.owner.logTable.getTree().createFilterBar(owner.settings, true, composite);
            // Assigned into the owner rather than kept locally, because LogWindow exposes it
            // through getToolBar.
            this.owner.toolBar = WidgetFactory.createToolBar(composite);
            LayoutHelper helper = LayoutHelper.create(composite);
            helper.addGap();
            helper.addColumn();
            helper.addGap();
            helper.pack();
            helper.place(table, 0, 0, false, true, false, true);
            helper.place(this.owner.toolBar, 0, 2, false, true, false, true);
            if (composite == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return composite;
            }
        }
    }

    @Override
    protected Control createContent(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            PanelSetup builder = PanelSetup.createFiles(parent);
            // The describer formats paths with the repository's PathFormatter. It receives the
            // LogTable as context before it is added as a column.
            ChangeDescriber describer = new ChangeDescriber(this.owner.repoInfo.getSelection());
            describer.setContext(this.owner.logTable);
            RevisionTable formBuilder = new RevisionTable(true, builder.getParent());
            formBuilder.setHeaderVisible(false);
            // Columns in order: change name at width 200, then the LogTable's column control and
            // the describer at width 250 each, all with the true flag.
            formBuilder.addColumn(new ChangeNameColumn(), true, 200);
            formBuilder.addColumn(this.owner.logTable.getControl(), true, 250);
            formBuilder.addColumn(describer, true, 250);
            formBuilder.setPreferredSize(new Point(300, 150));
            // The default sort is on the change-name column; the false flag is passed as given to
            // TableSortOrder.
            formBuilder.setColumnState(new TableSortOrder[]{new TableSortOrder(ChangeNameColumn.title, false)});
            // loadState runs after setColumnState, so any state restored from the layout
            // preferences is applied on top of the default sort.
            formBuilder.loadState(this.owner.layoutStore.getLayoutPreferences());
            // Attached only after columns, size and state are configured, so the tree hands rows
            // to a finished table.
            this.owner.logTable.getTree().attachTable(formBuilder);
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
        return Collections.singleton(this.owner.logTable.getTree().getTableControl());
    }

    @Override
    public boolean hasCloseButton() {
        return false;
    }
}
