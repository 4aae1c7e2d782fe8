/*
 * Column whose text for a log item is the absolute local path of the entry info that the selection
 * holds for it. Items passed to the generic hooks are cast to LogItem and LogSelection. Whether a
 * row is accepted, and which rows lie under it, come from the ListColumn base.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;

/**
 * Column showing the absolute local file path of an entry.
 */
final class LocalPathColumn extends ListColumn {
    LocalPathColumn(Display context) {
        super(context);
    }

    protected String formatPath(LogItem entry, LogSelection state) {
        final PathRevision path = state.findEntryInfo(entry);
        // Entries without path info in the selection show no text (null).
        if (path != null) {
            // The location becomes a java.io.File, so getAbsolutePath resolves a relative location
            // against the process working directory.
            final java.io.File file = path.getLocation().toFile();
            return file.getAbsolutePath();
        }
        return null;
    }

    @Override
    protected boolean accepts(Object item, Object state) {
        return super.isExpandable((LogItem) item, (LogSelection) state);
    }

    @Override
    protected String getText(Object item, Object state) {
        return formatPath((LogItem) item, (LogSelection) state);
    }

    @Override
    protected Iterable children(Object item) {
        return super.getChildren((LogSelection) item);
    }
}
