/*
 * List column that shows the final name of each LogItem's repository path, taken through
 * getPath().getRepositoryPath().getName().
 */
package talvatra;

import org.eclipse.swt.widgets.Display;

/**
 * Column showing the last name segment of each entry's repository path.
 */
final class LogNameColumn extends ListColumn {
    LogNameColumn(Display context) {
        super(context);
    }

    protected String formatName(LogItem entry, LogSelection state) {
        return entry.getPath().getRepositoryPath().getName();
    }

    @Override
    protected boolean accepts(Object item, Object state) {
        // Uses the base expansion rule directly, bypassing any override of isExpandable.
        return super.isExpandable((LogItem) item, (LogSelection) state);
    }

    @Override
    protected String getText(Object item, Object state) {
        return formatName((LogItem) item, (LogSelection) state);
    }

    @Override
    protected Iterable children(Object item) {
        // The item is cast to LogSelection, the type the other overrides receive as state, so an
        // item of another type fails with a ClassCastException.
        return super.getChildren((LogSelection) item);
    }
}
