/*
 * Tree column that shows an item's full repository URL as its label. It narrows acceptance to
 * items that have a path, and it takes its children from the selection's entries as ListColumn
 * does.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;

final class UrlColumn extends ListColumn {
    UrlColumn(Display context) {
        super(context);
    }

    @Override
    protected boolean isExpandable(LogItem entry, LogSelection state) {
        // This replaces the base rule of "the selection has any entries", so acceptance now
        // depends on each item having a non-null path.
        return entry.getPath() != null;
    }

    protected String formatUrl(LogItem entry, LogSelection state) {
        // This dereferences the path without a check; it relies on acceptance having filtered out
        // items whose path is null.
        return entry.getPath().getUrlString();
    }

    @Override
    protected boolean accepts(Object item, Object state) {
        return isExpandable((LogItem) item, (LogSelection) state);
    }

    @Override
    protected String getText(Object item, Object state) {
        return formatUrl((LogItem) item, (LogSelection) state);
    }

    @Override
    protected Iterable children(Object item) {
        return super.getChildren((LogSelection) item);
    }
}
