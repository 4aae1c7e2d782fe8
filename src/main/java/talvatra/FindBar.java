/*
 * A panel with a find field and filter toggles that rebuilds the revision table from the view's
 * matches. The filter state given at construction becomes the panel's context. refresh reads the
 * entered text and the isPresent flag from it and passes them to findNodes as the key word and the
 * regex flag. invoke, the filter-state callback, only calls refresh.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Find bar above the revision graph: the table shows only the items of the view that match the
 * entered text (all items while the field is empty). The filter actions choose which parts of an
 * item are searched; changing one of them searches again.
 */
final class FindBar extends BasePanel implements FilterStateListener {
    @NotNull
    private final Findable view;
    @NotNull
    private final RevisionTable table;
    private final List<Action2> filterActions = new ArrayList<>();

    FindBar(@NotNull Findable view, @NotNull FilterState filterState, @NotNull GraphColumn column, @NotNull RevisionTable table) {
        super(SelectionState3.create(), null);
        this.view = view;
        this.table = table;
        setContext(filterState);
    }

    /**
     * True when the text is not null and the matcher accepts it.
     */
    public static boolean matches(@Nullable String text, @NotNull CompiledMatcher matcher) {
        return text != null && matcher.matches(text);
    }

    /**
     * Adds a toggle shown after the text field; must be called before createControl.
     */
    public void addFilterAction(@NotNull Action2 action) {
        filterActions.add(action);
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite container = WidgetFactory.createCompositeWithOutline(parent);
        Control field = setting.createFilterField("Find", true, 200, container);
        ToolBar toolBar = WidgetFactory.createToolBar(container);
        StretchingToolBar bar = new StretchingToolBar(toolBar, false, false);
        for (Action2 action : filterActions) {
            bar.addEntry(action);
        }

        FormBuilder builder = FormBuilder.create(container);
        builder.clearMargins();
        // No tracks are added, so both columns are preferred-size. Since none stretches, extra
        // width goes to the last column, the tool bar's, and both controls grow to fill their
        // cells.
        builder.add(field, 0, 0, 1, 1, false, true, true, true);
        builder.add(toolBar, 0, 1, 1, 1, false, true, false, true);
        return container;
    }

    /**
     * Searches again after a filter action changed.
     */
    @Override
    public void invoke() {
        refresh();
    }

    @Override
    public void refresh(boolean clearCaches) {
        // Nothing is searched once the table is disposed or the view can't be narrowed to matches;
        // the table then keeps its rows.
        if (table.isDisposed() || !view.supportsFilter(false)) {
            return;
        }
        // The result of findNodes replaces all rows of the table.
        table.setRows(view.findNodes(getValue(), isPresent()));
    }

    @Override
    public boolean isDisposed() {
        // The panel counts as disposed together with its table, so refreshes stop once the table
        // is gone.
        return table.isDisposed();
    }
}
