/*
 * Base for the log tree columns, with a factory for each concrete column. By default a column
 * accepts an item whenever the selection holds any entries, and it lists all of those entries as
 * children. Subclasses change the text and may narrow acceptance.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;

public abstract class ListColumn extends ColumnBase {
    public static ColumnBase createNameColumn(Display display) {
        return new LogNameColumn(display);
    }

    public static ColumnBase createBranchColumn(Display display) {
        return new BranchColumn(display);
    }

    public static ColumnBase createChangesColumn(Display display) {
        return new ChangesColumn(display);
    }

    public static ColumnBase createPathColumn(Display display) {
        return new LocalPathColumn(display);
    }

    public static ColumnBase createUrlColumn(Display display) {
        return new UrlColumn(display);
    }

    public static ColumnBase createRevisionColumn(Display display) {
        return new LogRevisionColumn(display);
    }

    ListColumn(Display sink) {
        super(sink);
    }

    protected boolean isExpandable(LogItem entry, LogSelection state) {
        // The entry argument is ignored, so every item is accepted or rejected together. The only
        // test is whether the selection has at least one entry.
        return state.getAllEntries().size() > 0;
    }

    protected Iterable getChildren(LogSelection state) {
        return state.getAllEntries();
    }

    @Override
    protected boolean accepts(Object item, Object state) {
        return isExpandable((LogItem) item, (LogSelection) state);
    }

    @Override
    protected Iterable children(Object item) {
        // The object whose children are asked for must be a LogSelection; any other type fails the
        // cast.
        return getChildren((LogSelection) item);
    }
}
